/*
 * Adds an access token to each outgoing OkHttp request, or answers the request itself when no
 * token can be had. The token and account managers are built once from the Context, and each call
 * to intercept fetches the token afresh for the current account, so no token is kept here.
 */
package com.amazon.tv.routing.service;

import android.content.Context;
import android.util.Log;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.device.token.TokenFetcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** This class is to add authentication method to the okhttp client */
public class AuthTokenInterceptor implements Interceptor {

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
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Fetched on every request, so a token that changes between calls is picked up without
        // rebuilding the client.
        String oauthToken = TokenFetcher.fetchAccessToken(
                tokenManagement, context, accountManager.getAccount());
        Response response;
        Request originalRequest = chain.request();

        // An empty token is handled like a missing one: chain.proceed is never called, so nothing
        // reaches the network and later interceptors in the chain do not run.
        if (oauthToken == null || oauthToken.isEmpty()) {
            Log.wtf(TAG, "Null or empty MAP Token received before making service request");
            Response.Builder builder = new Response.Builder();
            builder.protocol(Protocol.HTTP_2);
            // The caller gets a synthetic 403 with an empty text body; Retrofit treats it as
            // unsuccessful, so response.body() in the callback is null.
            builder.code(403);
            builder.request(chain.request());
            ResponseBody body = ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), "");
            builder.body(body);
            builder.message("Request to services blocked because MAP Token was null or empty");
            response = builder.build();
        } else {
            Request.Builder newRequestBuilder = originalRequest.newBuilder();
            // header() replaces any existing value for this name instead of adding a second one.
            newRequestBuilder.header("x-amz-access-token", oauthToken);
            Request newRequest = newRequestBuilder.build();
            response = chain.proceed(newRequest);
        }
        return response;
    }
}
