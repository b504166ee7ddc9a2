/*
 * Toggles play/pause on an XVideoView when the remote's center or Enter key is pressed. It runs
 * the same steps as XToggleClickListener.
 */
package com.view;

import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import com.player.tv.PlayerActivity;
import com.player.tv.R;

class XToggleKeyListener implements View.OnKeyListener {
    final XVideoView videoView;
    XToggleKeyListener(XVideoView xVideoView) {
        videoView = xVideoView;
    }
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down events act, so each press flips the state once.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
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
                    // consumed, so that the key's release doesn't click the toggle back
                    return true;
            }
        }
        // Key-ups and every other key are not consumed, so D-pad navigation and the view's default
        // handling still work.
        return false;
    }
}
