package com.amazon.tv.karma;

import android.util.Log;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

/**
 * Keys and values for routing information held in Settings.Global.
 */
public final class Contract {
    private static final String TAG = Contract.class.getSimpleName();
    /**
     * Both keys are built through addPrefix at class load, which logs each call.
     */
    public static final String TTL_SECONDS_KEY = addPrefix("ttlSeconds");
    public static final String EXPIRATION_KEY = addPrefix("expirationInMillis");

    /**
     * Prepends the routing namespace, e.g. "ttlSeconds" becomes
     * "com.amazon.tv.routinginfo.attribute.ttlSeconds". It does not check for an existing prefix,
     * and a null key becomes "com.amazon.tv.routinginfo.attribute.null".
     */
    public static String addPrefix(String key) {
        Log.d(TAG, "Contract addPrefix() invoked with key " + key);
        String result = "com.amazon.tv.routinginfo.attribute." + key;
        Log.d(TAG, "Contract addPrefix() returning " + result);
        return result;
    }

    /**
     * Each constant stores the unqualified key. toString returns it, and getGlobalSettingsKey and
     * getString prefix it, so changing the string changes which setting is read.
     */
    public enum Attribute {
        @Deprecated
        @FireOsSdk
        ROUTING_INFO("routingEndpoint"),
        @Deprecated
        @FireOsSdk
        MB_ENDPOINT("mediaBrowseEndpoint"),
        @Deprecated
        @FireOsSdk
        LIVE_SERVICES_ENDPOINT("liveServicesEndpoint"),
        @FireOsSdk
        GEO_CONTEXT("geoContext"),
        @FireOsSdk
        EXPERIENCE("experience"),
        @FireOsSdk
        ALEXA_EXPERIENCE("alexaExperience"),
        @FireOsSdk
        GEO_BASED_EXPERIENCE("geoBasedExperience"),
        @Deprecated
        @FireOsSdk
        MB_CACHE_BUSTER_VALUE("mediaBrowseCacheBuster"),
        @FireOsSdk
        CATALOG_TOKEN("catalogToken"),
        @FireOsSdk
        PRIME_BASE_URL("primeBaseUrl"),
        @FireOsSdk
        PRIME_SUBSCRIPTION_URL("primeSubscriptionUrl");
        private final String mAttribute;

        Attribute(String attribute) {
            this.mAttribute = attribute;
        }

        /**
         * The key to use for getting or setting global settings for this attribute.
         *
         * @return A fully-qualified key.
         */
        @FireOsSdk
        public final String getGlobalSettingsKey() {
            return addPrefix(mAttribute);
        }

        /**
         * Returns the string representation of this {@code Attribute }for comparisons, display, etc.
         *
         * @return The essential unqualified key name.
         */
        @Override
        @FireOsSdk
        public final String toString() {
            return mAttribute;
        }
    }

    /**
     * Parsing uses valueOf, which matches the constant name, not the stored string. The two must
     * stay identical for toString output to parse back.
     */
    public enum Experience {
        @FireOsSdk
        DOZER("DOZER"),
        @FireOsSdk
        CALTRAIN("CALTRAIN"),
        @FireOsSdk
        LOADING("LOADING"),
        @FireOsSdk
        OFFLINE("OFFLINE");
        private final String mExperience;

        Experience(String experience) {
            this.mExperience = experience;
        }

        /**
         * Returns the string representation of this {@code Experience }for comparisons, display, etc.
         *
         * @return The essential unqualified key name.
         */
        @Override
        @FireOsSdk
        public final String toString() {
            return mExperience;
        }
    }

    /**
     * Parsed with valueOf on the constant name. UNKNOWN is what getAlexaExperience returns when
     * the setting is absent.
     */
    public enum AlexaExperience {
        @FireOsSdk
        FULL("FULL"),
        @FireOsSdk
        LEGACY("LEGACY"),
        @FireOsSdk
        ROW("ROW"),
        @FireOsSdk
        NONE("NONE"),
        @FireOsSdk
        UNKNOWN("UNKNOWN"),
        @FireOsSdk
        OFFLINE("OFFLINE");
        private final String mAlexaExperience;

        AlexaExperience(String alexaExperience) {
            this.mAlexaExperience = alexaExperience;
        }

        /**
         * Returns the string representation of this {@code AlexaExperience }for comparisons, display, etc.
         *
         * @return The essential unqualified key name.
         */
        @Override
        @FireOsSdk
        public final String toString() {
            return mAlexaExperience;
        }
    }
}
