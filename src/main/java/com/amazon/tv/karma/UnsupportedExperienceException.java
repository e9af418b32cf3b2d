/*
 * Thrown by getExperience when the stored setting matches no Experience constant name.
 */
package com.amazon.tv.karma;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

public final class UnsupportedExperienceException extends Exception {
    @FireOsSdk
    public UnsupportedExperienceException(String experience) {
        super(experience);
    }
}
