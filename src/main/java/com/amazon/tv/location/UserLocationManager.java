/*
 * Keeps a cached user location, starting from the US country and a fixed default marketplace. It
 * refreshes the cache by reading the "COR" and "PFM" customer attributes for the current account
 * on AsyncTasks. A FetchLocationTask makes up to three blocking attempts in the background and
 * retries only errors marked retryable. It then stores the result and passes it to its callback on
 * the main thread, and removes itself from pendingTasks.
 */
package com.amazon.tv.location;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.tv.executor.ExecutorPool;
import com.amazon.tv.executor.ExecutorPools;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/** Fetches and caches user location data from MAP customer attributes. */
public final class UserLocationManager {
  /**
   * Locale.US.getCountry() gives "US".
   */
  private static final String DEFAULT_COUNTRY = Locale.US.getCountry();
  private static final String DEFAULT_MARKETPLACE = "ATVPDKIKX0DER";

  private final AccountIdProvider accountIdProvider;

  /** Last location received. */
  private UserLocation lastLocation = new UserLocation(null, null);

  /** Currently cached location. */
  private UserLocation location = new UserLocation(DEFAULT_COUNTRY, DEFAULT_MARKETPLACE);

  /** Tracks all of the currently active tasks. */
  public final ArrayList<FetchLocationTask> pendingTasks = new ArrayList<>();

  public final ExecutorService executor;
  private final Context context;

  public UserLocationManager(final AccountIdProvider accountIdProvider, Context context) {
    this(accountIdProvider, context, ExecutorPool.getExecutor(ExecutorPools.LONG));
  }

  private UserLocationManager(
      final AccountIdProvider accountIdProvider, Context context, ExecutorService executor) {
    this.accountIdProvider = accountIdProvider;
    this.context = context.getApplicationContext();
    setLocation(null);
    this.executor = executor;
  }

  /**
   * Sets the cached location the userLocationManager knows about.
   *
   * @param userLocation The new location
   */
  private void setLocation(final UserLocation userLocation) {
    // Any location without a marketplace, including the (null, null) produced by a failed fetch,
    // leaves both cached values unchanged. An empty marketplace string passes this check and is
    // stored. A missing country is defaulted, so (null, "X") is cached as ("US", "X").
    if (userLocation == null || userLocation.marketplace == null) {
      Log.i("UserLocationManager", "User location is null, return");
      return;
    }

    Log.i("UserLocationManager", String.format("Setting user location with PFM value %s", userLocation.marketplace));

    lastLocation = userLocation;
    String country = userLocation.country;
    String marketplace = userLocation.marketplace;

    if (country == null) {
      country = DEFAULT_COUNTRY;
    }

    if (marketplace == null) {
      marketplace = DEFAULT_MARKETPLACE;
    }

    location = new UserLocation(country, marketplace);
  }

  private static final class LocationResult {
    /** Location. */
    public UserLocation location;

    /** If there was an error, description is stored here. */
    public String error;

    /** True if the error was retryable. */
    public boolean retryable = false;

    /** True if the attribute store could not give us any values. */
    public boolean attributeError = false;
  }

  public interface LocationCallback {
    /**
     * Called when user location is retrieved. On failure, details can be found in error.
     *
     * @param location The current location
     * @param error Details about the error, or null
     * @param attributeError True if the attribute store could not give us any values.
     */
    void onLocationResult(
        final UserLocation location, final String error, boolean attributeError);
  }

  public final class FetchLocationTask extends AsyncTask<Void, Void, LocationResult> {
    private boolean cancelled;
    private LocationCallback callback;

    public FetchLocationTask(final LocationCallback callback) {
      this.callback = callback;
    }

