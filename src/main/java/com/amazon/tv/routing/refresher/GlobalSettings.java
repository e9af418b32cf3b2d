/*
 * Reads and writes global settings keys through the application context's content resolver.
 */
package com.amazon.tv.routing.refresher;

import android.content.Context;
import android.provider.Settings;

/* Wrapper to access the Android Global Settings */
public final class GlobalSettings {
    private final Context context;

    public GlobalSettings(Context context) {
        // Keeps only the application context, so holding an instance does not keep the caller's
        // context alive.
        this.context = context.getApplicationContext();
    }

    public final String getString(String name) {
        // Returns null when the key has never been set.
        return Settings.Global.getString(this.context.getContentResolver(), name);
    }

    public final void putLong(String name, long value) {
        Settings.Global.putLong(this.context.getContentResolver(), name, value);
    }

    final void putString(String name, String value) {
        Settings.Global.putString(this.context.getContentResolver(), name, value);
    }
}
