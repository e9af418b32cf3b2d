/*
 * Wrapper for a JSON response whose territoryConfig key maps to a TerritoryConfig, left null when
 * the key is missing.
 */
package com.amazon.tv.routing.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class TerritoryConfigResponse {

    @SerializedName("territoryConfig")
    public TerritoryConfig territoryConfig;

    public TerritoryConfigResponse() {
    }

}
