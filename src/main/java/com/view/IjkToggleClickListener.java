/*
 * Handles a click on the play/pause button of an IJKVideoView. Each click flips the playback
 * state.
 */
package com.view;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.player.tv.PlayerActivity;
import com.player.tv.R;

class IjkToggleClickListener implements View.OnClickListener {
    final IJKVideoView videoView;
    IjkToggleClickListener(IJKVideoView ijkVideoView) {
        videoView = ijkVideoView;
    }
    @Override
    public void onClick(View view) {
        // isPlaying() picks the direction. Pausing cancels hideTimer and shows the play overlay
        // with the play icon; resuming does the reverse and starts the timer again.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.hideTimer.cancel();
            videoView.playView.setVisibility(View.VISIBLE);
            videoView.playPauseView.setBackgroundDrawable(ContextCompat.getDrawable(PlayerActivity.context, R.drawable.icon_play));
        } else {
            videoView.start();
            videoView.playView.setVisibility(View.INVISIBLE);
            videoView.hideTimer.start();
            videoView.playPauseView.setBackgroundDrawable(ContextCompat.getDrawable(PlayerActivity.context, R.drawable.icon_pause));
        }
    }
}
