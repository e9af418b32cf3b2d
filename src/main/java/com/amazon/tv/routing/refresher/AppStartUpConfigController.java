/*
 * Keeps one process-wide client for the territory App Start-up Config endpoint and applies its
 * answers to the Prime URLs in global settings. getInstance stores the app's version code in a
 * static field before the constructor runs, because the constructor bakes that code, the SDK level
 * and the device model into the request host and fixes the query parameters once. DataService sets
 * refreshListener, enqueues the fetch on fetcher and passes in responseCallback. ResponseHandler
 * then writes any changed Prime URLs, updates the cached primeBaseUrl and calls
 * notifyRefreshCompleted, so DataService can count the fetch as done.
 */
package com.amazon.tv.routing.refresher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.amazon.tv.device.DeviceModel;
import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.karma.Contract;
import com.amazon.tv.karma.RoutingInfoManager;
import com.amazon.tv.routing.R;
import com.amazon.tv.routing.model.TerritoryConfigResponse;
import com.amazon.tv.routing.service.AppStartupConfigClient;
import com.amazon.tv.routing.service.AuthTokenInterceptor;
import com.amazon.tv.routing.service.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/* Orchestrates the handling of the responses from the App Start-up Config for Territory endpoint */
public class AppStartUpConfigController {
    static final String logTag = DeviceInfo.truncateTag("RoutingAppStartUpConfigController");
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built controller to
     * other threads.
     */
    private static volatile AppStartUpConfigController instance;
    private static int versionCode;
    final ResultCallback<TerritoryConfigResponse> responseCallback = new ResponseHandler();
    private final GlobalSettings globalSettings;
    private final Context context;
    AppStartupConfigClient fetcher;
    DataService.FetchTracker refreshListener;
    private String primeBaseUrl;

    private AppStartUpConfigController(GlobalSettings globalSettings, Context context) {
        this.context = context;
        AppStartupConfigClient.Builder builder = new AppStartupConfigClient.Builder();
        builder.authInterceptor = new AuthTokenInterceptor(this.context);
        String host = "https://andr-" + Build.VERSION.SDK_INT + "-" + amazon.os.Build.MODEL + "-" + versionCode;
        builder.baseUrl = host + "." + this.context.getResources().getString(R.string.getappstartupconfig_base_url);
        ConfigType configType = ConfigType.TERRITORY;
        Map<String, String> parameters = new HashMap<>();
        parameters.put("deviceTypeID", DeviceModel.getInstance().getModel());
        parameters.put("deviceId", DeviceInfo.getSerialNumber());
        parameters.put("firmware", amazon.os.Build.DEVICE);
        parameters.put("manufacturer", amazon.os.Build.MANUFACTURER);
        parameters.put("model", amazon.os.Build.MODEL);
        parameters.put("operatingSystem", "android");
        // configType is always TERRITORY here, so every request carries territory=true.
        switch (configType) {
            case TERRITORY:
                parameters.put("territory", "true");
                break;
            default:
                break;
        }
        builder.params = parameters;
        this.fetcher = builder.build();
        this.globalSettings = globalSettings;
        // Seeds the cache from the stored attribute, so the first response writes settings only
        // when its URL differs.
        this.primeBaseUrl = RoutingInfoManager.getInstance(this.context).getAttributeValue(Contract.Attribute.PRIME_BASE_URL);
    }

    public static AppStartUpConfigController getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStartUpConfigController.class) {
                if (instance == null) {
                    // The singleton keeps the application context rather than the caller's, since
                    // it outlives any one component.
                    Context appContext = context.getApplicationContext();
                    // the version code is part of the config host, so read it before building the controller
                    try {
                        versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(logTag, "Error in getting version code : " + e);
                        // Falling back to 1 still yields a well-formed host ending in -1.
                        versionCode = 1;
                    }
                    instance = new AppStartUpConfigController(new GlobalSettings(appContext), appContext);
                }
            }
        }
        return instance;
    }

    /* Notifies the DataService that this request is completed (with a success or failure) */
    private void notifyRefreshCompleted() {
           // Passing false means a finished config fetch never asks DataService to schedule a
           // network retry; with a null listener no one is waiting, so nothing is reported.
           if (refreshListener != null) {
               Log.i(logTag, "refresh completed");
               refreshListener.onFetchFinished(false);
        }
    }

    /* Processes the response from the AppStartup/Territory config endpoint */
    final class ResponseHandler implements ResultCallback<TerritoryConfigResponse> {
        @Override
        public final void onResult(TerritoryConfigResponse response) {
            if (response != null && response.territoryConfig != null) {
                String primeBaseUrl = response.territoryConfig.primeSignupBaseUrl;
                // update the Prime Base and the Prime Subscription URLs only when they are different from the cached Prime Base URL
                if (!StringUtils.equals(primeBaseUrl, AppStartUpConfigController.this.primeBaseUrl)) {
                    AppStartUpConfigController.this.globalSettings.putString(Contract.Attribute.PRIME_BASE_URL.getGlobalSettingsKey(), primeBaseUrl);
                    // For a base URL b, the subscription URL is b followed by /gp/video/signup.
                    AppStartUpConfigController.this.globalSettings.putString(Contract.Attribute.PRIME_SUBSCRIPTION_URL.getGlobalSettingsKey(), primeBaseUrl + "/gp/video/signup");
                    AppStartUpConfigController.this.primeBaseUrl = primeBaseUrl;
                }
                AppStartUpConfigController.this.notifyRefreshCompleted();
            } else {
                Log.e(logTag, "Could not fetch the AppStartUp/Territory Config");
                // Completion is reported on failure too; otherwise DataService would keep its
                // pending count above zero and never stop itself.
                AppStartUpConfigController.this.notifyRefreshCompleted();
            }
        }
    }

    public enum ConfigType {
        TERRITORY
    }
}
