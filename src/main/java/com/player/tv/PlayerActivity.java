/*
 * Runs the full-screen player, and other code reaches it through the static instance, as
 * ChannelDatas.select does to play. onCreate builds the views, starts the web remote's HttpServer
 * on the saved port and plays ChannelDatas.current. Remote keys change channel through
 * ChannelDatas.select, so every change ends in play. OK and MENU open the channel and settings
 * menus, which take over key handling while they are visible. Hidden categories are boolean
 * settings named "Hide" plus the category name. The channel menu and the up and down keys skip
 * them; the number keys do not.
 */
package com.player.tv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.dsj9.tv.model.ChannelData;
import com.dsj9.tv.model.ChannelDatas;
import com.dsj9.tv.model.ChannelObject;
import com.dsj9.tv.model.Epg;
import com.google.gson.Gson;
import com.setting.MySettings;
import com.view.ChannelBarView;
import com.view.IJKVideoView;
import com.view.XVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.channel.AssetReader;
import app.channel.ChannelImportHandler;
import app.channel.ChannelInfoHandler;
import app.channel.ChannelListHandler;
import app.player.MediaInfoTable;
import app.server.core.http.HttpServer;
import app.server.core.http.handler.HttpRequest;
import app.server.core.http.handler.HttpResponse;
import app.server.core.http.handler.RequestHandler;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Plays the current channel full screen, with the channel bar, the channel menu (OK key), the
 * settings menu (MENU key) and the web remote's server.
 */
public class PlayerActivity extends Activity {
    /**
     * ChannelDatas.select reads this from other threads and posts play to this activity's UI
     * thread; it is null when no player exists.
     */
    public static PlayerActivity instance;
    /**
     * Set to this activity in onCreate and never cleared.
     */
    public static Context context;
    /**
     * Row height of the menus' lists.
     */
    public static int itemHeight;

    /**
     * Index 0 is the default decoder and gives IJKVideoView; only an exact match of DECODERS[1]
     * gives XVideoView.
     */
    private static final String[] DECODERS = {"IJK", "系统"};
    /**
     * Positions in the settings menu's left list, in the order showSettingsMenu adds its items;
     * position 1 is the category-hiding entry.
     */
    private static final int SETTING_DECODER = 0;
    private static final int SETTING_MEDIA_INFO = 2;

