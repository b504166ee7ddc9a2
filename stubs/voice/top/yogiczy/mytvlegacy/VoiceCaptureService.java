package top.yogiczy.mytvlegacy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for another program's voice capture service, which this app can't have: it captures
 * nothing. It only remembers its running instance, so that stopInstance() stops it.
 */
public class VoiceCaptureService extends Service {
    private static VoiceCaptureService instance;

    public static void stopInstance() {
        if (instance != null) {
            instance.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
