/*
 * Click listener that opens the fragment's dim color dialog on every click of its view.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private CameraFragment fragment;

    ActionClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.showDimColorDialog();
    }
}
