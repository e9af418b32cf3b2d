package com.amazon.tv.routing.model;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class TerritoryConfigResponse {

    // Binds this field to the "territoryConfig" key.
    @com.a.a.a.c(a = "territoryConfig")
    public TerritoryConfig territoryConfig;

    public TerritoryConfigResponse() {
    }

}
