/*
 * Lazily builds one OkHttp client shared by the whole app; the volatile field plus the double
 * check inside the class lock ensure concurrent first callers create it only once. The client
 * skips any proxy, has 5-second timeouts, adds an application and a network interceptor, and
 * caches on disk via MyApp's stored instance.
 */
package com.player.tv;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientProvider {
    private static volatile OkHttpClient httpClient;

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpClientProvider.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.proxy(Proxy.NO_PROXY);
                    builder.connectTimeout(5, TimeUnit.SECONDS);
                    builder.readTimeout(5, TimeUnit.SECONDS);
                    builder.writeTimeout(5, TimeUnit.SECONDS);
                    builder.addInterceptor(new AuthHeaderInterceptor());
                    builder.addNetworkInterceptor(new ResponseInterceptor());
                    builder.cache(new CacheFactory(MyApp.getInstance()).create());
                    httpClient = builder.build();
                }
            }
        }
        return httpClient;
    }
}
