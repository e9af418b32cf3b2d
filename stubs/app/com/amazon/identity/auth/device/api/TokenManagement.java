/*
 * Stand-in for the sign-in service's token store, on Android's AccountManager: a token is an auth
 * token of the signed-in account, answered under value_key.
 */
package com.amazon.identity.auth.device.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

public class TokenManagement {
    private final Context context;

    public TokenManagement(Context context) {
        this.context = context;
    }

    public MAPFuture<Bundle> getToken(String account, String tokenKey, Bundle options, Callback callback) {
        try {
            String token = AccountManager.get(context).peekAuthToken(MAPAccountManager.findAccount(context, account), tokenKey);
            Bundle result = new Bundle();
            result.putString("value_key", token);
            return CustomerAttributeStore.answer(result, null, callback);
        } catch (MAPCallbackErrorException e) {
            return CustomerAttributeStore.answer(null, e, callback);
        }
    }
}
