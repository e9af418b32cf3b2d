/*
 * Stand-in for the platform SDK's marker annotation: it marks the API that other apps call.
 */
package com.amazon.fireos.sdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface FireOsSdk {
}
