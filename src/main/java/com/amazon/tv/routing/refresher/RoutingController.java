/*
 * Keeps one process-wide snapshot of routing info, built from the RoutingInfoManager's stored
 * values. The snapshot holds the experiences, the endpoints, the catalog token, the geo context
 * and the TTL. fetchRoutingInfo makes one of two requests: an authenticated route request after an
 * asynchronous location lookup, or an unauthenticated experience request keyed by the country from
 * the auto time zone setting. The result reaches one of two listener inner classes. Each builds a
 * new KarmaSnapshot by merging the fetched fields with the current ones and hands it to
 * updateRoutingInfo. That method writes the expiry, persists changed fields to global settings,
 * sends permission-guarded broadcasts and then replaces routingInfo. mockRoutingInfo sends a
 * snapshot with one overridden field down the same path.
 */
package com.amazon.tv.routing.refresher;

import amazon.os.Build;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.amazon.tv.device.DeviceModel;
import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.karma.Contract;
import com.amazon.tv.karma.RoutingAppUnavailableException;
import com.amazon.tv.karma.RoutingInfoManager;
import com.amazon.tv.karma.SupportedCountries;
import com.amazon.tv.karma.UnsupportedAlexaExperienceException;
import com.amazon.tv.karma.UnsupportedExperienceException;
import com.amazon.tv.locale.LocaleUtil;
import com.amazon.tv.location.UserLocation;
import com.amazon.tv.location.UserLocationManager;
import com.amazon.tv.routing.metrics.MetricDefinitions;
import com.amazon.tv.routing.platform.AccountProvider;
import com.amazon.tv.routing.platform.AfttDeviceFilter;
import com.amazon.tv.routing.platform.Clock;
import com.amazon.tv.routing.platform.DeviceFilter;
import com.amazon.tv.routing.platform.SystemClock;
import com.amazon.tv.routing.platform.appstore.AppStoreUserAgent;
import com.amazon.tv.routing.model.ExperienceInfo;
import com.amazon.tv.routing.model.KarmaSnapshot;
import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.model.RoutingInfo;
import com.amazon.tv.routing.service.AuthTokenInterceptor;
import com.amazon.tv.routing.service.AuthenticatedFetchCallback;
import com.amazon.tv.routing.service.ExperienceApi;
import com.amazon.tv.routing.service.ResultCallback;
import com.amazon.tv.routing.service.RouteApi;
import com.amazon.tv.routing.service.RoutingClient;
import com.amazon.tv.routing.service.ServiceFactory;
import com.amazon.tv.routing.service.UnauthenticatedFetchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance. The constructor is private and reads the stored state
 * once, so every later change comes through updateRoutingInfo.
 */
public class RoutingController {
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built controller.
	 */
	private static volatile RoutingController instance;
	/**
	 * Read once when the class loads and sent with every unauthenticated experience request.
	 */
	private static final String serialNumber = DeviceInfo.getSerialNumber();
	static final String logTag = DeviceInfo.truncateTag("RoutingController");
	private final Context context;

	private final RoutingInfoManager karma;
	private final GlobalSettings settings;

	private final RoutingInfoBroadcast intentFactory;
	private final String deviceId;
	private final DeviceFilter deviceFilter;
	private final Clock clock;
	private final UserLocationManager locationManager;
	private final AppStoreUserAgent appStoreUserAgent;
	/**
	 * Built lazily on the first authenticated fetch and reused afterwards, so its base URL is the
	 * routing endpoint stored when it was built; later changes to that setting do not reach it.
	 */
	private RoutingClient authFetcher;
	/**
	 * Built lazily on the first unauthenticated fetch. Like authFetcher, it keeps the base URL it
	 * was built with.
	 */
	private RoutingClient unauthFetcher;
	/**
	 * Both listeners are single instances shared by every request, so they read controller state
	 * when the response arrives, not when the request was made.
	 */
	private final ResultCallback<RoutingInfo> routingInfoListener = new RoutingInfoListener();
	private final ResultCallback<ExperienceInfo> experienceInfoListener = new ExperienceInfoListener();
	/**
	 * Overwritten by each fetchRoutingInfo call, so a late response notifies whichever tracker was
	 * set most recently.
	 */
	private DataService.FetchTracker fetchTracker;
	/**
	 * Current snapshot, used as the baseline for the equality checks in updateRoutingInfo and as
	 * the source of every field a response does not supply. It is replaced as a whole, never
	 * edited field by field.
	 */
	KarmaSnapshot routingInfo;

