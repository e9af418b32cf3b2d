package com.amazon.tv.routing.model;

/**
 * Reason a routing info request was made; {@link #toString()} gives its string value.
 */
public enum RequestTrigger {

    REBOOT("reboot"),

    NETWORK_CONNECTED("network_connected"),

    ACCOUNT_CHANGE("account_change"),

    LOCALE_CHANGE("locale_change"),

    SYNC_AMAZON_CONTENT("sync_amazon_content"),

    TTL_EXPIRED("ttl_expired"),

    DEBUG("debug");


    private final String mRequestTriggerStr;

    private RequestTrigger(String requestTrigger) {
        this.mRequestTriggerStr = requestTrigger;
    }

    /**
     * Returns the lowercase string value, not the constant name. Callers such as the debug handler
     * send this string as an intent extra, so renaming a value changes what receivers get. Use
     * name() for the constant name.
     */
    @Override
    public final String toString() {
        return mRequestTriggerStr;
    }

}
