/*
 * Forwards a tap on the share button to the photo fragment's listener with the file being shown.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class ShareClickListener implements android.view.View.OnClickListener {
    private PhotoFragment fragment;

    ShareClickListener(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    public final void onClick(View v) {
        fragment.callback.share(fragment.photoFile);
    }
}
