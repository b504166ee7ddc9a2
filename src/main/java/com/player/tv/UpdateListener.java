/*
 * Callbacks through which an update check reports; onInfo carries either an offered update or a
 * failure to reach the server, as five strings.
 */
package com.player.tv;

public interface UpdateListener {
    void onStart();

    /**
     * A newer app is offered, or the server can't be reached; the details arrive as strings.
     */
    void onInfo(String updateMode, String apkSize, String updateContent,
            String versionName, String downloadUrl);

    void onStop();
}
