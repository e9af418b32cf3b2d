/*
 * Stand-in for the sign-in service's customer attributes, on Android's AccountManager: an
 * attribute (COR, PFM) is the user data of the account, answered under value_key.
 */
package com.amazon.identity.auth.device.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import java.util.EnumSet;

public class CustomerAttributeStore {
    private final Context context;

    private CustomerAttributeStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CustomerAttributeStore getInstance(Context context) {
        return new CustomerAttributeStore(context);
    }

    public MAPFuture<Bundle> getAttribute(String account, String key, Callback callback, EnumSet<GetAttributeOptions> options) {
        try {
            String value = AccountManager.get(context).getUserData(MAPAccountManager.findAccount(context, account), key);
            Bundle result = new Bundle();
            result.putString("value_key", value);
            return answer(result, null, callback);
        } catch (MAPCallbackErrorException e) {
            return answer(null, e, callback);
        }
    }

    public static String getValueOrAttributeDefault(Bundle bundle) {
        return bundle == null ? null : bundle.getString("value_key");
    }

    static MAPFuture<Bundle> answer(Bundle result, MAPCallbackErrorException error, Callback callback) {
        if (callback != null) {
            if (error == null) {
                callback.onSuccess(result);
            } else {
                callback.onError(error.getErrorBundle());
            }
        }
        return new MAPFuture<>(result, error);
    }

    public enum GetAttributeOptions {
    }
}
