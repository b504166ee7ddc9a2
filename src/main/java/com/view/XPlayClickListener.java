/*
 * Handles a click on the play overlay of an XVideoView: it starts playback, hides the overlay,
 * starts hideTimer and switches the play/pause button to the pause icon.
 */
package com.view;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.player.tv.PlayerActivity;
import com.player.tv.R;

class XPlayClickListener implements View.OnClickListener {
    final XVideoView videoView;
    XPlayClickListener(XVideoView xVideoView) {
        videoView = xVideoView;
    }
    @Override
    public void onClick(View view) {
        videoView.start();
        videoView.playView.setVisibility(View.INVISIBLE);
        videoView.hideTimer.start();
        videoView.playPauseView.setBackgroundDrawable(ContextCompat.getDrawable(PlayerActivity.context, R.drawable.icon_pause));
    }
}