	private RoutingController(RoutingInfoManager routingInfoManager, GlobalSettings globalSettings,
			RoutingInfoBroadcast broadcast, Context context, String deviceId, DeviceFilter deviceFilter,
			Clock clock, UserLocationManager locationManager, AppStoreUserAgent appStoreUserAgent)
	{
		this.context = context;
		this.karma = routingInfoManager;
		this.settings = globalSettings;
		this.intentFactory = broadcast;
		this.deviceId = deviceId;
		this.deviceFilter = deviceFilter;
		this.clock = clock;
		this.locationManager = locationManager;
		this.appStoreUserAgent = appStoreUserAgent;
		// Endpoint, token, context and TTL values come from what the manager has persisted, so a
		// restart starts from the last stored routing info rather than from empty values.
		KarmaSnapshot.KarmaSnapshotBuilder localKarmaSnapshotBuilder = new KarmaSnapshot.KarmaSnapshotBuilder();
		localKarmaSnapshotBuilder.geoContext = routingInfoManager.getAttributeValue(Contract.Attribute.GEO_CONTEXT);
		localKarmaSnapshotBuilder.liveServicesEndpoint = routingInfoManager.getAttributeValue(Contract.Attribute.LIVE_SERVICES_ENDPOINT);
		localKarmaSnapshotBuilder.mediaBrowseEndpoint = routingInfoManager.getAttributeValue(Contract.Attribute.MB_ENDPOINT);
		localKarmaSnapshotBuilder.routingEndpoint = routingInfoManager.getAttributeValue(Contract.Attribute.ROUTING_INFO);
		localKarmaSnapshotBuilder.catalogToken = routingInfoManager.getAttributeValue(Contract.Attribute.CATALOG_TOKEN);
		localKarmaSnapshotBuilder.ttlSeconds = routingInfoManager.settingsReader.getLong(Contract.TTL_SECONDS_KEY);
		// If an UnsupportedExperienceException is thrown, the experience fields not yet assigned
		// keep their builder defaults and construction still finishes.
		try
		{
			Log.d(RoutingInfoManager.TAG, "Karma getExperience() api invoked");
			Contract.Experience experience;
			// With the routing app disabled, experience becomes null. applyDefaultExperience
			// returns null unchanged because only LOADING is replaced.
			if (!this.karma.routingAppEnabled)
			{
				Log.wtf(RoutingInfoManager.TAG, "Routing service is not in use, this API is not supported in this mode");
				experience = null;
			} else {
				experience = this.karma.getExperience(Contract.Attribute.EXPERIENCE);
			}
			localKarmaSnapshotBuilder.experience = applyDefaultExperience(experience, Contract.Attribute.EXPERIENCE);

			Contract.Attribute attribute = Contract.Attribute.GEO_BASED_EXPERIENCE;
			Log.d(RoutingInfoManager.TAG, "getExperienceInternal(cor, attribute) invoked with attribute: " + attribute);
			if (attribute != Contract.Attribute.EXPERIENCE && attribute != Contract.Attribute.GEO_BASED_EXPERIENCE) {
				throw new IllegalArgumentException("Wrong attribute was provided.");
			}
			Log.i(RoutingInfoManager.TAG, "mRoutingServiceEnabled " + this.karma.routingAppEnabled);
			Contract.Experience geoBasedExperience;
			// With the routing app disabled, the geo-based experience is computed locally instead
			// of read. It is CALTRAIN when the country code is in SUPPORTED_COUNTRIES or the model
			// is not AFTT. For AFTT outside those countries, it is DOZER only when a device code
			// can be read from the serial and differs from the one literal excluded below.
			// Example: AFTT, unsupported country, serial null or not starting with G, so
			// deviceCode is null, restrictedDevice is false, and the result is CALTRAIN.
			if (!this.karma.routingAppEnabled)
			{
				boolean fullExperience;
				if (SupportedCountries.SUPPORTED_COUNTRIES.contains(getCountryCode()))
				{
					Log.i(SupportedCountries.TAG, "isFullExperience() : true");
					fullExperience = true;
				} else if (!"AFTT".equals(Build.MODEL))
				{
					Log.i(SupportedCountries.TAG, "isFullExperience() : true on " + Build.MODEL);
					fullExperience = true;
				} else {
					boolean restrictedDevice;
					if ("AFTT".equals(Build.MODEL))
					{
						String serial;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
							serial = Build.getSerial();
						} else {
							serial = Build.SERIAL;
						}
						// The device code is the three characters after the "G" prefix of the DSN.
						String deviceCode;
						if (serial != null && !serial.isEmpty())
						{
							// substring(3, 6) takes the characters at indexes 3 to 5, so a made-up
							// serial GABCDE yields CDE. A serial shorter than 6 characters or
							// without the G prefix yields no code and counts as unrestricted.
							if (serial.startsWith("G") && serial.length() >= 6) {
								deviceCode = serial.substring(3, 6);
							} else {
								deviceCode = null;
							}
						} else {
							Log.e(SupportedCountries.TAG, "DSN string passed to getDeviceCode() is null or empty");
							deviceCode = null;
						}
						restrictedDevice = deviceCode != null && !"0L8".equals(deviceCode);
					} else {
						restrictedDevice = false;
					}
					Log.i(SupportedCountries.TAG, "isFullExperience() : " + !restrictedDevice + " for device");
					fullExperience = !restrictedDevice;
				}
				geoBasedExperience = fullExperience ? Contract.Experience.CALTRAIN : Contract.Experience.DOZER;
			} else {
				geoBasedExperience = this.karma.getExperience(attribute);
			}
			localKarmaSnapshotBuilder.geoBasedExperience = applyDefaultExperience(geoBasedExperience,
					Contract.Attribute.GEO_BASED_EXPERIENCE);
		} catch (UnsupportedExperienceException e)
		{
			Log.e(logTag, "Exception", e);
		}
		// A failed Alexa lookup is only logged; alexaExperience keeps its builder default, and the
		// snapshot is still built.
		try
		{
			localKarmaSnapshotBuilder.alexaExperience = routingInfoManager.getAlexaExperience();
		} catch (UnsupportedAlexaExperienceException e)
		{
			Log.e(logTag, "Exception", e);
		} catch (RoutingAppUnavailableException e)
		{
			Log.e(logTag, "Exception", e);
		}
		this.routingInfo = localKarmaSnapshotBuilder.build();
		Log.i(logTag, "At init, routing info = " + this.routingInfo);
	}

	/**
	 * Replaces a LOADING experience only when the device filter does not report AFTT. In that case
	 * it stores CALTRAIN under the attribute's global settings key, broadcasts the intent for that
	 * attribute and returns CALTRAIN. Any other value, including null, is returned unchanged. The
	 * constructor calls it only with EXPERIENCE and GEO_BASED_EXPERIENCE; an attribute outside the
	 * switch cases throws IllegalArgumentException.
	 */
	private Contract.Experience applyDefaultExperience(Contract.Experience experience, Contract.Attribute attribute)
	{
		if ((experience == Contract.Experience.LOADING) && (!this.deviceFilter.isAftt()))
		{
			this.settings.putString(attribute.getGlobalSettingsKey(), Contract.Experience.CALTRAIN.toString());
			Intent intent;
			Log.i(logTag, "Sending broadcast as default experience is set for " + attribute);
			switch (attribute)
			{
			case EXPERIENCE:
				intent = RoutingInfoBroadcast.experienceIntent();
				break;
			case GEO_BASED_EXPERIENCE:
				intent = RoutingInfoBroadcast.geoBasedExperienceIntent();
				break;
			case ALEXA_EXPERIENCE:
				intent = RoutingInfoBroadcast.alexaExperienceIntent();
				break;
			case LIVE_SERVICES_ENDPOINT:
				intent = RoutingInfoBroadcast.liveServicesIntent();
				break;
			case MB_ENDPOINT:
			case GEO_CONTEXT:
			case CATALOG_TOKEN:
				intent = RoutingInfoBroadcast.mediaBrowseIntent(Collections.singletonList(attribute));
				break;
			default:
				throw new IllegalArgumentException("An unsupported attribute was provided.");
			}
			// The second argument limits delivery to receivers that hold the ROUTINGINFO_CHANGED
			// permission. Every broadcast in this class uses it.
			this.context.sendBroadcast(intent, "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
			experience = Contract.Experience.CALTRAIN;
		}
		return experience;
	}

	/**
	 * Double-checked locking: only the first successful caller's context is used, turned into the
	 * application context so the singleton does not keep a shorter-lived context alive. Later
	 * callers' contexts are ignored.
	 */
	public static RoutingController getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (RoutingController.class)
			{
				if (instance == null)
				{
					Context appContext = context.getApplicationContext();
					final AccountProvider accountProvider = new AccountProvider(appContext);
					// The account id is fetched from AccountProvider each time the location
					// manager asks, not captured once.
					UserLocationManager.AccountIdProvider accountIdProvider = new UserLocationManager.AccountIdProvider()
					{
						@Override
						public final String getAccountId()
						{
							return accountProvider.getAccount();
						}
					};
					instance =
							new RoutingController(RoutingInfoManager.getInstance(appContext), new GlobalSettings(appContext),
									new RoutingInfoBroadcast(), appContext, DeviceModel.getInstance().getModel(), new AfttDeviceFilter(),
									new SystemClock(), new UserLocationManager(accountIdProvider, appContext), new AppStoreUserAgent(appContext));
				}
			}
		}
		return instance;
	}

	/**
	 * Parses the JSON stored in the global setting atz_response_provider and returns its
	 * countryCode as a string, for example "US" from {"countryCode":"US"}. Returns null when the
	 * setting is absent, when the text is not valid JSON, or when the key is missing, because
	 * JSONObject.get throws JSONException for a missing key.
	 */
	public final String getCountryCode()
	{
		String atzResponse = Settings.Global.getString(this.context.getContentResolver(), "atz_response_provider");
		if (atzResponse != null) {
			try
			{
				return new JSONObject(atzResponse).get("countryCode").toString();
			} catch (JSONException e)
			{
				Log.e(logTag, "Unable to parse auto time zone response: ", e);
			}
		}
		return null;
	}

	/**
	 * Builds a copy of the current snapshot with either the experience, parsed with Enum.valueOf
	 * (an unknown name throws IllegalArgumentException), or the catalog token replaced. Any other
	 * attribute is logged and ignored. The copy goes through updateRoutingInfo with broadcasts on,
	 * so a mock is persisted, broadcast and extends the expiry just like a real fetch.
	 */
	public final void mockRoutingInfo(Contract.Attribute attribute, String value)
	{
		KarmaSnapshot mockedSnapshot;
		switch (attribute)
		{
		case EXPERIENCE:
		{
			KarmaSnapshot.KarmaSnapshotBuilder localKarmaSnapshotBuilder = new KarmaSnapshot.KarmaSnapshotBuilder();
			localKarmaSnapshotBuilder.experience = Contract.Experience.valueOf(value);
			localKarmaSnapshotBuilder.geoBasedExperience = this.routingInfo.geoBasedExperience;
			localKarmaSnapshotBuilder.alexaExperience = this.routingInfo.alexaExperience;
			localKarmaSnapshotBuilder.routingEndpoint = this.routingInfo.routingEndpoint;
			localKarmaSnapshotBuilder.mediaBrowseEndpoint = this.routingInfo.mediaBrowseEndpoint;
			localKarmaSnapshotBuilder.liveServicesEndpoint = this.routingInfo.liveServicesEndpoint;
			localKarmaSnapshotBuilder.catalogToken = this.routingInfo.catalogToken;
			localKarmaSnapshotBuilder.geoContext = this.routingInfo.geoContext;
			localKarmaSnapshotBuilder.endpointMap = this.routingInfo.endpointMap;
			localKarmaSnapshotBuilder.ttlSeconds = this.routingInfo.ttlSeconds;
			mockedSnapshot = localKarmaSnapshotBuilder.build();
			break;
		}
		case CATALOG_TOKEN:
		{
			KarmaSnapshot.KarmaSnapshotBuilder localKarmaSnapshotBuilder = new KarmaSnapshot.KarmaSnapshotBuilder();
			localKarmaSnapshotBuilder.catalogToken = value;
			localKarmaSnapshotBuilder.experience = this.routingInfo.experience;
			localKarmaSnapshotBuilder.geoBasedExperience = this.routingInfo.geoBasedExperience;
			localKarmaSnapshotBuilder.alexaExperience = this.routingInfo.alexaExperience;
			localKarmaSnapshotBuilder.routingEndpoint = this.routingInfo.routingEndpoint;
			localKarmaSnapshotBuilder.mediaBrowseEndpoint = this.routingInfo.mediaBrowseEndpoint;
			localKarmaSnapshotBuilder.liveServicesEndpoint = this.routingInfo.liveServicesEndpoint;
			localKarmaSnapshotBuilder.geoContext = this.routingInfo.geoContext;
			localKarmaSnapshotBuilder.endpointMap = this.routingInfo.endpointMap;
			localKarmaSnapshotBuilder.ttlSeconds = this.routingInfo.ttlSeconds;
			mockedSnapshot = localKarmaSnapshotBuilder.build();
			break;
		}
		default:
			Log.e(logTag, "Currently mocking is not supported on routing info attribute:   " + attribute.toString());
			mockedSnapshot = null;
			break;
		}
		if (mockedSnapshot != null) {
			updateRoutingInfo(mockedSnapshot, true);
		}
	}

	/**
	 * With authenticated true, the authenticated route request is made after an asynchronous
	 * location lookup. Otherwise the unauthenticated experience request is made at once. The
	 * tracker is notified from the result listeners, not here.
	 */
	public final void fetchRoutingInfo(final RequestTrigger requestTrigger, boolean authenticated, DataService.FetchTracker fetchTracker)
	{
		// Stored before branching so the listeners can reach it. When a request is never sent, the
		// tracker stays stored but is not notified for this call.
		this.fetchTracker = fetchTracker;
		if (authenticated)
		{
			if (this.authFetcher == null)
			{
				RoutingClient.Builder clientBuilder = new RoutingClient.Builder(this.context);
				clientBuilder.baseUrl = this.settings.getString(Contract.Attribute.ROUTING_INFO.getGlobalSettingsKey());
				clientBuilder.authInterceptor = new AuthTokenInterceptor(clientBuilder.context);
				// Used when no routing endpoint has been stored in global settings yet.
				if (clientBuilder.baseUrl == null) {
					clientBuilder.baseUrl = "https://ftvr-na.amazon.com";
				}
				ServiceFactory serviceFactory = new ServiceFactory.Builder().build();
				RouteApi routeApi = serviceFactory.create(RouteApi.class, clientBuilder.baseUrl, clientBuilder.authInterceptor, clientBuilder.metricsInterceptor);
				// The authenticated client gets a route API and an auth interceptor but no
				// experience API, so only the authenticated branch can use it.
				this.authFetcher = new RoutingClient(clientBuilder.baseUrl, serviceFactory, clientBuilder.authInterceptor, routeApi, null, clientBuilder.metricsInterceptor, clientBuilder.metrics);
			}
			Log.i(logTag, "fetching COR/PFM from MAP.");
			UserLocationManager.LocationCallback locationCallback = new UserLocationManager.LocationCallback()
			{
				@Override
				public final void onLocationResult(UserLocation location, String errorMessage, boolean attributeError)
				{
					// On an attribute error the request is dropped. No route call is made and the
					// tracker is never notified.
					if (attributeError)
					{
						Log.e(RoutingController.logTag, "Network error during fetch from MAP: " + errorMessage);
						return;
					}
					Log.i(RoutingController.logTag, "calling fetch on auth fetcher");
					// Read from the field when the location arrives, after the lazy build above
					// has already run.
					RoutingClient authfetcher = RoutingController.this.authFetcher;
					String locale = LocaleUtil.getLocaleString();
					String buildFingerprint = android.os.Build.FINGERPRINT;
					// Country and marketplace come from the location lookup, not from the auto
					// time zone setting that the unauthenticated branch uses.
					String country = location.country;
					String marketPlaceId = location.marketplace;
					String userAgent = RoutingController.this.appStoreUserAgent.getUserAgent();
					ResultCallback<RoutingInfo> listener = RoutingController.this.routingInfoListener;
					if (authfetcher.routeApi == null) {
						Log.e(RoutingClient.TAG, "Trying to make an authenticated service request but the fetcher was not built with an authenticated service.");
					} else {
						authfetcher.routeApi.getRoute(locale, buildFingerprint, requestTrigger, country, marketPlaceId, userAgent).enqueue(new AuthenticatedFetchCallback(authfetcher, listener));
						// One trigger metric is logged for each request enqueued, keyed by the
						// trigger's string form.
						authfetcher.metrics.logMetric(MetricDefinitions.RequestTrigger.trigger.getMetric(requestTrigger.toString()));
					}
				}
			};
			// The task is created as an inner instance of the location manager and registered in
			// its pendingTasks before it runs on the manager's executor. The lookup and the
			// callback therefore run after this method has returned.
			UserLocationManager.FetchLocationTask fetchTask = locationManager.new FetchLocationTask(locationCallback);
			locationManager.pendingTasks.add(fetchTask);
			fetchTask.executeOnExecutor(locationManager.executor, new Void[0]);
		} else {
			Log.i(logTag, "calling fetch on un-auth fetcher");

			// The experience request needs a country of residence. Without one, nothing is sent
			// and the tracker is not notified.
			String countryCode = getCountryCode();
			if (countryCode == null)
			{
				Log.wtf(logTag, "COR unavailable");
				return;
			}
			Log.i(logTag, "fetching experience");

			if (this.unauthFetcher == null)
			{
				RoutingClient.Builder clientBuilder = new RoutingClient.Builder(this.context);
				clientBuilder.baseUrl = this.settings.getString(Contract.Attribute.ROUTING_INFO.getGlobalSettingsKey());
				if (clientBuilder.baseUrl == null) {
					clientBuilder.baseUrl = "https://ftvr-na.amazon.com";
				}
				ServiceFactory serviceFactory = new ServiceFactory.Builder().build();
				ExperienceApi experienceApi = serviceFactory.create(ExperienceApi.class, clientBuilder.baseUrl, clientBuilder.metricsInterceptor);
				// The unauthenticated client has an experience API and no route API or auth
				// interceptor.
				this.unauthFetcher = new RoutingClient(clientBuilder.baseUrl, serviceFactory, null, null, experienceApi, clientBuilder.metricsInterceptor, clientBuilder.metrics);
			}
			RoutingClient unauthFetcher = this.unauthFetcher;
			String locale = LocaleUtil.getLocaleString();
			String buildFingerprint = android.os.Build.FINGERPRINT;
			ResultCallback<ExperienceInfo> listener = this.experienceInfoListener;
			if (unauthFetcher.experienceApi == null) {
				Log.e(RoutingClient.TAG, "Trying to make an unauthenticated service request but the fetcher was not built with an unauthenticated service.");
			} else {
				// Sends the serial captured at class load and the deviceId, which getInstance
				// fills with the device model.
				unauthFetcher.experienceApi.getExperience(locale, buildFingerprint, requestTrigger, serialNumber, this.deviceId, countryCode).enqueue(new UnauthenticatedFetchCallback(unauthFetcher, listener));
				unauthFetcher.metrics.logMetric(MetricDefinitions.RequestTrigger.trigger.getMetric(requestTrigger.toString()));
			}
		}
	}

	/**
	 * Persists the expiry and every attribute that differs from the current snapshot, then adopts
	 * the new snapshot. sendBroadcasts decides whether broadcasts are sent.
	 */
	final void updateRoutingInfo(KarmaSnapshot snapshot, boolean sendBroadcasts)
	{
		// Expiry is wall-clock time plus TTL in milliseconds, as isTtlExpired reads it. For example,
		// ttlSeconds 300 adds 300000 ms, and a TTL of 0 falls back to 60 minutes, adding 3600000 ms.
		// It is written before the equality check, so an unchanged result still extends expiry.
		if (snapshot.ttlSeconds != 0L) {
			settings.putLong(Contract.EXPIRATION_KEY, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(snapshot.ttlSeconds));
		} else {
			settings.putLong(Contract.EXPIRATION_KEY, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60L));
		}

		// Relies on KarmaSnapshot.equals. When the snapshots are equal, only the expiry above is
		// written and routingInfo is kept as it is.
		if (!snapshot.equals(this.routingInfo))
		{
			// Endpoint map entries are compared with the manager's stored strings, not with the
			// previous snapshot. Each changed entry is written under its prefixed key and
			// broadcast with the raw key as the URI path.
			if (snapshot.endpointMap != null)
			{
				Map<String, String> endpointMap = snapshot.endpointMap;
				Log.i(logTag, "Received non-empty endpoints");
				for (Map.Entry<String, String> attributeEntry : endpointMap.entrySet())
				{
					String attributeKey = attributeEntry.getKey();
					String previousAttributeValue = this.karma.getString(attributeKey);
					String attributeValue = endpointMap.get(attributeKey);
					if (!StringUtils.equals(previousAttributeValue, attributeValue))
					{
						Log.i(logTag, "updating global settings entry for " + attributeKey);
						this.settings.putString(Contract.addPrefix(attributeKey), attributeValue);
						if (sendBroadcasts)
						{
							Log.i(logTag, "sending broadcast for " + attributeKey);
							this.context.sendBroadcast(RoutingInfoBroadcast.attributeIntent(attributeKey), "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
						}
					}
				}
			}
			Log.i(logTag, "Received different routing info, new karma snapshot = " + snapshot);
			// Collects the media-browse fields that changed. Geo context and catalog token also
			// get individual attribute broadcasts, while the media-browse endpoint appears only in
			// the combined broadcast.
			List<Contract.Attribute> mbChangeList = new ArrayList<Contract.Attribute>();
			if (!StringUtils.equals(snapshot.geoContext, this.routingInfo.geoContext))
			{
				this.settings.putString(Contract.Attribute.GEO_CONTEXT.getGlobalSettingsKey(), snapshot.geoContext);
				mbChangeList.add(Contract.Attribute.GEO_CONTEXT);
				if (sendBroadcasts) {
					this.context.sendBroadcast(RoutingInfoBroadcast.attributeIntent("geoContext"), "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
				}
			}
			if (!StringUtils.equals(snapshot.catalogToken, this.routingInfo.catalogToken))
			{
				this.settings.putString(Contract.Attribute.CATALOG_TOKEN.getGlobalSettingsKey(), snapshot.catalogToken);
				mbChangeList.add(Contract.Attribute.CATALOG_TOKEN);
				if (sendBroadcasts) {
					this.context.sendBroadcast(RoutingInfoBroadcast.attributeIntent("catalogToken"), "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
				}
			}
			if (!StringUtils.equals(snapshot.mediaBrowseEndpoint, this.routingInfo.mediaBrowseEndpoint))
			{
				this.settings.putString(Contract.Attribute.MB_ENDPOINT.getGlobalSettingsKey(), snapshot.mediaBrowseEndpoint);
				mbChangeList.add(Contract.Attribute.MB_ENDPOINT);
			}
			if ((!mbChangeList.isEmpty()) && (sendBroadcasts))
			{
				Log.i(logTag, "sending MB changed broadcast");
				this.context.sendBroadcast(RoutingInfoBroadcast.mediaBrowseIntent(mbChangeList), "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
			}
			// Stored without a broadcast. Only a fetcher built after this point would use the new
			// endpoint as its base URL.
			if (!StringUtils.equals(snapshot.routingEndpoint, this.routingInfo.routingEndpoint)) {
				this.settings.putString(Contract.Attribute.ROUTING_INFO.getGlobalSettingsKey(), snapshot.routingEndpoint);
			}
			if (!StringUtils.equals(snapshot.liveServicesEndpoint, this.routingInfo.liveServicesEndpoint))
			{
				this.settings.putString(Contract.Attribute.LIVE_SERVICES_ENDPOINT.getGlobalSettingsKey(), snapshot.liveServicesEndpoint);
				if (sendBroadcasts)
				{
					Log.i(logTag, "sending live services endpoint changed broadcast");
					this.context.sendBroadcast(RoutingInfoBroadcast.liveServicesIntent(), "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
				}
			}
			// A null Alexa experience, experience or geo-based experience is skipped, so null
			// never overwrites a stored value. Enum values are compared by identity.
			if (snapshot.alexaExperience != null)
			{
				if (snapshot.alexaExperience != this.routingInfo.alexaExperience)
				{
					this.settings.putString(Contract.Attribute.ALEXA_EXPERIENCE.getGlobalSettingsKey(), snapshot.alexaExperience.toString());
					if (sendBroadcasts)
					{
						Log.i(logTag, "sending alexa experience changed broadcast as alexa experience received is " + snapshot.alexaExperience);
						this.context.sendBroadcast(RoutingInfoBroadcast.alexaExperienceIntent(), "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
					}
				}
			}
			if (snapshot.experience != null)
			{
				if (snapshot.experience != this.routingInfo.experience)
				{
					this.settings.putString(Contract.Attribute.EXPERIENCE.getGlobalSettingsKey(), snapshot.experience.toString());
					if (sendBroadcasts)
					{
						Log.i(logTag, "sending experience changed broadcast as experience received is " + snapshot.experience);
						this.context.sendBroadcast(RoutingInfoBroadcast.experienceIntent(), "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
					}
				}
			}
			if (snapshot.geoBasedExperience != null)
			{
				if (snapshot.geoBasedExperience != this.routingInfo.geoBasedExperience)
				{
					this.settings.putString(Contract.Attribute.GEO_BASED_EXPERIENCE.getGlobalSettingsKey(), snapshot.geoBasedExperience.toString());
					if (sendBroadcasts)
					{
						Log.i(logTag, "sending geo based experience changed broadcast as geo based experience received is " + snapshot.geoBasedExperience);
						this.context.sendBroadcast(RoutingInfoBroadcast.geoBasedExperienceIntent(), "com.amazon.tv.permission.ROUTINGINFO_CHANGED");
					}
				}
			}
			// Stored only when it changed; the expiry above has already used the new value.
			if (snapshot.ttlSeconds != this.routingInfo.ttlSeconds) {
				this.settings.putLong(Contract.TTL_SECONDS_KEY, snapshot.ttlSeconds);
			}
			// Replaced last, so every comparison above is made against the previous snapshot.
			this.routingInfo = snapshot;
		}
	}

	/**
	 * Handles authenticated route responses. A non-null result supplies every field except the
	 * geo-based experience, which is always carried over from the current snapshot.
	 */
	final class RoutingInfoListener implements ResultCallback<RoutingInfo>
	{
		@Override
		public final void onResult(RoutingInfo fetched)
		{
			if (fetched != null)
			{
				Log.i(RoutingController.logTag, "Routing info received = " + fetched);
				KarmaSnapshot.KarmaSnapshotBuilder localKarmaSnapshotBuilder = new KarmaSnapshot.KarmaSnapshotBuilder();
				localKarmaSnapshotBuilder.experience = fetched.experience;
				localKarmaSnapshotBuilder.alexaExperience = fetched.alexaExperience;
				localKarmaSnapshotBuilder.geoContext = fetched.geoContext;
				localKarmaSnapshotBuilder.catalogToken = fetched.catalogToken;
				localKarmaSnapshotBuilder.endpointMap = fetched.endpointMap;
				localKarmaSnapshotBuilder.mediaBrowseEndpoint = fetched.mediaBrowseEndpoint;
				localKarmaSnapshotBuilder.routingEndpoint = fetched.routingEndpoint;
				localKarmaSnapshotBuilder.liveServicesEndpoint = fetched.liveServicesEndpoint;
				localKarmaSnapshotBuilder.ttlSeconds = fetched.ttlSeconds;
				localKarmaSnapshotBuilder.geoBasedExperience = RoutingController.this.routingInfo.geoBasedExperience;

				RoutingController.this.updateRoutingInfo(localKarmaSnapshotBuilder.build(), true);

				// In this branch fetched is non-null, so the value passed is false.
				if (fetchTracker != null)
				{
					Log.i(logTag, "Routing refresh completed");
					boolean success = fetched != null;
					// The tracker is told whether the fetch failed.
					fetchTracker.onFetchFinished(!success);
				}
			} else {
				// On a null result, LOADING experience becomes OFFLINE and UNKNOWN Alexa
				// experience becomes OFFLINE; every other field is copied. Because the current TTL
				// is copied too, the expiry is still pushed forward, for example by 60 minutes
				// when ttlSeconds is 0.
				Log.i(RoutingController.logTag, "Got null routing info");
				KarmaSnapshot.KarmaSnapshotBuilder localKarmaSnapshotBuilder = new KarmaSnapshot.KarmaSnapshotBuilder();
				if (RoutingController.this.routingInfo.experience == Contract.Experience.LOADING) {
					localKarmaSnapshotBuilder.experience = Contract.Experience.OFFLINE;
				} else {
					localKarmaSnapshotBuilder.experience = RoutingController.this.routingInfo.experience;
				}

				if (RoutingController.this.routingInfo.alexaExperience == Contract.AlexaExperience.UNKNOWN) {
					localKarmaSnapshotBuilder.alexaExperience = Contract.AlexaExperience.OFFLINE;
				} else {
					localKarmaSnapshotBuilder.alexaExperience = RoutingController.this.routingInfo.alexaExperience;
				}

				localKarmaSnapshotBuilder.geoBasedExperience = RoutingController.this.routingInfo.geoBasedExperience;
				localKarmaSnapshotBuilder.routingEndpoint = RoutingController.this.routingInfo.routingEndpoint;
				localKarmaSnapshotBuilder.mediaBrowseEndpoint = RoutingController.this.routingInfo.mediaBrowseEndpoint;
				localKarmaSnapshotBuilder.liveServicesEndpoint = RoutingController.this.routingInfo.liveServicesEndpoint;
				localKarmaSnapshotBuilder.catalogToken = RoutingController.this.routingInfo.catalogToken;
				localKarmaSnapshotBuilder.geoContext = RoutingController.this.routingInfo.geoContext;
				localKarmaSnapshotBuilder.endpointMap = RoutingController.this.routingInfo.endpointMap;
				localKarmaSnapshotBuilder.ttlSeconds = RoutingController.this.routingInfo.ttlSeconds;
				RoutingController.this.updateRoutingInfo(localKarmaSnapshotBuilder.build(), true);
				// Here the tracker receives true, since fetched is null.
				if (RoutingController.this.fetchTracker != null)
				{
					Log.i(RoutingController.logTag, "Routing refresh completed");
					boolean success = fetched != null;
					fetchTracker.onFetchFinished(!success);
				}
			}
		}
	}

	/**
	 * Handles unauthenticated experience responses, which supply only the geo-based experience and
	 * the TTL. On success the Alexa experience is set to UNKNOWN and every other field is copied
	 * from the current snapshot.
	 */
	final class ExperienceInfoListener implements ResultCallback<ExperienceInfo>
	{
		@Override
		public final void onResult(ExperienceInfo experienceInfo)
		{
			if (experienceInfo != null)
			{
				KarmaSnapshot.KarmaSnapshotBuilder localKarmaSnapshotBuilder = new KarmaSnapshot.KarmaSnapshotBuilder();
				localKarmaSnapshotBuilder.experience = RoutingController.this.routingInfo.experience;
				localKarmaSnapshotBuilder.routingEndpoint = RoutingController.this.routingInfo.routingEndpoint;
				localKarmaSnapshotBuilder.endpointMap = RoutingController.this.routingInfo.endpointMap;
				localKarmaSnapshotBuilder.mediaBrowseEndpoint = RoutingController.this.routingInfo.mediaBrowseEndpoint;
				localKarmaSnapshotBuilder.liveServicesEndpoint = RoutingController.this.routingInfo.liveServicesEndpoint;
				localKarmaSnapshotBuilder.catalogToken = RoutingController.this.routingInfo.catalogToken;
				localKarmaSnapshotBuilder.geoContext = RoutingController.this.routingInfo.geoContext;
				localKarmaSnapshotBuilder.geoBasedExperience = experienceInfo.experience;
				localKarmaSnapshotBuilder.ttlSeconds = experienceInfo.ttlSeconds;
				localKarmaSnapshotBuilder.alexaExperience = Contract.AlexaExperience.UNKNOWN;
				RoutingController.this.updateRoutingInfo(localKarmaSnapshotBuilder.build(), true);
				if (RoutingController.this.fetchTracker != null)
				{
					Log.i(RoutingController.logTag, "Routing refresh completed");
					boolean success = experienceInfo != null;
					fetchTracker.onFetchFinished(!success);
				}
			} else {
				Log.i(RoutingController.logTag, "Got null experience info");
				KarmaSnapshot.KarmaSnapshotBuilder localKarmaSnapshotBuilder = new KarmaSnapshot.KarmaSnapshotBuilder();
				// A geo-based experience still at LOADING is turned into OFFLINE so the failed
				// fetch does not leave it loading.
				if (RoutingController.this.routingInfo.geoBasedExperience == Contract.Experience.LOADING) {
					localKarmaSnapshotBuilder.geoBasedExperience = Contract.Experience.OFFLINE;
				}
				localKarmaSnapshotBuilder.experience = RoutingController.this.routingInfo.experience;
				localKarmaSnapshotBuilder.alexaExperience = RoutingController.this.routingInfo.alexaExperience;
				localKarmaSnapshotBuilder.routingEndpoint = RoutingController.this.routingInfo.routingEndpoint;
				localKarmaSnapshotBuilder.mediaBrowseEndpoint = RoutingController.this.routingInfo.mediaBrowseEndpoint;
				localKarmaSnapshotBuilder.liveServicesEndpoint = RoutingController.this.routingInfo.liveServicesEndpoint;
				localKarmaSnapshotBuilder.endpointMap = RoutingController.this.routingInfo.endpointMap;
				localKarmaSnapshotBuilder.catalogToken = RoutingController.this.routingInfo.catalogToken;
				localKarmaSnapshotBuilder.geoContext = RoutingController.this.routingInfo.geoContext;

				localKarmaSnapshotBuilder.ttlSeconds = RoutingController.this.routingInfo.ttlSeconds;
				RoutingController.this.updateRoutingInfo(localKarmaSnapshotBuilder.build(), true);

				// Here the tracker receives true, since experienceInfo is null.
				if (RoutingController.this.fetchTracker != null)
				{
					Log.i(RoutingController.logTag, "Routing refresh completed");
					boolean success = experienceInfo != null;
					fetchTracker.onFetchFinished(!success);
				}
			}
		}
	}
}
