/*
 * Holds one territory's marketplace ids, prime signup base URL, default video website and expiry
 * string as Gson-mapped fields. Equality and hashing cover all six fields.
 */
package com.amazon.tv.routing.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public final class TerritoryConfig {

    @SerializedName("avMarketplace")
    private String avMarketplace;

    @SerializedName("defaultPrimeMarketplace")
    private String defaultPrimeMarketplace;

    @SerializedName("defaultRetailMarketplace")
    private String defaultRetailMarketplace;

    @SerializedName("primeSignupBaseUrl")
    public String primeSignupBaseUrl;

    @SerializedName("defaultVideoWebsite")
    private String defaultVideoWebsite;

    @SerializedName("expiresAt")
    private String expiresAt;

    /**
     * Two configs are equal when each pair of fields is either both null or equal by
     * String.equals. The check stops at the first pair that differs.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null. Because the class is final, no subclass can make equals
        // asymmetric.
        if (!(o instanceof TerritoryConfig)) return false;

        TerritoryConfig that = (TerritoryConfig) o;

        if (avMarketplace != null ? !avMarketplace.equals(that.avMarketplace) : that.avMarketplace != null)
            return false;
        if (defaultPrimeMarketplace != null ? !defaultPrimeMarketplace.equals(that.defaultPrimeMarketplace) : that.defaultPrimeMarketplace != null)
            return false;
        if (defaultRetailMarketplace != null ? !defaultRetailMarketplace.equals(that.defaultRetailMarketplace) : that.defaultRetailMarketplace != null)
            return false;
        if (primeSignupBaseUrl != null ? !primeSignupBaseUrl.equals(that.primeSignupBaseUrl) : that.primeSignupBaseUrl != null)
            return false;
        if (defaultVideoWebsite != null ? !defaultVideoWebsite.equals(that.defaultVideoWebsite) : that.defaultVideoWebsite != null)
            return false;
        // The double negation returns true only when expiresAt also matches, with two nulls
        // counting as a match.
        return !(expiresAt != null ? !expiresAt.equals(that.expiresAt) : that.expiresAt != null);
    }

    /**
     * Combines the six field hashes in the same order as equals, using the multiplier 31 and 0 for
     * null. For example, with only avMarketplace set to a string whose hash is h, the result is
     * h*31^5, wrapping on int overflow.
     */
    @Override
    public final int hashCode() {
        int result = avMarketplace != null ? avMarketplace.hashCode() : 0;
        result = 31 * result + (defaultPrimeMarketplace != null ? defaultPrimeMarketplace.hashCode() : 0);
        result = 31 * result + (defaultRetailMarketplace != null ? defaultRetailMarketplace.hashCode() : 0);
        result = 31 * result + (primeSignupBaseUrl != null ? primeSignupBaseUrl.hashCode() : 0);
        result = 31 * result + (defaultVideoWebsite != null ? defaultVideoWebsite.hashCode() : 0);
        result = 31 * result + (expiresAt != null ? expiresAt.hashCode() : 0);
        return result;
    }
}
