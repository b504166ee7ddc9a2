/*
 * Holds the device fields and server URL used by the update tasks, and starts each task on its own
 * thread. The tasks write back appVersion and appUrl and report through callback and listener.
 */
package com.player.tv;

import android.content.Context;
import android.os.Handler;

import com.setting.MySettings;

public class UpdateManager {
    public MySettings settings;
    public String serverUrl;
    public String region;
    public String networkType;
    public String randomId;
    public String appName;
    public String macAddress;
    public String androidId;
    public String deviceModel;
    public String appUrl;

    String appVersion = "V1.0";
    Context context;
    Callback callback;
    UpdateListener listener;
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
     * manager must be created on a thread that has one.
     */
    private Handler handler = new UpdateMessageHandler(this);

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * The public fields and setCallback must be filled in first, since the reporter reads them on
     * its own thread.
     */
    public void reportDeviceInfo() {
        (new Thread(new DeviceInfoReporter(this))).start();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * setListener must be called first, because the checker calls the listener from the worker
     * thread.
     */
    public void checkUpdate(String url) {
        (new Thread(new UpdateChecker(this, url))).start();
    }
}
