/*
 * Immutable routing configuration that adds endpoint URLs, geo context, a catalog token and an
 * Alexa experience to the experience-plus-TTL base. Each field has a Gson @SerializedName, so it
 * maps to the JSON key of the same name. KarmaSnapshot extends this class with a geo-based
 * experience.
 */
package com.amazon.tv.routing.model;

import com.google.gson.annotations.SerializedName;

import com.amazon.tv.karma.Contract;

import java.util.Map;

import lombok.EqualsAndHashCode;

/**
 * With callSuper, two instances are equal only if the parent's experience and ttlSeconds also
 * match, not just the fields declared below.
 */
@EqualsAndHashCode(callSuper = true)
public class RoutingInfo extends ExperienceInfo{

    /**
     * Map of type(key) and url(value) for routing endpoints.
     */
    @SerializedName("endpointMap")
    public final Map<String, String> endpointMap;

    /**
     * The routing endpoint.
     */
    @SerializedName("routingEndpoint")
    public final String routingEndpoint;

    /**
     * Media browse endpoint.
     */
    @SerializedName("mediaBrowseEndpoint")
    public final String mediaBrowseEndpoint;

    /**
     * Endpoint for live service data requests.
     */
    @SerializedName("liveServicesEndpoint")
    public final String liveServicesEndpoint;

    /**
     * Geographic context information.
     */
    @SerializedName("geoContext")
    public final String geoContext;

    /**
     * The catalog token.
     */
    @SerializedName("catalogToken")
    public final String catalogToken;

    /**
     * The Alexa experience.
     */
    @SerializedName("alexaExperience")
    public final Contract.AlexaExperience alexaExperience;

    /**
     * Stores every argument as given, with no null checks. The endpointMap reference itself is
     * kept, so later changes to the caller's map show through this object.
     */
    public RoutingInfo( Contract.Experience experience, long ttlSeconds, Map<String, String> endpointMap, String routingEndpoint,
                        String mediaBrowseEndpoint, String liveServicesEndpoint,String geoContext,
                        String catalogToken, Contract.AlexaExperience alexaExperience) {
        super(experience, ttlSeconds);
        this.endpointMap = endpointMap;
        this.routingEndpoint = routingEndpoint;
        this.mediaBrowseEndpoint = mediaBrowseEndpoint;
        this.liveServicesEndpoint = liveServicesEndpoint;
        this.geoContext = geoContext;
        this.catalogToken = catalogToken;
        this.alexaExperience = alexaExperience;
    }

    /**
     * Lists only the fields declared here; experience and ttlSeconds from the parent are left out
     * of the string.
     */
    @Override
    public String toString() {
        return "RoutingInfo(mEndpointMap=" + endpointMap + ", mRoutingEndpoint=" + routingEndpoint
                + ", mMediaBrowseEndpoint=" + mediaBrowseEndpoint + ", mLiveServicesEndpoint=" + liveServicesEndpoint
                + ", mGeoContext=" + geoContext + ", mCatalogToken=" + catalogToken + ", mAlexaExperience="
                + alexaExperience + ")";
    }

}
