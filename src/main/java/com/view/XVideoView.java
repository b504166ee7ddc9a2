/*
 * Inflates a layout with a VideoView and two controls and wires the X listener classes onto them.
 * setVideoPath clears the recorded size, loads the URL, shows the toggle and starts playback by
 * clicking playView; once the MediaPlayer is prepared, the listener records the frame size that
 * getVideoSize returns. start, pause and isPlaying go straight to the VideoView.
 */
package com.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.player.tv.R;

/**
 * The system decoder: the platform's MediaPlayer in a VideoView, with a big play icon (playView),
 * a play/pause toggle (playPauseView) and hideTimer, which hides the toggle while playing.
 */
public class XVideoView extends FrameLayout {
    VideoView videoView;
    View playView;
    View playPauseView;
    CountDownTimer hideTimer;
    private String videoSize = "";

    public XVideoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_video, this);
        videoView = (VideoView) findViewById(R.id.video);
        playView = findViewById(R.id.iv_play);
        playPauseView = findViewById(R.id.iv_play_pause);
        // Interval and total are both 3000 ms, so onTick does no work and only onFinish acts;
        // nothing in this class starts the timer.
        hideTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                playPauseView.setVisibility(View.INVISIBLE);
            }
        };
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // For a 1280-by-720 stream this gives "1280x720".
                videoSize = mediaPlayer.getVideoWidth() + "x" + mediaPlayer.getVideoHeight();
            }
        });
        playView.setOnClickListener(new XPlayClickListener(this));
        playPauseView.setOnClickListener(new XToggleClickListener(this));
        playPauseView.setOnKeyListener(new XToggleKeyListener(this));
    }

    /**
     * Plays url, showing the toggle until hideTimer hides it.
     */
    public void setVideoPath(String url) {
        // Cleared first, so getVideoSize gives "" until the new stream is prepared instead of the
        // previous stream's size.
        videoSize = "";
        videoView.setVideoPath(url);
        playPauseView.setVisibility(View.VISIBLE);
        // Playback starts through playView's click listener rather than videoView.start(), so
        // whatever that listener also does runs too, including the replacement a subclass
        // installs.
        playView.performClick();
    }

    /**
     * "widthxheight" once the stream is prepared, else "".
     */
    public String getVideoSize() {
        return videoSize;
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }
}
