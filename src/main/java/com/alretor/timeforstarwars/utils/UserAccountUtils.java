package com.alretor.timeforstarwars.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the user's e-mail from the device's Google account.
 */
public class UserAccountUtils {

    /**
     * @return the name of the first Google account, or null when the device has none
     */
    public static String getEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
