/*
 * Stand-in for the sign-in service's account manager, on Android's AccountManager: the signed-in
 * account is the first account of ACCOUNT_TYPE. Runs and tests add that account through the host.
 */
package com.amazon.identity.auth.device.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class MAPAccountManager {
    public static final String ACCOUNT_TYPE = "com.amazon.account";

    private final Context context;

    public MAPAccountManager(Context context) {
        this.context = context;
    }

    /** The signed-in account's name, or null when no one is signed in. */
    public String getAccount() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0].name;
    }

    /** The account of that name, or a MAPCallbackErrorException for an unknown one. */
    static Account findAccount(Context context, String name) throws MAPCallbackErrorException {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        throw new MAPCallbackErrorException(3, "Account not registered: " + name);
    }
}
