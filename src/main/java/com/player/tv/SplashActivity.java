/*
 * Runs the start-up sequence. It fills an UpdateManager with device and network details and checks
 * for an update; once the check stops, it sends the device report. onComplete reads the saved
 * reply from the file named by ChannelDatas.FILE_DATA, copies the user fields into the statics
 * here and loads the channels, then opens PlayerActivity. The static fields are shared across the
 * process and keep their defaults until this has run.
 */
package com.player.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dsj9.tv.model.ChannelDatas;
import com.setting.MySettings;
import com.view.UpdateDialogFragment;

import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Start-up: checks for a newer app, then reports the device, which answers the channel list and
 * the user's details, and opens the player.
 */
public class SplashActivity extends Activity implements Callback {
    /**
     * The backend server, from MySettings "server".
     */
    public static String serverUrl;
    public static int versionCode;
    public static String userToken = "";
    public static String userIp = "";
    public static String userId = "";
    /**
     * The user agent that the backend asks for.
     */
    public static String N_TMUA = "";

    public UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MySettings settings = new MySettings(this);
        serverUrl = settings.getString("server", getString(R.string.default_server_url));
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        updateManager = new UpdateManager(this);
        updateManager.settings = settings;
        // The report goes to the "/luotuon/report" path of the configured server, while
        // checkUpdate gets the bare server URL.
        updateManager.serverUrl = serverUrl + "/luotuon/report";
        updateManager.region = Locale.getDefault().getCountry();
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        updateManager.networkType = network == null ? "none" : network.getTypeName();
        // Uses the saved "rand" value, or a fresh random UUID when none is stored.
        updateManager.randomId = settings.getString("rand", UUID.randomUUID().toString());
        updateManager.macAddress = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress();
        updateManager.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        updateManager.deviceModel = Build.MODEL;
        updateManager.appName = getString(R.string.app_name);
        updateManager.setCallback(this);
        // The device report is sent only from onStop, so it always follows the update check.
        updateManager.setListener(new UpdateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onInfo(final String updateMode, final String apkSize, final String updateContent,
                    final String versionName, final String downloadUrl) {
                // Posted to the UI thread, where fragments are shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateDialogFragment.newInstance(updateMode, apkSize, updateContent, versionName, downloadUrl)
                                .show(getFragmentManager(), "update");
                    }
                });
            }

            @Override
            public void onStop() {
                updateManager.reportDeviceInfo();
            }
        });
        updateManager.checkUpdate(serverUrl);
    }

    /**
     * The device report's reply is saved: take the user's details and channels from it and play.
     */
    @Override
    public void onComplete() {
        try {
            String reply = FileStore.read(this, ChannelDatas.FILE_DATA);
            JSONObject json = new JSONObject(reply);
            // optString gives an empty string for a missing key, so these fields are never null.
            userToken = json.optString("token");
            userIp = json.optString("ip");
            userId = json.optString("id");
            N_TMUA = json.optString("ua");
            // If the file is missing or is not JSON, nothing here changes, and the player still
            // opens with whatever ChannelDatas held before.
            ChannelDatas.load(reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The player opens even when loading failed; with no current channel, its play does
        // nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, PlayerActivity.class));
                finish();
            }
        });
    }
}
