/*
 * Tests the start-up path from SplashActivity against the stub backend: the version check, the
 * update dialog and its cancel, downloading with progress and asking to install, the device report
 * and the data it saves, the crash handler, the HttpClient helpers and PackageInstaller session
 * results. The helpers find the dialog by its "update" tag and wait for the next activity the host
 * starts. Several tests host the dialog on a plain Activity to drive UpdateDialogFragment
 * directly.
 */
package com.player.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dsj9.tv.model.ChannelDatas;
import com.setting.MySettings;
import com.sun.net.httpserver.HttpServer;
import com.view.UpdateDialogFragment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import top.yogiczy.mytvlegacy.VoiceCaptureService;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppHarness {
    private static DialogFragment updateDialog(Activity activity) {
        // The same tag the tests use when they show the dialog themselves.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("update");
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static Intent startedActivity(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda hand the intent out; getNextStartedActivity consumes
        // the intent it returns, so the one found while polling must be kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // With V2.0 offered, the update dialog appears and shows the stub's version and content
        // texts.
        backend("V2.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> updateDialog(splash) != null);
        assertEquals("V2.0", text(updateDialog(splash), R.id.tv_update_version));
        assertEquals("修复已知问题", text(updateDialog(splash), R.id.tv_update_content));
    }

    @Test
    public void sameVersionReportsTheDeviceAndOpensThePlayer() throws Exception {
        // Version 1 leads straight on to PlayerActivity without a dialog.
        backend("1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = startedActivity(splash);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A random id stored under "rand" at first start, which must also appear in the data saved
        // to FILE_DATA.
        String rand = new MySettings(splash).getString("rand", null);
        assertNotNull(rand);
        String saved = FileStore.read(splash, ChannelDatas.FILE_DATA);
        assertTrue(saved, saved.contains("\"rand\":\"" + rand + "\""));
        // The stub's three channel entries are loaded and the first channel is current.
        assertEquals(3, ChannelDatas.data.size());
        assertEquals("CCTV-1", ChannelDatas.current.name);
        // The static userToken and N_TMUA are filled from the stub's replies.
        assertFalse(SplashActivity.userToken.isEmpty());
        assertEquals("LiveTV-Stub/1.0", SplashActivity.N_TMUA);

        // the next start reports the same rand
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A second start must leave the stored rand unchanged rather than make a new one.
        waitFor(() -> !SplashActivity.userToken.isEmpty() && new MySettings(splash).getString("rand", "").equals(rand));
    }

    @Test
    public void serverDownShowsTheFailure() throws Exception {
        // A local address at which the test expects the check to fail.
        new MySettings(RuntimeEnvironment.getApplication()).putString("server", "http://127.0.0.1:9");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> updateDialog(splash) != null);
        // The failure text appears in the dialog's size field.
        assertEquals("请检查服务器地址和网络", text(updateDialog(splash), R.id.tv_update_apk_size));
    }

    @Test
    public void cancelGoesOnToThePlayer() throws Exception {
        backend("2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> updateDialog(splash) != null);
        // Cancel closes the dialog; the device report then leads on to PlayerActivity.
        updateDialog(splash).getView().findViewById(R.id.tv_update_cancel).performClick();
        assertEquals(PlayerActivity.class.getName(), startedActivity(splash).getComponent().getClassName());
        // Either removed or no longer visible, since the dismissal may still be pending.
        assertTrue(updateDialog(splash) == null || !updateDialog(splash).isVisible());
    }

    @Test
    public void downloadsWithProgressAndAsksToInstall() throws Exception {
        backend("2");
        // Install permission is granted, so the download ends in an install intent rather than the
        // settings screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> updateDialog(splash) != null);
        View dialog = updateDialog(splash).getView();
        dialog.findViewById(R.id.tv_update_ok).performClick();
        // The OK button hides as soon as the download starts.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_update_ok).getVisibility());
        Intent install = startedActivity(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.luotuo.live.provider/files/tmpTV.apk", install.getData().toString());
        // The whole 200,000-byte file has been written to tmpTV.apk in the files directory.
        assertEquals(200_000, new File(splash.getFilesDir(), "tmpTV.apk").length());
        // Progress messages are handled on the main looper, so it is polled until the bar passes
        // 90.
        waitFor(() -> ((ProgressBar) dialog.findViewById(R.id.pb_downloading)).getProgress() > 90);

        // mode "1": the download starts at once, with nothing clicked, and follows a permanent redirect
        new File(splash.getFilesDir(), "tmpTV.apk").delete();
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", backend.url() + "/app.apk");
            // A 301 with length -1 sends no body, so the file only arrives if the client follows
            // Location to the stub's app.apk.
            exchange.sendResponseHeaders(301, -1);
            exchange.close();
        });
        moved.start();
        try {
            // A plain Activity hosts the dialog; the file still lands in the same files directory,
            // which belongs to the application.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UpdateDialogFragment.newInstance("1", "", "", "2", "http://127.0.0.1:" + moved.getAddress().getPort() + "/app.apk")
                    .show(activity.getFragmentManager(), "update");
            assertEquals(Intent.ACTION_VIEW, startedActivity(activity).getAction());
            assertEquals(200_000, new File(splash.getFilesDir(), "tmpTV.apk").length());
        } finally {
            // Stopped with no delay, even when an assertion fails.
            moved.stop(0);
        }
    }

    @Test
    public void forcedDownloadThatFailsOrMayNotInstallLeavesNoStuckDialog() throws Exception {
        backend("2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A path the stub does not serve, so the forced download fails.
        UpdateDialogFragment.newInstance("1", "", "", "2", backend.url() + "/nothing").show(activity.getFragmentManager(), "update");
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure the OK button returns and the progress bar hides, no install starts
        // and no partial file is left behind.
        waitFor(() -> updateDialog(activity).getView().findViewById(R.id.tv_update_ok).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, updateDialog(activity).getView().findViewById(R.id.pb_downloading).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "tmpTV.apk").exists());

        // without the right to install, the download leads to the settings screen and the dialog closes
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialogFragment.newInstance("1", "", "", "2", backend.url() + "/app.apk").show(other.getFragmentManager(), "update");
        // The unknown-sources settings screen opens, the dialog is removed and a toast asks for
        // the permission.
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, startedActivity(other).getAction());
        waitFor(() -> updateDialog(other) == null);
        assertEquals("请允许安装未知来源应用后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashIsLoggedAndStopsVoiceCapture() throws Exception {
        // Created first, so the crash handler has a running capture service to stop.
        VoiceCaptureService voice = Robolectric.buildService(VoiceCaptureService.class).create().get();
        // The log keeps growing across runs, so its old length is noted and only the text appended
        // by this crash is searched.
        File log = new File("/sdcard/luotuo_crash.log");
        log.getParentFile().mkdirs();
        long before = log.length();
        SecurityManager previous = System.getSecurityManager();
        // Allows every check except exit, turning the handler's System.exit(1) into an exception
        // the test catches instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Calls the app's default handler directly with a made-up exception, on the test
            // thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException exit) {
            assertEquals("exit 1", exit.getMessage());
        } finally {
            // Restored so later code can exit normally.
            System.setSecurityManager(previous);
        }
        assertTrue(new String(Files.readAllBytes(log.toPath())).substring((int) before).contains("IllegalStateException: boom"));
        assertTrue(shadowOf(voice).isStoppedBySelf());
    }

    @Test
    public void httpClientTalksToTheBackend() throws Exception {
        backend("3");
        SplashActivity.N_TMUA = "";
        // GET returns the response body as a string.
        assertTrue(HttpClient.httpGet(backend.url() + "/luotuon/getver", "UA").contains("\"appver\":\"3\""));
        assertTrue(HttpClient.httpGetWithToken(backend.url() + "/luotuon/epg?name=x", "UA", "t").contains("\"data\":[]"));
        assertTrue(HttpClient.httpPost(backend.url() + "/luotuon/report", "data={\"rand\":\"r1\"}").contains("\"rand\":\"r1\""));
        try {
            // A body without the data= form is refused and surfaces as an IOException.
            HttpClient.httpPost(backend.url() + "/luotuon/report", "nothing");
            throw new AssertionError("a refused post throws");
        } catch (Exception expected) {
            assertTrue(expected instanceof java.io.IOException);
        }
        // An unknown path gives an empty string, not an exception.
        assertEquals("", HttpClient.httpGet(backend.url() + "/nothing", "UA"));
    }

    @Test
    public void packageInstallerSessionIsCommittedAndItsResultHandled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[1000]);
        InstallHelper.install(activity, apk);
        // install commits exactly one PackageInstaller session.
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getAllSessions().size());
        shadowOf(Looper.getMainLooper()).idle();
        int toasts = ShadowToast.shownToastCount();
        // the installer fills in the status of the committed session
        PendingIntent result = PendingIntent.getBroadcast(activity, 0, new Intent("com.luotuo.live.INSTALL_RESULT")
                .setPackage(activity.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // Success shows no toast, as the unchanged toast count checks.
        result.send(activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // Pending user action starts the wrapped confirm intent from the application.
        result.send(activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(confirm.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Failure shows a toast with the installer's status message after a fixed prefix.
        result.send(activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_FAILED_INVALID_APK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("升级包安装失败：INSTALL_FAILED_INVALID_APK", ShadowToast.getTextOfLatestToast());
    }
}
