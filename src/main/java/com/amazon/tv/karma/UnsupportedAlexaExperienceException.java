/*
 * Thrown when the stored Alexa experience setting matches no AlexaExperience constant name.
 */
package com.amazon.tv.karma;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

public final class UnsupportedAlexaExperienceException extends Exception {
    @FireOsSdk
    public UnsupportedAlexaExperienceException(String experience) {
        super(experience);
    }
}
