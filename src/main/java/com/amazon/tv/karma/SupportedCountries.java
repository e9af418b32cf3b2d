/*
 * Holds a static set of 22 two-letter country codes shared by all callers; instances carry no
 * state of their own.
 */
package com.amazon.tv.karma;

import java.util.Arrays;
import java.util.HashSet;

public class SupportedCountries {
    public static final String TAG = SupportedCountries.class.getSimpleName();
    public static final HashSet<String> SUPPORTED_COUNTRIES = new HashSet<>
            (Arrays.asList("US", "PR", "GU", "MP", "VI", "AS", "UK", "GB", "JE", "IM", "GG", "DE",
                    "AT", "JP", "IN", "CA", "FR", "IT", "ES", "MX", "BR", "AU"));

    SupportedCountries() {
    }
}
