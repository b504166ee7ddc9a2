/*
 * The parent video view with PlayerSettings read once at construction; the three listeners the
 * parent put on playView and playPauseView are replaced by the Ijk variants, so setVideoPath's
 * simulated click goes to IjkPlayClickListener.
 */
package com.view;

import android.content.Context;

import app.player.PlayerSettings;

/**
 * The IJK decoder's view: the video view with the player settings applied. Unless background play
 * is enabled, it pauses when its window is hidden.
 */
public class IJKVideoView extends XVideoView {
    private PlayerSettings settings;

    public IJKVideoView(Context context) {
        super(context);
        settings = new PlayerSettings(context);
        playView.setOnClickListener(new IjkPlayClickListener(this));
        playPauseView.setOnClickListener(new IjkToggleClickListener(this));
        playPauseView.setOnKeyListener(new IjkToggleKeyListener(this));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, INVISIBLE or GONE alike, pauses unless background play is
        // on; nothing here resumes when the window shows again.
        if (visibility != VISIBLE && !settings.isBackgroundPlayEnabled()) {
            pause();
        }
    }
}
