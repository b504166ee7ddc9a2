/*
 * Installs an APK file as an update of this same app through a PackageInstaller session. The file
 * is streamed into the session as base.apk. The session is then committed with a broadcast
 * PendingIntent, so the outcome arrives later as a broadcast. Failures before the commit only log
 * and show a toast asking for a manual install.
 */
package com.player.tv;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallHelper {

    public static void install(Context context, File file) {
        // Use package installer
        try {
            Log.i("luotuo_install", "IH begin");
            PackageInstaller pi = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams sp = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Restricting the session to this app's package name makes the install fail for an APK
            // of any other package.
            sp.setAppPackageName(context.getPackageName());
            int sessionId = pi.createSession(sp);
            PackageInstaller.Session s = pi.openSession(sessionId);
            Log.i("luotuo_install", "IH session opened");

            InputStream is = new FileInputStream(file);
            // Offset 0 and length -1 mean the size is not known up front and the data is streamed.
            OutputStream os = s.openWrite("base.apk", 0, -1); // no length for streaming
            byte[] buf = new byte[65536];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            Log.i("luotuo_install", "IH copy done");
            os.close();
            is.close();

            Intent result = new Intent("com.luotuo.live.INSTALL_RESULT");
            // setPackage limits the result broadcast so only this app receives it.
            result.setPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, 0, result, PendingIntent.FLAG_MUTABLE);
            IntentSender intentSender = pendingIntent.getIntentSender();

            Log.i("luotuo_install", "IH commit...");
            // commit returns at once; success, failure or a need for user confirmation is reported
            // only through the broadcast.
            s.commit(intentSender);
            Log.i("luotuo_install", "IH commit submitted");

        } catch (Exception e) {
            Log.i("luotuo_install", "session install failed: " + e.getMessage());
            e.printStackTrace();
            Toast.makeText(context, "升级包安装失败，请手动安装", Toast.LENGTH_LONG).show();
        }
    }
}
