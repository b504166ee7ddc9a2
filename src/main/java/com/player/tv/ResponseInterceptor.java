/*
 * Rewrites the caching headers of each answer as it comes back, and leaves the request untouched.
 */
package com.player.tv;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor: marks successful answers cacheable for ten minutes, so that EPG lists
 * come from the cache while the channels are zapped through.
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A failed answer passes through unchanged and keeps its own caching headers.
        if (!response.isSuccessful()) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "max-age=600")
                .build();
    }
}
