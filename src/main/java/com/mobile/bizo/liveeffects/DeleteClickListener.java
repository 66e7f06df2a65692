/*
 * Forwards a tap on the delete button to the photo fragment's listener, passing the file that
 * fragment shows.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class DeleteClickListener implements android.view.View.OnClickListener {
    private PhotoFragment fragment;

    DeleteClickListener(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    public final void onClick(View v) {
        fragment.callback.delete(fragment.photoFile);
    }
}
