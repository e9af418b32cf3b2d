/*
 * Stand-in for the sign-in service's result callback; the futures notify it when given.
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface Callback {
    void onSuccess(Bundle result);

    void onError(Bundle error);
}
