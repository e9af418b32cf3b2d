package com.amazon.tv.routing.service;

import android.content.Context;
import android.util.Log;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.device.token.TokenFetcher;

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.t;
import okhttp3.u;
import okhttp3.x;
import okhttp3.z;

/** This class is to add authentication method to the okhttp client */
public class AuthTokenInterceptor implements t {

    private static final String TAG = DeviceInfo.truncateTag(AuthTokenInterceptor.class.getSimpleName());

    private Context context;
    private TokenManagement tokenManagement;
    private MAPAccountManager accountManager;

    private TokenFetcher.Logger logger;
    private TokenFetcher.SessionTracker sessionTracker;

    public AuthTokenInterceptor(final Context context) {
        this.context = context;
        this.tokenManagement = new TokenManagement(context);
        this.accountManager = new MAPAccountManager(context);
        this.logger = new TokenFetcher.Logger();
        this.sessionTracker = new TokenFetcher.SessionTracker();
    }

    /** This function reads the token and set it to the header for authentication */
    @Override
    public final ab a(t.a_2 chain) {
        String oauthToken = TokenFetcher.fetchAccessToken(
                tokenManagement, context, accountManager.getAccount());
        ab response;
        z originalRequest = chain.a();

        // Without a token the request is never sent. A 403 with an empty text body is returned
        // instead, and RoutingMetricsInterceptor treats 403 as an auth error and does not retry
        // it.
        if (oauthToken == null || oauthToken.isEmpty()) {
            Log.wtf(TAG, "Null or empty MAP Token received before making service request");
            ab.a_2 builder = new ab.a_2();
            builder.b = x.HTTP_2;
            builder.c = 403;
            // The unsent request is attached so callers can still see what was blocked.
            builder.a = chain.a();
            ac body = ac.a(u.a("text/plain; charset=utf-8"), "");
            builder.g = body;
            builder.d = "Request to services blocked because MAP Token was null or empty";
            response = builder.a();
        } else {
            // The token travels in the x-amz-access-token header of a rebuilt request, and only
            // that rebuilt request is passed on.
            z.a_2 newRequestBuilder = originalRequest.a();
            newRequestBuilder.b("x-amz-access-token", oauthToken);
            z newRequest = newRequestBuilder.a();
            response = chain.a(newRequest);
        }
        return response;
    }
}
