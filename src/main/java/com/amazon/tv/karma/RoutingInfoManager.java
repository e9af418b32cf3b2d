/*
 * Builds one process-wide manager lazily; it reads routing attributes from Settings.Global under
 * prefixed keys and maps them onto the Contract enums. Every string lookup also starts a
 * background TTL check. When the stored expiration time has passed, that task sends a
 * permission-guarded expiry broadcast once and registers a content observer on the expiration key.
 * When that setting changes, the observer clears the sent flag and unregisters itself, so a later
 * lookup can broadcast again. The Alexa lookup also requires the routing app to be enabled, which
 * is checked once at construction.
 */
package com.amazon.tv.karma;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

import java.lang.ref.WeakReference;

public class RoutingInfoManager {
    public static final String TAG = RoutingInfoManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RoutingInfoManager INSTANCE;
    public final SettingsReader settingsReader;
    public final SupportedCountries countryCodes;
    /**
     * Holds the application context weakly; each use calls get() and skips the work when it
     * returns null.
     */
    private final WeakReference<Context> contextRef;
    private final ContentObserver observer;
    private final TimeSource timeSource;
    private final NullRoutingChecker routingChecker;
    public final boolean routingAppEnabled;
    private TtlCheckTask ttlTask;
    /**
     * Written by the TTL task on a background thread and cleared by the observer on the main
     * looper, hence volatile; while it is true, no further expiry broadcast is sent.
     */
    private volatile boolean expiredBroadcastSent;

