/*
 * Runnable that issues one GET with SplashActivity.N_TMUA as the user agent and discards the
 * reply.
 */
package com.player.tv;

/**
 * 异步获取URL但不关心结果
 */
final class UrlFetchTask implements Runnable {
    final String url;

    UrlFetchTask(String url) {
        this.url = url;
    }

    public void run() {
        HttpClient.httpGet(url, SplashActivity.N_TMUA);
    }
}
