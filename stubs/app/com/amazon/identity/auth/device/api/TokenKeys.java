/*
 * Stand-in for the sign-in service's token key names.
 */
package com.amazon.identity.auth.device.api;

public final class TokenKeys {
    private TokenKeys() {
    }

    /** The key under which the access token for that package is kept as the account's auth token. */
    public static String getAccessTokenKeyForPackage(String packageName) {
        return packageName + ".access_token";
    }
}
