/*
 * Shared base of the Robolectric tests. backend() starts a StubBackend on a fresh temporary
 * directory holding the channel list, the given EPG lines and a 200,000-byte app.apk, and points
 * both the saved "server" setting and SplashActivity.serverUrl at it. startPlayer() adds the
 * channel data and a free remote port, then launches PlayerActivity. The fields hold what stopAll
 * tears down after each test. press and waitFor run the main looper by hand so that posted work
 * and callbacks from background threads reach the views before assertions.
 */
package com.player.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.dsj9.tv.model.ChannelDatas;
import com.setting.MySettings;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubBackend;

/** What the tests share: the stub backend on test data, the player, keys and waiting. */
public abstract class AppHarness {
    static final File CHANNELS = new File("stubs/backend/stub/channels.json");
    StubBackend backend;
    ActivityController<PlayerActivity> controller;
    PlayerActivity player;

    @After
    public void stopAll() {
        // The null checks let teardown run after tests that never started the player or the
        // backend.
        if (controller != null) {
            controller.destroy();
        }
        if (backend != null) {
            backend.stop();
        }
    }

    /** The stub backend offering version, with the stub's channels and these EPG lines. */
    void backend(String version, String... epgLines) throws IOException {
        File dir = Files.createTempDirectory("stub").toFile();
        // Each test gets its own directory, but always the same channels.json.
        Files.copy(CHANNELS.toPath(), new File(dir, "channels.json").toPath());
        Files.write(new File(dir, "epg.txt").toPath(), Arrays.asList(epgLines));
        File apk = new File(dir, "app.apk");
        // A file of zeros; the download tests check that exactly 200,000 bytes arrive.
        Files.write(apk.toPath(), new byte[200_000]);
        backend = StubBackend.start(0, version, apk, dir);
        // Both the stored setting and the static field are pointed at the stub, so code reading
        // either one reaches it.
        new MySettings(RuntimeEnvironment.getApplication()).putString("server", backend.url());
        SplashActivity.serverUrl = backend.url();
    }

    /** The player on the stub's channels and these EPG lines, its web remote on a free port. */
    void startPlayer(String... epgLines) throws IOException {
        // Version "1" is the one StartupTest uses for the path that opens the player without an
        // update dialog.
        backend("1", epgLines);
        // The file's contents are wrapped under a "data" key before ChannelDatas loads them.
        ChannelDatas.load("{\"data\":" + new String(Files.readAllBytes(CHANNELS.toPath()), StandardCharsets.UTF_8) + "}");
        // Binding port 0 yields a free port; the socket is closed again before the player starts
        // so the player can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            new MySettings(RuntimeEnvironment.getApplication()).putString("port", String.valueOf(socket.getLocalPort()));
        }
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        player = controller.get();
    }

    String playing() {
        // Robolectric's shadow records the path given to the VideoView, so this is the last URL
        // loaded, whether or not it is playing.
        return shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath();
    }

    static void press(Activity activity, int keyCode) {
        // Both down and up are sent and the looper is then idled, so handlers of either event and
        // any work they post have run before the caller checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, roughly five seconds; the sleep gives
        // background threads such as HTTP calls time to finish. The condition is tested before
        // each round, so one that already holds returns at once.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
