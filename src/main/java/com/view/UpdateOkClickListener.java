/*
 * Handles the OK button of UpdateDialogFragment. It checks that the app may install packages, then
 * hides both buttons, shows the progress bar and starts a DownloadThread. The same button is used
 * for retry after a failed download.
 */
package com.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class UpdateOkClickListener implements View.OnClickListener {
    final UpdateDialogFragment dialog;
    final Button okButton;
    final Button cancelButton;

    UpdateOkClickListener(UpdateDialogFragment updateDialogFragment, Button okButton, Button cancelButton) {
        dialog = updateDialogFragment;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Activity activity = dialog.getActivity();
            if (activity != null) {
                // From Android 8 without install permission, the user is sent to the settings page
                // first, and no download starts. This avoids downloading a file that couldn't be
                // installed.
                if (!activity.getPackageManager().canRequestPackageInstalls()) {
                    //前往设置未知来源应用界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.parse("package:" + dialog.getActivity().getPackageName()));
                    dialog.getActivity().startActivity(intent);
                    Toast.makeText(dialog.getActivity(), "请允许安装未知来源应用后重试", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // With an empty URL the click does nothing. Each click with a URL starts a new thread,
        // which is why the button is hidden first.
        if (!TextUtils.isEmpty(dialog.downloadUrl)) {
            okButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            dialog.progressBar.setVisibility(View.VISIBLE);
            dialog.new DownloadThread().start();
        }
    }
}
