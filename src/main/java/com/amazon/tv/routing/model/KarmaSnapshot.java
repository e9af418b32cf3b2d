package com.amazon.tv.routing.model;

import com.amazon.tv.karma.Contract;

import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * Routing info extended with the geo based experience.
 */
@EqualsAndHashCode(callSuper = true)
public final class KarmaSnapshot extends RoutingInfo {

    /**
     * The geo based experience for the current physical location.
     */
    public final Contract.Experience geoBasedExperience;

    /**
     * The builder is generated from this constructor, so it also exposes every inherited
     * RoutingInfo field.
     */
    @Builder
    public KarmaSnapshot( Contract.Experience experience, long ttlSeconds, Map<String, String> endpointMap,
                          String routingEndpoint, String mediaBrowseEndpoint, String liveServicesEndpoint,
                          String geoContext, String catalogToken, Contract.AlexaExperience alexaExperience,
                          Contract.Experience geoBasedExperience) {
        super(experience, ttlSeconds, endpointMap, routingEndpoint, mediaBrowseEndpoint, liveServicesEndpoint,
                geoContext, catalogToken, alexaExperience);
        // Unlike the inherited fields, this one has no serialized-name annotation.
        this.geoBasedExperience = geoBasedExperience;
    }

    /**
     * Declared here so callers in other packages can create it and set its fields; Lombok adds
     * build() and the setters.
     */
    public static class KarmaSnapshotBuilder {
        public Contract.Experience experience;
        public long ttlSeconds;
        public Map<String, String> endpointMap;
        public String routingEndpoint;
        public String mediaBrowseEndpoint;
        public String liveServicesEndpoint;
        public String geoContext;
        public String catalogToken;
        public Contract.AlexaExperience alexaExperience;
        public Contract.Experience geoBasedExperience;

        public KarmaSnapshotBuilder() {
        }
    }

    @Override
    public String toString() {
        // Prints only the geo based experience, not the inherited fields. Equality still compares
        // those inherited fields.
        return "KarmaSnapshot(mGeoBasedExperience=" + geoBasedExperience + ")";
    }

}
