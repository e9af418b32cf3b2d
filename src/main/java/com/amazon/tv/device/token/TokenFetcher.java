/*
 * Fetches an access token for the calling app's package from a TokenManagement instance and
 * returns it as a plain String, blocking the caller until a reply or the timeout. The token key is
 * built from the context's package name, the returned future is waited on, and the bundle's
 * "value_key" entry becomes the result. Each failure path logs what it can and yields null. The
 * nested Logger and SessionTracker classes have no members.
 */
package com.amazon.tv.device.token;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TokenFetcher {
    private static final String TAG = TokenFetcher.class.getSimpleName();

    /**
     * Time in milliseconds to wait for a response from any map calls
     */
    private static final long TOKEN_TIMEOUT_MILLIS =
            TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);

    /**
     * Returns the token when MAP supplies one, null or empty when the bundle lacks it, and null on
     * a MAP callback error or any other failure; an interrupt is kept on the thread.
     */
    @SuppressLint("DefaultLocale")
    public static String fetchAccessToken(TokenManagement map, Context context, String actor) {
        String accessToken;
        try {
            Log.i(TAG, "Actor is empty! Falling back to non-actor API");
            // Blocks the current thread on the future for at most TOKEN_TIMEOUT_MILLIS (2 minutes
            // converted to 120000 ms), so a reply that never comes ends in TimeoutException rather
            // than a hang.
            final Bundle accessTokenBundle = map.getToken(
                    actor,
                    TokenKeys.getAccessTokenKeyForPackage(context.getPackageName()),
                    null,
                    null).get(TOKEN_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

            accessToken = accessTokenBundle.getString("value_key");
            // A missing or empty token is only logged here and is still returned as is, so callers
            // can receive "" as well as null; getInt yields 0 when the error code entry is absent.
            if (accessToken == null || accessToken.isEmpty()) {
                String errorMsg = accessTokenBundle.getString("com.amazon.map.error.errorMessage");
                int errorCode = accessTokenBundle.getInt("com.amazon.map.error.errorCode");
                Log.e(TAG, String.format(
                        "Received empty access token, with error: %s (error_code=%d)",
                        errorMsg,
                        errorCode));
            }
            Log.i(TAG, "Successfully received access token!");
        } catch (MAPCallbackErrorException ex) {
            // A null error bundle only gets a wtf log, and either way the method returns null.
            final Bundle errorResponse = ex.getErrorBundle();
            if (errorResponse != null) {
                String errorMsg = errorResponse.getString("com.amazon.map.error.errorMessage");
                int errorCode = errorResponse.getInt("com.amazon.map.error.errorCode");
                Log.e(TAG, String.format("Failed to retrieve private key: %s (error_code=%d)",
                        errorMsg, errorCode));
            } else {
                Log.wtf(TAG, "Got null error bundle in MAPCallbackErrorException");
            }
            accessToken = null;
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException getting Amazon Token", e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for code higher on the stack to see.
            Thread.currentThread().interrupt();
            accessToken = null;
        } catch (ExecutionException e) {
            Log.e(TAG, "ExecutionException getting Amazon Token", e);
            accessToken = null;
        } catch (TimeoutException e) {
            Log.e(TAG, "TimeoutException getting Amazon Token", e);
            accessToken = null;
        } catch (Exception e) {
            Log.e(TAG, "Exception getting Amazon Token", e);
            accessToken = null;
        }
        return accessToken;
    }

    public static final class Logger {
    }

    public static final class SessionTracker {
    }
}
