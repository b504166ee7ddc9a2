/*
 * Background version check for UpdateManager. It fetches the version JSON from the server's getver
 * path and stores its version and URL on the owner. It then tells the listener either the update
 * details or that no update is needed.
 */
package com.player.tv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新
 */
class UpdateChecker implements Runnable {
    final UpdateManager owner;
    final String url;

    UpdateChecker(UpdateManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public void run() {
        String jsonString;
        JSONObject json;
        try {
            jsonString = HttpClient.httpGet(url + "/luotuon/getver", "UA");
            // httpGet returns "" on any network error, which makes this throw JSONException, so
            // both connection failures and bad replies end in the failure message below.
            json = new JSONObject(jsonString);

            // 取版本
            owner.appVersion = json.optString("appver");
        } catch (JSONException e) {
            e.printStackTrace();
            owner.listener.onInfo("服务器连接失败", "请检查服务器地址和网络", "URL: " + url + "/luotuon/getver", "", "");
            return;
        }

        owner.appUrl = json.optString("appurl");

        // 检查需要在线更新吗？
        int d = 0;
        try {
            // Only the major number is compared. "v2.5" becomes "2.5" and then "2", giving d = 2,
            // so with versionCode 1 the update branch is taken. An unparsable version leaves d at
            // 0.
            String sv = json.optString("appver").toUpperCase().replace("V", "");
            int pp = sv.indexOf(".");
            if (pp >= 0) {
                sv = sv.substring(0, pp);
            }
            d = Integer.parseInt(sv);
        } catch (Exception ex) {
        }
        if (SplashActivity.versionCode < d) {
            // 需要升级
            owner.listener.onInfo(
                    json.optString("appsets"), json.optString("appsize"), json.optString("apptext"),
                    owner.appVersion, owner.appUrl);
        } else {
            owner.listener.onStop();
        }
    }
}
