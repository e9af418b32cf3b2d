package com.amazon.tv.routing.model;

import com.google.gson.annotations.SerializedName;

import com.amazon.tv.karma.Contract;

import lombok.EqualsAndHashCode;

/**
 * Experience together with the TTL in seconds of the configuration it belongs to.
 */
@EqualsAndHashCode
public class ExperienceInfo {

    /**
     * The experience type.
     */
    @SerializedName("experience")
    public final Contract.Experience experience;

    /**
     * TTL in seconds associated with the configuration represented by this object.
     */
    @SerializedName("ttlSeconds")
    public final long ttlSeconds;

    /**
     * No checks are made. A null experience or a negative TTL is stored as given.
     */
    public ExperienceInfo(Contract.Experience experience, long ttlSeconds) {
        this.experience = experience;
        this.ttlSeconds = ttlSeconds;
    }

    @Override
    public String toString() {
        // Equality covers both fields. The labels printed here use an m prefix that the field
        // names do not have.
        return "ExperienceInfo(mExperience=" + experience + ", mTtlSeconds=" + ttlSeconds + ")";
    }

}