    private RoutingInfoManager(Context context, SupportedCountries countryCodes, SettingsReader
            reader, TimeSource timeSource, NullRoutingChecker nullRoutingChecker) {
        this.settingsReader = reader;
        this.countryCodes = countryCodes;
        // Evaluated once, so enabling or disabling the routing app later is not seen by this
        // instance.
        this.routingAppEnabled = RoutingAppChecker.isRoutingAppEnabled(context);
        this.contextRef = new WeakReference<>(context);
        // Callbacks run on the main looper. The anonymous class refers to the observer field to
        // unregister itself, which works because onChange can only run after the constructor has
        // assigned that field and the TTL task has registered it.
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public final void onChange(boolean selfChange) {
                expiredBroadcastSent = false;
                if (contextRef.get() != null) {
                    contextRef.get().getContentResolver().unregisterContentObserver(observer);
                }
            }
        };
        this.timeSource = timeSource;
        this.routingChecker = nullRoutingChecker;
    }

    @FireOsSdk
    public static RoutingInfoManager getInstance(Context context) {
        //Creating Manager instance for the First time
        if (INSTANCE == null) {
            synchronized (RoutingInfoManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (INSTANCE == null) {
                    android.util.Log.i(TAG, "I am getting created");
                    //Using only the application context
                    Context appContext = context.getApplicationContext();
                    NullRoutingChecker nullRoutingChecker = new NullRoutingChecker();
                    SystemTimeSource systemTimeSource = new SystemTimeSource();
                    SupportedCountries supportedCountries = new SupportedCountries();
                    SettingsReader globalSettingsReader = new
                            SettingsReader(appContext.getContentResolver());
                    INSTANCE = new RoutingInfoManager(appContext, supportedCountries,
                            globalSettingsReader, systemTimeSource, nullRoutingChecker);
                }
            }
        }
        return INSTANCE;
    }

    @FireOsSdk
    public final Contract.AlexaExperience getAlexaExperience() throws
            RoutingAppUnavailableException, UnsupportedAlexaExperienceException {
        Contract.AlexaExperience experience;
        // Without the routing app this throws instead of returning a value. A missing setting
        // gives UNKNOWN, and any string that is not exactly an enum constant name (valueOf is
        // case-sensitive) throws UnsupportedAlexaExperienceException.
        if (routingAppEnabled) {
            String alexaValue = getAttributeValue(Contract.Attribute.ALEXA_EXPERIENCE);
            if (alexaValue == null) {
                experience = Contract.AlexaExperience.UNKNOWN;
            } else {
                try {
                    experience = Contract.AlexaExperience.valueOf(alexaValue);
                } catch (IllegalArgumentException e) {
                    android.util.Log.e(TAG, "Invalid alexa experience value" + alexaValue);
                    throw new UnsupportedAlexaExperienceException("Unsupported alexa experience " +
                            "value : " + alexaValue);
                }
            }
        } else {
            throw new RoutingAppUnavailableException("Routing App not present or enabled in device");
        }
        return experience;
    }

    public final Contract.Experience getExperience(Contract.Attribute attribute) throws
            UnsupportedExperienceException {
        android.util.Log.d(TAG, "getExperienceFromSettings(attribute) api invoked with " +
                "attribute: " + attribute);
        String experienceString = null;
        // Only StringIndexOutOfBoundsException is caught; it leaves experienceString null, so that
        // case reports LOADING just like an absent setting.
        try {
            experienceString = this.getAttributeValue(attribute);
        } catch (StringIndexOutOfBoundsException e) {
            android.util.Log.wtf(TAG, "could not fetch attribute " + attribute, e);
        }
        android.util.Log.d(TAG, "experienceString: " + experienceString);

        Contract.Experience experience;
        // Unlike getAlexaExperience, this neither checks routingAppEnabled nor maps a missing
        // value to UNKNOWN; it uses LOADING instead.
        if (experienceString == null) {
            experience = Contract.Experience.LOADING;
        } else {
            try {
                experience = Contract.Experience.valueOf(experienceString);
            } catch (IllegalArgumentException e) {
                android.util.Log.e(TAG, "Unsupported experience value: " + experienceString);
                throw new UnsupportedExperienceException("Unsupported experience value:"
                        + experienceString);
            }
        }
        return experience;
    }

    @FireOsSdk
    public final String getString(String key) {
        android.util.Log.d(TAG, "get(key) api invoked with key: " + key);

        boolean shouldExecuteTtlTask;
        try {
            // A new TTL check is started when none exists yet or the last one has FINISHED; a task
            // still PENDING or RUNNING is left alone. The check runs asynchronously, so this
            // lookup returns without waiting for it.
            shouldExecuteTtlTask =
                    (ttlTask == null || ttlTask.getStatus() == AsyncTask.Status.FINISHED);
            if (shouldExecuteTtlTask) {
                ttlTask = new TtlCheckTask(this);
                ttlTask.execute();
            }
        } catch (IllegalStateException e) {
            android.util.Log.e(TAG, "Exception in validating TTL", e);
        }

        android.util.Log.d(TAG, "fetching key " + Contract.addPrefix(key) + " from global settings");
        String prefixedKey = Contract.addPrefix(key);
        android.util.Log.d(SettingsReader.TAG, "GlobalSettingsReader getString(key) invoked with key " + prefixedKey);
        // Reads the caller's key with Contract's prefix added; Settings.Global.getString returns
        // null when the setting is absent, which the enum lookups above turn into UNKNOWN or
        // LOADING.
        return Settings.Global.getString(settingsReader.resolver, prefixedKey);
    }

    @FireOsSdk
    public final String getAttributeValue(Contract.Attribute attribute) {
        android.util.Log.d(TAG, "get(attribute) api invoked with attribute: " + attribute);
        return getString(attribute.toString());
    }

    public final boolean isTtlExpired() {
        long expiration = settingsReader.getLong(Contract.EXPIRATION_KEY);
        long currentTime = timeSource.now();
        // An expiration of 0, which SettingsReader returns for a missing or non-numeric setting,
        // means no TTL. Otherwise the TTL expires only once now is strictly later: with expiration
        // 1000, now 1000 is still valid and 1001 is expired.
        return expiration != 0 && currentTime > expiration;
    }

    static final class NullRoutingChecker {
    }

    static final class TtlCheckTask extends AsyncTask<Void, Void, Void> {
        private final RoutingInfoManager owner;

        TtlCheckTask(RoutingInfoManager owner) {
            this.owner = owner;
        }

        @Override
        protected final Void doInBackground(Void... voids) {

            if (owner.contextRef.get() != null) {
                // The flag is set before the broadcast, so later tasks skip sending again until
                // the observer sees the expiration setting change and clears it. The observer is
                // registered with notifyForDescendants set to true.
                if (!owner.expiredBroadcastSent && owner.isTtlExpired()) {
                    android.util.Log.i(TAG, "TTL expired. Sending a broadcast message.");
                    owner.expiredBroadcastSent = true;
                    owner.contextRef.get().getContentResolver().registerContentObserver
                            (Settings.Global.getUriFor(Contract.EXPIRATION_KEY), true, owner.observer);
                    // Only receivers holding the named permission receive the expiry broadcast.
                    owner.contextRef.get().sendBroadcast(new Intent("com.amazon.tv.ROUTINGINFO_EXPIRED"),
                            "com.amazon.tv.permission.ROUTINGINFO_EXPIRED");
                }
            }
            return null;
        }

    }
}