    private MySettings settings;
    private XVideoView videoView;
    private ChannelBarView channelBar;
    private View channelMenu;
    private VerticalGridView classificationList;
    private VerticalGridView channelList;
    private VerticalGridView epgList;
    /**
     * The channel whose programmes were requested last; an answer for any other channel is
     * dropped.
     */
    private ChannelObject epgChannel;
    private View settingsMenu;
    private ListView settingLeftList;
    private ListView settingRightList;
    private TableLayout mediaInfoTable;
    private ArrayList<SettingItem> settingItems;
    private SettingsListAdapter settingsAdapter;
    private SettingListAdapter settingAdapter;
    /**
     * The left-list position chosen last, which tells chooseSettingValue what a click in the right
     * list means.
     */
    private int settingPosition;
    private HttpServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        instance = this;
        context = this;
        // One twelfth of the screen height: a screen 1080 pixels high gives 90.
        itemHeight = getResources().getDisplayMetrics().heightPixels / 12;
        settings = new MySettings(this);
        channelBar = (ChannelBarView) findViewById(R.id.channel_bar);
        channelMenu = findViewById(R.id.menu_channel);
        classificationList = (VerticalGridView) findViewById(R.id.list_classification);
        channelList = (VerticalGridView) findViewById(R.id.list_channel);
        epgList = (VerticalGridView) findViewById(R.id.list_epg);
        // the programmes are only shown: arrow keys go between categories and channels
        epgList.setFocusable(false);
        settingsMenu = findViewById(R.id.menu_settings);
        settingLeftList = (ListView) findViewById(R.id.list_setting_left);
        settingRightList = (ListView) findViewById(R.id.list_setting_right);
        mediaInfoTable = (TableLayout) findViewById(R.id.table_media_info);
        settingLeftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseSetting(position);
            }
        });
        settingRightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseSettingValue(position);
            }
        });

        // The port is stored as text; a value that isn't a number throws NumberFormatException
        // here and stops onCreate.
        server = new HttpServer(Integer.parseInt(settings.getString("port", getString(R.string.default_web_port))));
        server.addHandler("/", new RequestHandler() {
            @Override
            public void handle(HttpRequest request, HttpResponse response) {
                response.send(AssetReader.readAssetFile("index.html"), "text/html; charset=utf-8");
            }
        });
        server.addHandler("/channels", new ChannelListHandler());
        server.addHandler("/select", new ChannelInfoHandler());
        server.addHandler("/import", new ChannelImportHandler());
        // If start fails, for example because the port is taken, the error is only printed and the
        // player runs without the web remote.
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The video view must exist before play, which calls setVideoPath on it.
        createVideoView();
        play();
    }

    @Override
    protected void onDestroy() {
        server.stop();
        // Cleared only if it is still this activity, so a newer player created before this one is
        // destroyed keeps its instance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private String decoder() {
        return settings.getString("decoder", DECODERS[0]);
    }

    private void createVideoView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.video_container);
        // Removing the old view first means a decoder change replaces the player instead of adding
        // a second one.
        container.removeAllViews();
        // Any stored value other than DECODERS[1], an unknown one included, falls back to
        // IJKVideoView.
        videoView = DECODERS[1].equals(decoder()) ? new XVideoView(this) : new IJKVideoView(this);
        container.addView(videoView);
    }

    /**
     * Plays ChannelDatas.current and shows it in the channel bar.
     */
    public void play() {
        ChannelObject channel = ChannelDatas.current;
        // With no current channel nothing is played, and the channel bar stays as it was.
        if (channel == null) {
            return;
        }
        videoView.setVideoPath(channel.url);
        channelBar.show(channel);
    }

    public void switchChannel(int num) {
        // Every channel change goes through ChannelDatas.select, which calls play back on the UI
        // thread; a number no channel has is ignored.
        ChannelDatas.select(num);
    }

    public void nextChannel() {
        stepChannel(1);
    }

    public void prevChannel() {
        stepChannel(-1);
    }

    /**
     * Moves step channels on, wrapping round, through the categories that aren't hidden.
     */
    private void stepChannel(int step) {
        ArrayList<ChannelObject> channels = new ArrayList<>();
        for (ChannelData category : visibleCategories()) {
            channels.addAll(category.channels);
        }
        if (channels.isEmpty()) {
            return;
        }
        // indexOf gives -1 when the current channel is hidden or missing, so step 1 lands on index
        // 0 and step -1 on -2, which wraps to the second-to-last. With 5 channels and the current
        // one at index 4, step 1 gives 5 % 5 = 0; at index 0, step -1 gives (-1 + 5) % 5 = 4.
        int index = channels.indexOf(ChannelDatas.current) + step;
        switchChannel(channels.get((index + channels.size()) % channels.size()).num);
    }

    private ArrayList<ChannelData> visibleCategories() {
        ArrayList<ChannelData> categories = new ArrayList<>();
        for (ChannelData category : ChannelDatas.data) {
            // Categories with the same name share one flag.
            if (!settings.getBoolean("Hide" + category.name)) {
                categories.add(category);
            }
        }
        return categories;
    }

    private boolean menuOpen() {
        return channelMenu.getVisibility() == View.VISIBLE || settingsMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a menu is visible, keys that its lists leave unhandled trigger no player action.
        if (menuOpen()) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digit keys select by channel number directly, so only channels numbered 0 to 9 can
            // be reached this way, hidden categories included.
            switchChannel(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                prevChannel();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextChannel();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showChannelMenu();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showSettingsMenu();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Closes an open menu, else leaves.
     */
    @Override
    public void onBackPressed() {
        if (menuOpen()) {
            channelMenu.setVisibility(View.GONE);
            settingsMenu.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Categories, the focused category's channels and the focused channel's programmes, the
     * playing channel focused.
     */
    private void showChannelMenu() {
        // Rebuilt on each opening, so categories hidden and channels imported since the last
        // opening show up.
        ArrayList<ChannelData> categories = visibleCategories();
        ArrayObjectAdapter categoryItems = new ArrayObjectAdapter(new ClassificationPresenter(itemHeight));
        categoryItems.addAll(0, categories);
        final ArrayObjectAdapter channelItems = new ArrayObjectAdapter(new ChannelNamePresenter(itemHeight));
        final ArrayObjectAdapter epgItems = new ArrayObjectAdapter(new EpgPresenter());
        classificationList.setAdapter(new MenuAdapter(categoryItems, new ClickablePresenter.ClickListener() {
            @Override
            public void onClick(View view, Presenter.ViewHolder viewHolder, Object item, int position) {
                channelList.requestFocus();
            }
        }, new ClickablePresenter.FocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, Presenter.ViewHolder viewHolder, Object item,
                    int position) {
                // Only gaining focus refills the middle column; losing it leaves the last
                // category's channels listed.
                if (hasFocus) {
                    channelItems.clear();
                    channelItems.addAll(0, ((ChannelData) item).channels);
                }
            }
        }));
        channelList.setAdapter(new MenuAdapter(channelItems, new ClickablePresenter.ClickListener() {
            @Override
            public void onClick(View view, Presenter.ViewHolder viewHolder, Object item, int position) {
                channelMenu.setVisibility(View.GONE);
                switchChannel(((ChannelObject) item).num);
            }
        }, new ClickablePresenter.FocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, Presenter.ViewHolder viewHolder, Object item,
                    int position) {
                if (hasFocus) {
                    // Each channel that gains focus starts a new fetch; epgChannel makes sure only
                    // the focused channel's programmes are shown.
                    showEpg((ChannelObject) item, epgItems);
                }
            }
        }));
        epgList.setAdapter(new MenuAdapter(epgItems, null, null));

        // Focuses the category that holds the playing channel and fills the channel column ahead
        // of time, because no focus event has filled it yet. If no visible category holds the
        // current channel, the channel column starts empty.
        for (int i = 0; i < categories.size(); i++) {
            int position = categories.get(i).channels.indexOf(ChannelDatas.current);
            if (position >= 0) {
                classificationList.setSelectedPosition(i);
                channelItems.addAll(0, categories.get(i).channels);
                channelList.setSelectedPosition(position);
            }
        }
        channelMenu.setVisibility(View.VISIBLE);
        // Focus starts on the channel column, and a channel gaining focus fetches its programmes.
        channelList.requestFocus();
    }

    /**
     * Lists channel's programmes in epgItems, fetched as the channel bar's are.
     */
    private void showEpg(final ChannelObject channel, final ArrayObjectAdapter epgItems) {
        // Recorded before the request so that the callback can tell whether focus has moved on
        // since.
        epgChannel = channel;
        // Cleared at once so the previous channel's programmes never stay beside the new channel.
        epgItems.clear();
        HttpClientProvider.getHttpClient().newCall(ChannelBarView.epgRequest(channel)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Unsuccessful answers are closed here because their body is never read.
                    response.close();
                    return;
                }
                Epg epg = new Gson().fromJson(response.body().string(), Epg.class);
                // getData runs here on the network thread, so the on-air flag is set before the
                // list reaches the UI.
                final List<Epg.DataBean> programmes = epg == null ? null : epg.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the UI thread, where epgChannel is also written, so it
                        // compares against the latest focus; an answer that arrives after focus
                        // has moved is discarded.
                        if (epgChannel == channel && programmes != null) {
                            epgItems.addAll(0, programmes);
                        }
                    }
                });
            }
        });
    }

    private void showSettingsMenu() {
        // The hide entry offers every category, hidden ones included, so that a hidden category
        // can be shown again.
        ArrayList<String> categories = new ArrayList<>();
        for (ChannelData category : ChannelDatas.data) {
            categories.add(category.name);
        }
        settingItems = new ArrayList<>();
        // The order must match SETTING_DECODER and SETTING_MEDIA_INFO; the media-info entry has no
        // values and shows the table instead.
        settingItems.add(new SettingItem(getString(R.string.setting_decoder), new ArrayList<>(Arrays.asList(DECODERS))));
        settingItems.add(new SettingItem(getString(R.string.setting_hide), categories));
        settingItems.add(new SettingItem(getString(R.string.setting_media_info), new ArrayList<String>()));
        settingsAdapter = new SettingsListAdapter(this, settingItems, 0);
        settingLeftList.setAdapter(settingsAdapter);
        // The right column holds a placeholder until an entry on the left is chosen.
        settingRightList.setAdapter(new PlaceholderAdapter());
        settingRightList.setVisibility(View.VISIBLE);
        mediaInfoTable.setVisibility(View.GONE);
        settingsMenu.setVisibility(View.VISIBLE);
        settingLeftList.requestFocus();
    }

    /**
     * Shows the values of the settings menu's entry at position, or the media info.
     */
    private void chooseSetting(int position) {
        settingPosition = position;
        settingsAdapter.setSelectedIndex(position);
        // Media info replaces the right list with a table built fresh each time from the current
        // channel, the decoder and the video size.
        boolean mediaInfo = position == SETTING_MEDIA_INFO;
        settingRightList.setVisibility(mediaInfo ? View.GONE : View.VISIBLE);
        mediaInfoTable.setVisibility(mediaInfo ? View.VISIBLE : View.GONE);
        if (mediaInfo) {
            mediaInfoTable.removeAllViews();
            MediaInfoTable table = new MediaInfoTable(this, mediaInfoTable);
            ChannelObject channel = ChannelDatas.current;
            table.addRowFromResource(R.string.media_info_channel, channel == null ? "" : channel.num + "  " + channel.name);
            table.addRowFromResource(R.string.media_info_url, channel == null ? "" : channel.url);
            table.addRowFromResource(R.string.media_info_decoder, decoder());
            table.addRowFromResource(R.string.media_info_size, videoView.getVideoSize());
            return;
        }
        ArrayList<String> values = settingItems.get(position).values;
        settingAdapter = new SettingListAdapter(this, values, 0);
        if (position == SETTING_DECODER) {
            // Marks the decoder in use; the other entries open with no value marked.
            settingAdapter.setSelectedPosition(values.indexOf(decoder()));
        }
        settingRightList.setAdapter(settingAdapter);
        settingRightList.requestFocus();
    }

    /**
     * The decoder's value replays the channel with it; a category's value hides or shows it.
     */
    private void chooseSettingValue(int position) {
        // settingPosition gives the click its meaning: 0 sets the decoder, and any other position
        // toggles a category's hide flag; only 1 can reach here, because 2 shows no list.
        String value = (String) settingAdapter.getItem(position);
        if (settingPosition == SETTING_DECODER) {
            settings.putString("decoder", value);
            settingAdapter.setSelectedPosition(position);
            // Changing the decoder recreates the video view and restarts the current channel on
            // it.
            createVideoView();
            play();
            settingRightList.requestFocus();
        } else {
            // Flips the flag; the channel menu and the up and down keys pick up the change the
            // next time they are used.
            settings.putBoolean("Hide" + value, !settings.getBoolean("Hide" + value));
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A menu list's adapter with its click and focus listeners.
     */
    private static class MenuAdapter extends ClickablePresenter {
        private ClickListener clickListener;
        private FocusChangeListener focusListener;

        MenuAdapter(ObjectAdapter items, ClickListener clickListener, FocusChangeListener focusListener) {
            super(items);
            this.clickListener = clickListener;
            this.focusListener = focusListener;
        }

        @Override
        public ClickListener getClickListener() {
            return clickListener;
        }

        @Override
        public FocusChangeListener getFocusListener() {
            return focusListener;
        }
    }
}
