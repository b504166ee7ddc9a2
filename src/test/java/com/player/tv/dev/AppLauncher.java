package com.player.tv.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.player.tv.PlayerActivity;
import com.player.tv.SplashActivity;
import com.setting.MySettings;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubBackend;

/**
 * Not a test (surefire's default includes don't match the name): the app's start under
 * Robolectric, its host here. Starts the stub backend, points the server setting at it, launches
 * SplashActivity, follows it to the player and prints the screen's texts; then each line read from
 * stdin is a remote key (DPAD_DOWN, MENU, 5 ...), "voice TEXT" or "channel N" (the
 * MovieControlReceiver broadcast), and the screen is printed again. Ends when stdin closes, saving
 * a PNG of the screen. Started by {@link RunApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class AppLauncher {
    private static final String EOF = "\u0004";
    private Activity activity;
    private String lastToast;

    @Test
    public void run() throws Exception {
        String version = System.getProperty("server.version", "1");
        StubBackend backend = StubBackend.start(0, version, new File("target/app.ap_"), new File("stubs/backend/stub"));
        System.out.println("[app] stub backend " + backend.url() + " offers version " + version);
        new MySettings(RuntimeEnvironment.getApplication()).putString("server", backend.url());
        // a TV: no touch mode, and it allows this app to install packages
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();

        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 1500 && !(activity instanceof PlayerActivity) && dialog() == null; i++) {
            tick();
        }
        settle();
        System.out.println("[app] web remote on port " + new MySettings(activity).getString("port", "8899"));
        printScreen();
        for (String line; !EOF.equals(line = lines.poll(16, TimeUnit.MILLISECONDS)); ) {
            if (line == null) {
                tick();
                continue;
            }
            if (!line.isEmpty()) {
                System.out.println("[app] > " + line);
                command(line);
                settle();
                printScreen();
            }
        }
        saveScreenshot(System.getProperty("app.screenshot", "target/app-screenshot.png"));
        backend.stop();
    }

    private void command(String line) {
        if (line.startsWith("voice ")) {
            broadcast(new Intent().putExtra("action", "voice").putExtra("text", line.substring(6).trim()));
        } else if (line.startsWith("channel ")) {
            broadcast(new Intent().putExtra("action", "channel").putExtra("number", Integer.parseInt(line.substring(8).trim())));
        } else {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + line.toUpperCase());
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                System.out.println("[app] unknown key: " + line);
                return;
            }
            Window window = window();
            boolean down = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            boolean up = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            if (!down && !up) {
                moveFocus(window.getDecorView(), code);
            }
        }
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent.setAction("com.luotuo.live.CONTROL"));
    }

    /**
     * What the system does with an arrow key that no view takes: focus moves that way.
     */
    private static void moveFocus(View root, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = root.findFocus();
        View next = focused == null ? null : focused.focusSearch(direction);
        if (focused == null) {
            root.restoreDefaultFocus();
        } else if (next != null) {
            next.requestFocus(direction);
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private Window window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow() : activity.getWindow();
    }

    /** Runs the main looper for one frame and follows the activities that the app starts. */
    private void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Thread.sleep(16);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return;
        }
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivity.class.getName())) {
            activity = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        } else {
            System.out.println("[app] the app starts " + next.getAction() + " " + next.getData());
        }
    }

    /** Gives answers from the network time to arrive. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            tick();
        }
    }

    private void printScreen() {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        if (dialog() != null) {
            System.out.println("[screen] dialog:");
        }
        print(window().getDecorView());
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("[screen] toast: " + toast);
        }
        lastToast = toast;
    }

    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof VideoView) {
            VideoView video = (VideoView) v;
            System.out.println("[screen]   video " + (video.isPlaying() ? "playing " : "paused ") + shadowOf(video).getVideoPath());
        }
        if (v instanceof TextView) {
            TextView text = (TextView) v;
            View parent = (View) v.getParent();
            String mark = v.isFocused() || v.isSelected() || (parent.isFocused() && !(parent instanceof AdapterView)) || parent.isSelected() ? "> " : "";
            String struck = (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0 ? " (struck through)" : "";
            String check = text.getCompoundDrawables()[2] != null ? " ✓" : "";
            if (text.getText().length() > 0 || !check.isEmpty()) {
                System.out.println("[screen]   " + mark + text.getText() + struck + check);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }

    private void saveScreenshot(String png) throws Exception {
        View decor = window().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screenshot " + png);
    }
}
