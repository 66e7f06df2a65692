/*
 * Clears the fragment's screenOn flag on any broadcast received. The intent's action is not
 * checked, so the registration decides which events count.
 */
package com.mobile.bizo.liveeffects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VideoReceiver extends BroadcastReceiver {

    private VideoFragment fragment;

    VideoReceiver(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.screenOn = false;
    }
}
