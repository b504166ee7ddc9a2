/*
 * Checks PlayerActivity's playback on the stub's channels: switching by arrow and digit keys, the
 * channel bar's now-and-next lines, control broadcasts, the play and pause controls, and
 * ChannelDatas' import and selection rules. The EPG lines give CCTV-1 programmes at 00:00 and
 * 23:59, CCTV-2 only one at 23:59 and CCTV-5 two early ones.
 */
package com.player.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dsj9.tv.model.ChannelDatas;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppHarness {
    @Before
    public void start() throws Exception {
        // Times 00:00, 00:01 and 23:59 make the expectations hold at nearly any time of day: after
        // 00:01 both CCTV-5 programmes have begun, so the later one is current and none follows.
        startPlayer("CCTV-1,00:00,早间新闻", "CCTV-1,23:59,深夜剧场", "CCTV-2,23:59,只有以后",
                "CCTV-5,00:00,第一场", "CCTV-5,00:01,第二场");
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void waitForProgrammes(String now, String next) throws InterruptedException {
        // Polls, because the programmes come from an asynchronous HTTP request.
        waitFor(() -> text(R.id.tv_current_name).equals(now) && text(R.id.tv_next_name).equals(next));
    }

    @Test
    public void keysSwitchChannelsAndTheBar() throws Exception {
        assertTrue(playing().endsWith("cctv1.m3u8"));
        // Down moves to the next channel number.
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(playing().endsWith("cctv2.m3u8"));
        assertEquals("2", text(R.id.tv_bar_num));
        assertEquals("CCTV-2", text(R.id.tv_bar_name));
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        // Two ups from channel 2 wrap around, 2 to 1 to 9, the last channel; down from 9 wraps
        // back to 1.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("9", text(R.id.tv_bar_num));
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1", text(R.id.tv_bar_num));
        // Digit 5 switches to channel 5 straight away.
        press(player, KeyEvent.KEYCODE_5);
        assertEquals("浙江卫视", text(R.id.tv_bar_name));
        assertTrue(playing().endsWith("zhejiang.m3u8"));
        // A 0 pressed right after keeps channel 5 on the bar.
        press(player, KeyEvent.KEYCODE_0);
        assertEquals("浙江卫视", text(R.id.tv_bar_name));
    }

    @Test
    public void barShowsTheProgrammeNowAndNext() throws Exception {
        // For CCTV-1 the 00:00 programme is current and the 23:59 one is next.
        waitForProgrammes("早间新闻", "深夜剧场");
        assertEquals("00:00", text(R.id.tv_current_time));
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        // CCTV-2's only programme starts at 23:59, so nothing is current yet and the placeholder
        // text fills the now line.
        waitForProgrammes("暂无节目", "只有以后");
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        // The CCTV-5 lines: both programmes have started, so the later one is current and the
        // placeholder fills the next line.
        waitForProgrammes("第二场", "暂无节目");
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        // A channel with no EPG lines gets the placeholder on both lines.
        waitForProgrammes("暂无节目", "暂无节目");
        // Six simulated seconds pass the 5000 ms hide delay set by the last show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, player.findViewById(R.id.channel_bar).getVisibility());
    }

    @Test
    public void broadcastsControlThePlayer() throws Exception {
        // Voice texts step to the next and previous channel; the receiver runs later, hence the
        // polling.
        player.sendBroadcast(new Intent("com.luotuo.live.CONTROL").putExtra("action", "voice").putExtra("text", "下一个"));
        waitFor(() -> playing().endsWith("cctv2.m3u8"));
        player.sendBroadcast(new Intent("com.luotuo.live.CONTROL").putExtra("action", "voice").putExtra("text", "上一个"));
        waitFor(() -> playing().endsWith("cctv1.m3u8"));
        // A channel action with number 7 switches to channel 7, whose name then appears on the
        // bar.
        player.sendBroadcast(new Intent("com.luotuo.live.CONTROL").putExtra("action", "channel").putExtra("number", 7));
        waitFor(() -> text(R.id.tv_bar_name).equals("北京新闻"));
        // This voice text closes the player.
        player.sendBroadcast(new Intent("com.luotuo.live.CONTROL").putExtra("action", "voice").putExtra("text", "返回"));
        waitFor(() -> player.isFinishing());
    }

    @Test
    public void toggleAndPlayIconPauseAndPlay() throws Exception {
        // Out of touch mode, so requestFocus on the toggle succeeds.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        VideoView video = player.findViewById(R.id.video);
        View toggle = player.findViewById(R.id.iv_play_pause);
        View playIcon = player.findViewById(R.id.iv_play);
        // Clicking the toggle while playing pauses and brings up the big play icon.
        toggle.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, playIcon.getVisibility());
        // The play icon resumes playback and hides itself.
        playIcon.performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.INVISIBLE, playIcon.getVisibility());

        assertTrue(toggle.requestFocus());
        // With the toggle focused, center toggles playback instead of opening the channel menu.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(video.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.menu_channel).getVisibility());
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(video.isPlaying());
        // Four seconds pass the 3000 ms of hideTimer, so the toggle is hidden while playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, toggle.getVisibility());
    }

    @Test
    public void channelDatasRules() {
        // The line without a comma is skipped, so two channels come in as numbers 10 and 11, and
        // data grows from the stub's three entries to four.
        ChannelDatas.importData("导入", "甲,http://a/1\nno comma\n乙,http://a/2\n");
        assertEquals(4, ChannelDatas.data.size());
        assertEquals(10, ChannelDatas.find(10).num);
        assertEquals("http://a/2", ChannelDatas.find(11).url);
        // Importing again under the same name replaces the earlier import: still four entries, the
        // new channel takes 10 and 11 is gone.
        ChannelDatas.importData("导入", "丙,http://a/3");
        assertEquals(4, ChannelDatas.data.size());
        assertEquals("丙", ChannelDatas.find(10).name);
        assertEquals(null, ChannelDatas.find(11));

        // Selecting 99, which does not exist, leaves channel 1 current.
        ChannelDatas.select(99);
        assertEquals(1, ChannelDatas.current.num);
        ChannelDatas.select(10);
        // The saved JSON starts with the current channel's number.
        assertTrue(ChannelDatas.getDataJson().startsWith("{\"current\":10,"));
    }
}
