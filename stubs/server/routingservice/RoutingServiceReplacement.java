/*
 * Replacement for the routing service, which cannot be had here: /route, /experience and
 * /cdp/usage/GetAppStartupConfig on OkHttp's MockWebServer. Every answer is computed from the
 * request (COR, PFM, locale, token, trigger, device query) and this replacement's own region and
 * territory tables; routingEndpoint is its own address. No token: 403; no COR: 400.
 */
package routingservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class RoutingServiceReplacement extends Dispatcher {
    /** Region of each country; a country not listed is served by "eu". */
    private static final Map<String, String> REGION = new HashMap<>();
    /** Home marketplace of each region, and of the countries that have their own. */
    private static final Map<String, String> MARKETPLACE = new HashMap<>();
    /** Prime sign-up site of each marketplace. */
    private static final Map<String, String> SIGNUP_SITE = new HashMap<>();
    /** Countries with the full experience; the others get DOZER. */
    private static final Set<String> FULL = new HashSet<>(Arrays.asList(
            "US", "CA", "MX", "BR", "PR", "GB", "UK", "DE", "AT", "FR", "IT", "ES", "IN", "JP", "AU"));
    /** Countries with the full Alexa experience; other full-experience countries get LEGACY. */
    private static final Set<String> ALEXA_FULL = new HashSet<>(Arrays.asList("US", "GB", "UK", "DE", "JP", "IN"));
    private static final long TTL_SECONDS = 900;

    static {
        for (String c : new String[] {"US", "CA", "MX", "BR", "PR", "GU", "VI", "AS", "MP"}) {
            REGION.put(c, "na");
        }
        for (String c : new String[] {"JP", "AU", "IN", "SG"}) {
            REGION.put(c, "fe");
        }
        MARKETPLACE.put("na", "ATVPDKIKX0DER");
        MARKETPLACE.put("eu", "A1F83G8C2ARO7P");
        MARKETPLACE.put("fe", "A1VC38T7YXB528");
        MARKETPLACE.put("DE", "A1PA6795UKMFR9");
        MARKETPLACE.put("AT", "A1PA6795UKMFR9");
        MARKETPLACE.put("IN", "A21TJRUUN4KGV");
        SIGNUP_SITE.put("ATVPDKIKX0DER", "https://www.amazon.com");
        SIGNUP_SITE.put("A1F83G8C2ARO7P", "https://www.amazon.co.uk");
        SIGNUP_SITE.put("A1PA6795UKMFR9", "https://www.amazon.de");
        SIGNUP_SITE.put("A1VC38T7YXB528", "https://www.amazon.co.jp");
        SIGNUP_SITE.put("A21TJRUUN4KGV", "https://www.amazon.in");
    }

    private final String ownUrl;
    private final Gson gson = new Gson();
    /** The marketplace each token last asked /route with; the start-up config answers for it. */
    private final Map<String, String> marketplaceOfToken = new ConcurrentHashMap<>();

    public RoutingServiceReplacement(String ownUrl) {
        this.ownUrl = ownUrl;
    }

    /** Starts the replacement on 127.0.0.1 over plain HTTP; routingEndpoint points back at it. */
    public static MockWebServer startHttp() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.setDispatcher(new RoutingServiceReplacement("http://127.0.0.1:" + server.getPort() + "/"));
        return server;
    }

    /**
     * Starts an HTTPS tunnelling proxy on 127.0.0.1 that answers with the dispatcher for every host
     * it is asked to tunnel to, with the certificate that {@link #trusting} trusts.
     */
    public static MockWebServer startHttpsProxy(Dispatcher dispatcher, HeldCertificate certificate) throws Exception {
        MockWebServer server = new MockWebServer();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        server.useHttps(serverCertificates.sslSocketFactory(), true);
        server.setDispatcher(tunnelling(dispatcher));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** Answers CONNECT by turning the connection into TLS, then hands each request to the dispatcher. */
    public static Dispatcher tunnelling(final Dispatcher dispatcher) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return "CONNECT".equals(request.getMethod())
                        ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : dispatcher.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
    }

    /** A certificate for every host under the suffix. */
    public static HeldCertificate certificateFor(String hostSuffix) {
        return new HeldCertificate.Builder().addSubjectAlternativeName("*." + hostSuffix).build();
    }

    /** A client that sends HTTPS through the proxy and trusts its certificate; HTTP goes direct. */
    public static OkHttpClient trusting(MockWebServer httpsProxy, HeldCertificate certificate) {
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", httpsProxy.getPort()));
        return new OkHttpClient.Builder()
                .proxySelector(new ProxySelector() {
                    @Override
                    public List<Proxy> select(URI uri) {
                        return Collections.singletonList("https".equals(uri.getScheme()) ? proxy : Proxy.NO_PROXY);
                    }

                    @Override
                    public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
                    }
                })
                .sslSocketFactory(clientCertificates.sslSocketFactory(), clientCertificates.trustManager())
                .build();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String token = request.getHeader("x-amz-access-token");
        String cor = request.getHeader("x-amzn-cor");
        switch (path) {
            case "/route":
                if (token == null) {
                    return error(403, "missing token");
                }
                if (cor == null || cor.isEmpty()) {
                    return error(400, "missing COR");
                }
                return json(route(cor, request.getHeader("x-amzn-pfm"), request.getHeader("Accept-Language"), token));
            case "/experience":
                if (cor == null || cor.isEmpty()) {
                    return error(400, "missing COR");
                }
                JsonObject experience = new JsonObject();
                experience.addProperty("experience", experienceOf(cor));
                experience.addProperty("ttlSeconds", TTL_SECONDS);
                return json(experience);
            case "/cdp/usage/GetAppStartupConfig":
                if (token == null) {
                    return error(403, "missing token");
                }
                if (!"true".equals(request.getRequestUrl().queryParameter("territory"))
                        || request.getRequestUrl().queryParameter("deviceTypeID") == null) {
                    return error(400, "territory config needs territory=true and a deviceTypeID");
                }
                return json(territory(marketplaceOfToken.getOrDefault(token, MARKETPLACE.get("na"))));
            default:
                return error(404, "no such path " + path);
        }
    }

    private JsonObject route(String cor, String pfm, String locale, String token) {
        String region = regionOf(cor);
        String marketplace = pfm == null || pfm.isEmpty() ? marketplaceOf(cor) : pfm;
        marketplaceOfToken.put(token, marketplace);
        JsonObject routing = new JsonObject();
        routing.addProperty("experience", experienceOf(cor));
        routing.addProperty("ttlSeconds", TTL_SECONDS);
        JsonObject endpoints = new JsonObject();
        endpoints.addProperty("searchEndpoint", "https://search-" + region + ".routing.test/");
        endpoints.addProperty("playbackEndpoint", "https://playback-" + region + ".routing.test/");
        routing.add("endpointMap", endpoints);
        routing.addProperty("routingEndpoint", ownUrl);
        routing.addProperty("mediaBrowseEndpoint", "https://mediabrowse-" + region + ".routing.test/");
        routing.addProperty("liveServicesEndpoint", "https://live-" + region + ".routing.test/");
        routing.addProperty("geoContext", cor + ":" + marketplace);
        routing.addProperty("catalogToken", Integer.toHexString((cor + "|" + marketplace + "|" + locale).hashCode()));
        routing.addProperty("alexaExperience", ALEXA_FULL.contains(cor) ? "FULL" : FULL.contains(cor) ? "LEGACY" : "ROW");
        return routing;
    }

    private static JsonObject territory(String marketplace) {
        String site = SIGNUP_SITE.getOrDefault(marketplace, SIGNUP_SITE.get(MARKETPLACE.get("eu")));
        JsonObject config = new JsonObject();
        config.addProperty("avMarketplace", marketplace);
        config.addProperty("defaultPrimeMarketplace", marketplace);
        config.addProperty("defaultRetailMarketplace", marketplace);
        config.addProperty("primeSignupBaseUrl", site);
        config.addProperty("defaultVideoWebsite", site + "/video");
        config.addProperty("expiresAt", String.valueOf(System.currentTimeMillis() / 1000 + TTL_SECONDS));
        JsonObject response = new JsonObject();
        response.add("territoryConfig", config);
        return response;
    }

    private static String regionOf(String cor) {
        return REGION.getOrDefault(cor, "eu");
    }

    private static String marketplaceOf(String cor) {
        return MARKETPLACE.getOrDefault(cor, MARKETPLACE.get(regionOf(cor)));
    }

    private static String experienceOf(String cor) {
        return FULL.contains(cor) ? "CALTRAIN" : "DOZER";
    }

    private MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private static MockResponse error(int code, String message) {
        return new MockResponse().setResponseCode(code).setBody(message);
    }
}
