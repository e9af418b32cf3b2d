/*
 * Value holder for a country and marketplace pair, with equality and hashing over both fields,
 * where null equals only null.
 */
package com.amazon.tv.location;

/**
 * Represents the user's location based on MAP customer attributes.
 */
public final class UserLocation {

    // Country (COR attribute)
    public String country;

    // Marketplace (PFM attribute)
    public String marketplace;

    public UserLocation(final String country, final String marketplace) {
        this.country = country;
        this.marketplace = marketplace;
    }

    @Override
    public final boolean equals(final Object obj) {
        // Requires exactly the same class, and each field matches if both are null or both are
        // equal strings; for example ("US", null) equals ("US", null) but not ("US", "").
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final UserLocation userLocation = (UserLocation) obj;
            if (country != null) {
                if (!country.equals(userLocation.country)) {
                    return false;
                }
            } else if (userLocation.country != null) {
                return false;
            }

            if (marketplace != null) {
                if (!marketplace.equals(userLocation.marketplace)) {
                    return false;
                }
            } else if (userLocation.marketplace != null) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final int hashCode() {
        int hashCode = (this.country != null ? this.country.hashCode() : 0);
        // Combines as 31 * countryHash + marketplaceHash, with null counting as 0; since the
        // fields are public and mutable, changing them changes the hash of an object already
        // stored as a key.
        return 31 * hashCode + (this.marketplace != null ? this.marketplace.hashCode() : 0);
    }

}
