/*
 * Stand-in for the sign-in service's callback error: its bundle carries the error code under
 * error_code_key and under com.amazon.map.error.errorCode, and the message.
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public class MAPCallbackErrorException extends Exception {
    private final Bundle errorBundle;

    MAPCallbackErrorException(int errorCode, String message) {
        super(message);
        errorBundle = new Bundle();
        errorBundle.putInt("error_code_key", errorCode);
        errorBundle.putInt("com.amazon.map.error.errorCode", errorCode);
        errorBundle.putString("com.amazon.map.error.errorMessage", message);
    }

    public Bundle getErrorBundle() {
        return errorBundle;
    }
}
