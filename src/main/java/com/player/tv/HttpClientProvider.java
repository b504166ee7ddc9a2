package com.player.tv;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class HttpClientProvider {
    /**
     * Volatile, so the double-checked lock below never hands out a partly built client.
     */
    private static volatile c.u httpClient;

    /**
     * Built once with five-second timeouts, no proxy, and the interceptors and cache below. Needs
     * MyApp.onCreate to have run first.
     */
    public static c.u getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpClientProvider.class) {
                if (httpClient == null) {
                    c.u.a_2 builder = new c.u.a_2();
                    builder.a(Proxy.NO_PROXY);
                    builder.c(5, TimeUnit.SECONDS);
                    builder.a(5, TimeUnit.SECONDS);
                    builder.b(5, TimeUnit.SECONDS);
                    builder.a(new AuthHeaderInterceptor());
                    builder.b(new ResponseInterceptor());
                    builder.a(new CacheFactory(MyApp.getInstance()).create());
                    httpClient = builder.a();
                }
            }
        }
        return httpClient;
    }
}
