/*
 * Wraps a ContentResolver to read Settings.Global values as longs, giving 0 when a key is missing
 * or not a valid long.
 */
package com.amazon.tv.karma;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsReader {

    static final String TAG = SettingsReader.class.getSimpleName();

    ContentResolver resolver;

    public SettingsReader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public final long getLong(String key) {
        return Settings.Global.getLong(resolver, key, 0L);
    }
}