    private LocationResult fetchLocation() {
      boolean retryable = false;
      final LocationResult result = new LocationResult();
      try {
        final String accountId = accountIdProvider.getAccountId();
        // Without an account id no attribute call is made; the error is not retryable, so the
        // retry loop stops after this attempt.
        if (accountId == null) {
          result.error = "Missing account";
        } else {
          final CustomerAttributeStore store = CustomerAttributeStore.getInstance(context);

          // Each get() blocks this background thread until the attribute store answers, and
          // getValueOrAttributeDefault turns the answer into a String.
          final String country =
              CustomerAttributeStore.getValueOrAttributeDefault(
                  store
                      .getAttribute(
                          accountId,
                          "COR",
                          null,
                          EnumSet.noneOf(CustomerAttributeStore.GetAttributeOptions.class))
                      .get());
          final String marketplace =
              CustomerAttributeStore.getValueOrAttributeDefault(
                  store
                      .getAttribute(
                          accountId,
                          "PFM",
                          null,
                          EnumSet.noneOf(CustomerAttributeStore.GetAttributeOptions.class))
                      .get());
          result.location = new UserLocation(country, marketplace);
        }
      } catch (MAPCallbackErrorException e) {
        final int errorCode = e.getErrorBundle().getInt("error_code_key");
        final StringBuilder sb = new StringBuilder("MAPCallbackErrorException - ");
        // Only codes 1 and 4 are retryable, and code 4 also sets attributeError for the callback.
        switch (errorCode) {
          case 3:
            sb.append("ERROR_CODE_ACCOUNT_NOT_REGISTERED");
            break;
          case 1:
            sb.append("ERROR_CODE_GENERIC_INTERNAL_ERROR");
            retryable = true;
            break;
          case 2:
            sb.append("ERROR_CODE_KEY_NOT_FOUND");
            break;
          case 4:
            sb.append("ERROR_CODE_UNABLE_TO_GET_ATTRIBUTE_ERROR");
            retryable = true;
            result.attributeError = true;
            break;
          case 5:
            sb.append("ERROR_CODE_UNABLE_TO_SET_ATTRIBUTE_ERROR");
            break;
          default:
            sb.append("Unknown error");
        }
        result.error = sb.toString();
        result.retryable = retryable;
      } catch (InterruptedException e) {
        result.error = "InterruptedException";
      } catch (ExecutionException e) {
        result.error = "ExecutionException";
      }
      // A failed fetch still yields a non-null location of nulls. Country is checked before
      // marketplace, so a result missing both reports only "Missing country". These errors are not
      // retryable.
      if (result.location == null) {
        result.location = new UserLocation(null, null);
      } else {
        if (result.location.country == null || result.location.country.isEmpty()) {
          result.error = "Missing country";
        } else {
          if (result.location.marketplace == null || result.location.marketplace.isEmpty()) {
            result.error = "Missing marketplace";
          }
        }
      }
      return result;
    }

    @Override
    protected final LocationResult doInBackground(Void... params) {
      LocationResult result = null;
      // Stops at the first success or non-retryable error. For example, code 1 twice and then a
      // success returns the third, clean result; three retryable failures return the third failure
      // with its error.
      for (int attempts = 0; attempts < 3; attempts++) {
        result = fetchLocation();
        if (result.error == null || !result.retryable) {
          break;
        }
      }
      return result;
    }

    @Override
    protected final void onPostExecute(LocationResult result) {
      // A cancelled task updates nothing and calls no one, but it still removes itself from
      // pendingTasks.
      if (!cancelled) {
        // Runs on the main thread after doInBackground. The callback receives the result even when
        // setLocation ignored it, so a failed fetch reports its error while the cache keeps its
        // previous values.
        setLocation(result.location);

        // Notify the caller.
        if (callback != null) {
          callback.onLocationResult(result.location, result.error, result.attributeError);
        }
      }
      pendingTasks.remove(this);
    }
  }

  /**
   * Called on the task's background thread; a null id is reported as "Missing account".
   */
  public interface AccountIdProvider {
    String getAccountId();
  }
}
