/*
 * Dialog button handler that dismisses the dialog and closes the activity hosting the camera view.
 */
package com.mobile.bizo.liveeffects;

import android.app.Activity;
import android.content.DialogInterface;

final class CloseActivityOnClickListener implements DialogInterface.OnClickListener {
    private CameraBridgeViewLive view;

    CloseActivityOnClickListener(CameraBridgeViewLive cameraBridgeViewLive) {
        this.view = cameraBridgeViewLive;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((Activity) this.view.getContext()).finish();
    }
}
