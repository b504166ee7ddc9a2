/*
 * OkHttp interceptor that copies the user token, IP and id from SplashActivity's static fields
 * into headers on every outgoing request. It then passes the rebuilt request down the chain.
 */
package com.player.tv;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {
    public AuthHeaderInterceptor() {
    }

    private Request.Builder addAuthHeaders(Request.Builder builder, Request request) {
        // Add auth
        builder.addHeader("user-token", SplashActivity.userToken);
        // addHeader appends, so a request that already carries one of these headers ends up with
        // two values for it.
        builder.addHeader("user-ip",SplashActivity.userIp);
        builder.addHeader("user-id",SplashActivity.userId);

        return builder;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        addAuthHeaders(builder, request);
        // The original request is left unchanged; only the rebuilt copy with the extra headers is
        // sent on.
        return chain.proceed(builder.build());
    }
}
