/*
 * Returns the current account from MAPAccountManager. The manager is created on the first
 * getAccount call and reused afterwards, so the constructor only stores the context.
 */
package com.amazon.tv.routing.platform;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;

public final class AccountProvider {
    private final Context context;
    private MAPAccountManager accountManager;

    public AccountProvider(Context context) {
        this.context = context;
    }

    public final String getAccount() {
        if (accountManager == null) {
            accountManager = new MAPAccountManager(context);
        }
        return accountManager.getAccount();
    }
}
