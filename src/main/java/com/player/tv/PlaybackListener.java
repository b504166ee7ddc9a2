package com.player.tv;

public interface PlaybackListener {
    void onStart();

    /**
     * Playback details arrive as strings, including the error code.
     */
    void onInfo(String errCode, String channelName, String vodTitle,
            String vodTime, String programName);

    void onStop();
}
