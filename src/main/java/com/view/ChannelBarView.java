/*
 * Shows a channel's number and name at once, clears the four programme fields and asks the server
 * for the channel's programmes over HTTP. The answer is taken by EpgCallback, which is given this
 * view, and EpgHandler, which is built over it. A single hideRunnable hides the bar again five
 * seconds after the latest show, so quick switches keep it on screen.
 */
package com.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dsj9.tv.model.ChannelObject;
import com.player.tv.HttpClientProvider;
import com.player.tv.R;
import com.player.tv.SplashActivity;

import okhttp3.Request;

/**
 * The bar shown on each channel switch: number, name, and the programme now and next.
 */
public class ChannelBarView extends LinearLayout {
    TextView numView;
    TextView nameView;
    TextView currentProgramTime;
    TextView currentProgramName;
    TextView nextProgramTime;
    TextView nextProgramName;
    /**
     * Built with this view, so messages it handles can reach the bar's text fields.
     */
    Handler handler = new EpgHandler(this);
    /**
     * One shared instance, so removeCallbacks in show can find and cancel a hide that is still
     * pending.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ChannelBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_channel_bar, this);
        setBackgroundResource(R.color.menu_background);
        numView = (TextView) findViewById(R.id.tv_bar_num);
        nameView = (TextView) findViewById(R.id.tv_bar_name);
        currentProgramTime = (TextView) findViewById(R.id.tv_current_time);
        currentProgramName = (TextView) findViewById(R.id.tv_current_name);
        nextProgramTime = (TextView) findViewById(R.id.tv_next_time);
        nextProgramName = (TextView) findViewById(R.id.tv_next_name);
        // Hidden until the first show.
        setVisibility(GONE);
    }

    /**
     * Shows channel and asks for its programmes; hides again after five seconds.
     */
    public void show(ChannelObject channel) {
        numView.setText(String.valueOf(channel.num));
        nameView.setText(channel.name);
        // Cleared first, so a previous channel's programmes do not stay on the bar while the new
        // request is pending.
        currentProgramTime.setText("");
        currentProgramName.setText("");
        nextProgramTime.setText("");
        nextProgramName.setText("");
        setVisibility(VISIBLE);
        HttpClientProvider.getHttpClient().newCall(epgRequest(channel)).enqueue(new EpgCallback(this));
        // Removing before posting restarts the countdown: switching at 0 s and again at 3 s hides
        // the bar at 8 s, not 5 s.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 5000);
    }

    /**
     * The request for channel's programmes of today.
     */
    public static Request epgRequest(ChannelObject channel) {
        // Uri.encode percent-encodes the name, so spaces and non-ASCII names stay one query value;
        // serverUrl is read again on every call.
        return new Request.Builder()
                .url(SplashActivity.serverUrl + "/luotuon/epg?name=" + Uri.encode(channel.name))
                .build();
    }
}
