/*
 * A Handler tied to one UpdateDialogFragment: message 10012 stores obj as the dialog's
 * downloadProgress and puts it on the progress bar; other codes are ignored.
 */
package com.view;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the download's progress (message 10012, the percentage in obj) in the update dialog.
 */
class ProgressHandler extends Handler {
    final UpdateDialogFragment dialog;

    ProgressHandler(UpdateDialogFragment updateDialogFragment) {
        dialog = updateDialogFragment;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 10012) {
            // obj must be an Integer; anything else throws ClassCastException, and a null obj
            // throws NullPointerException on unboxing.
            dialog.downloadProgress = (Integer) message.obj;
            dialog.progressBar.setProgress(dialog.downloadProgress);
        }
    }
}
