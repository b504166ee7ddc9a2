/*
 * Drives PlayerActivity's menus with keys and clicks, out of touch mode, with EPG lines for one
 * channel of the second category. It covers the channel menu's categories, channels and programme
 * list, a programme request that fails, the settings menu's decoder switch and category hiding,
 * and the media info table.
 */
package com.player.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.leanback.widget.VerticalGridView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.view.IJKVideoView;
import com.view.XVideoView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHarness {

    @Before
    public void start() throws Exception {
        // Out of touch mode, so requestFocus and key presses move focus as a remote control would.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // One programme at 00:00 and one at 23:59 mean that at nearly any time of day the first is
        // current and the second is still to come, which the marker assertions rely on.
        startPlayer("湖南卫视,00:00,快乐大本营", "湖南卫视,23:59,晚间新闻");
    }

    private String rowText(int listId, int position, int textId) {
        // position counts the list's attached child views, not adapter positions, so it only works
        // for rows that are on screen.
        return ((TextView) ((ViewGroup) player.findViewById(listId)).getChildAt(position).findViewById(textId)).getText().toString();
    }

    private void chooseSetting(int listId, int position) {
        ListView list = player.findViewById(listId);
        // The position is passed as both position and id; the 50 ms idle lets work posted by the
        // click run.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void channelMenuPlaysAChannelOfAnotherCategory() throws Exception {
        // Center opens the channel menu.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, player.findViewById(R.id.menu_channel).getVisibility());
        VerticalGridView categories = player.findViewById(R.id.list_classification);
        VerticalGridView channels = player.findViewById(R.id.list_channel);
        // Rows are bound after layout, so the test waits until three categories and three channels
        // are attached.
        waitFor(() -> categories.getChildCount() == 3 && channels.getChildCount() == 3);
        assertEquals("1  CCTV-1", rowText(R.id.list_channel, 0, R.id.tv_channel_name));

        // Focusing the second category refills the channel list with that category's channels.
        categories.getChildAt(1).requestFocus();
        waitFor(() -> rowText(R.id.list_channel, 0, R.id.tv_channel_name).equals("4  湖南卫视"));
        channels.getChildAt(0).requestFocus();
        VerticalGridView epg = player.findViewById(R.id.list_epg);
        // Focusing a channel loads its programmes; the two rows come from the two EPG lines.
        waitFor(() -> epg.getChildCount() == 2);
        // Only the current programme's row shows the animation, matching the 00:00 and 23:59
        // times.
        assertEquals(View.VISIBLE, epg.getChildAt(0).findViewById(R.id.lottieAnimationView).getVisibility());
        assertEquals(View.GONE, epg.getChildAt(1).findViewById(R.id.lottieAnimationView).getVisibility());

        // Clicking a channel row plays it and closes the menu.
        channels.getChildAt(1).performClick();
        assertTrue(playing().endsWith("zhejiang.m3u8"));
        assertEquals(View.GONE, player.findViewById(R.id.menu_channel).getVisibility());
    }

    @Test
    public void failedProgrammeAnswerLeavesTheMenuOpen() throws Exception {
        // A path the stub does not serve, so the programme request fails.
        SplashActivity.serverUrl = backend.url() + "/none";
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        VerticalGridView channels = player.findViewById(R.id.list_channel);
        waitFor(() -> channels.getChildCount() == 3);
        channels.getChildAt(1).requestFocus();
        // Waits until the HTTP client's dispatcher has no running calls, then idles once more so a
        // callback posted to the main thread has run before the check.
        waitFor(() -> HttpClientProvider.getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure fills no programme rows and does not close the menu.
        assertEquals(0, ((VerticalGridView) player.findViewById(R.id.list_epg)).getChildCount());
        assertEquals(View.VISIBLE, player.findViewById(R.id.menu_channel).getVisibility());
    }

    @Test
    public void decoderChoiceSwapsTheVideoView() {
        ViewGroup container = player.findViewById(R.id.video_container);
        // The IJK view is the one in the container at start.
        assertTrue(container.getChildAt(0) instanceof IJKVideoView);
        press(player, KeyEvent.KEYCODE_MENU);
        // Left item 0 is the decoder setting; picking it puts a drawable at index 2 of the
        // compound drawables, the right-hand one.
        chooseSetting(R.id.list_setting_left, 0);
        assertNotNull(((TextView) player.findViewById(R.id.txt_item_setting_selected)).getCompoundDrawables()[2]);
        // Right item 1 chooses the system decoder: the container's view is replaced by an
        // XVideoView, which reloads the current channel.
        chooseSetting(R.id.list_setting_right, 1);
        assertFalse(container.getChildAt(0) instanceof IJKVideoView);
        assertTrue(container.getChildAt(0) instanceof XVideoView);
        assertTrue(playing().endsWith("cctv1.m3u8"));

        // The toggle is now the XVideoView's own, so its pause path is exercised.
        player.findViewById(R.id.iv_play_pause).performClick();
        assertFalse(((VideoView) player.findViewById(R.id.video)).isPlaying());
        // Back closes the settings menu without finishing the activity.
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, player.findViewById(R.id.menu_settings).getVisibility());
        assertFalse(player.isFinishing());
    }

    @Test
    public void hiddenCategoryIsStruckThroughAndSkipped() {
        press(player, KeyEvent.KEYCODE_MENU);
        chooseSetting(R.id.list_setting_left, 1);
        // With left item 1 open, clicking right item 0 hides that category and draws its name
        // struck through.
        chooseSetting(R.id.list_setting_right, 0);
        TextView central = ((ViewGroup) player.findViewById(R.id.list_setting_right)).getChildAt(0).findViewById(R.id.txt_item_setting_right);
        assertEquals("央视", central.getText().toString());
        // Bitwise test for the strike-through flag among the text's paint flags.
        assertTrue((central.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        press(player, KeyEvent.KEYCODE_BACK);

        // From channel 1, down skips the hidden category's channels and lands on the first channel
        // after them.
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(playing().endsWith("hunan.m3u8"));
        // Up from there skips the hidden channels again and wraps to the last channel.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(playing().endsWith("szdushi.m3u8"));
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // The channel menu then offers only the two categories still shown.
        assertEquals(2, ((VerticalGridView) player.findViewById(R.id.list_classification)).getAdapter().getItemCount());
    }

    @Test
    public void mediaInfoShowsThePlayingChannel() {
        press(player, KeyEvent.KEYCODE_MENU);
        // Left item 2 opens the media info table, whose rows hold the channel, the stream URL and
        // the decoder.
        chooseSetting(R.id.list_setting_left, 2);
        ViewGroup table = player.findViewById(R.id.table_media_info);
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals("1  CCTV-1", ((TextView) table.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals("http://stream.example.com/live/cctv1.m3u8", ((TextView) table.getChildAt(1).findViewById(R.id.value)).getText().toString());
        assertEquals("IJK", ((TextView) table.getChildAt(2).findViewById(R.id.value)).getText().toString());
    }
}
