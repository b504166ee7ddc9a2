/*
 * Click handler for the update dialog's cancel button: it closes the dialog and has the host
 * activity's update manager report the device info.
 */
package com.view;

import android.view.View;

import com.player.tv.SplashActivity;

/**
 * Closes the update dialog; start-up goes on as when no update is needed.
 */
class CancelClickListener implements View.OnClickListener {
    final UpdateDialogFragment dialog;

    CancelClickListener(UpdateDialogFragment updateDialogFragment) {
        dialog = updateDialogFragment;
    }

    @Override
    public void onClick(View view) {
        // The cast needs the dialog to be shown from a SplashActivity; any other host throws
        // ClassCastException here.
        SplashActivity activity = (SplashActivity) dialog.getActivity();
        dialog.dismiss();
        activity.updateManager.reportDeviceInfo();
    }
}
