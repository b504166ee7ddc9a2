/*
 * Receives PackageInstaller results. It launches the system confirmation screen when the user must
 * approve, and shows a toast with the installer's message on any failure; success triggers no
 * action here.
 */
package com.player.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;
import android.widget.Toast;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status extra is treated as a failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // NEW_TASK is needed because a receiver's context is not an activity.
            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(confirm);
        } else if (status != PackageInstaller.STATUS_SUCCESS) {
            String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            Log.i("luotuo_install", "install result failed, status=" + status + ", msg=" + msg);
            Toast.makeText(context, "升级包安装失败：" + msg, Toast.LENGTH_LONG).show();
        }
    }
}
