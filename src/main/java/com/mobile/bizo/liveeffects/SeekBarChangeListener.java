/*
 * Links seek-bar drags to the video controller. A drag start shows the controller with a long
 * timeout, marks it as dragging and cancels the pending progress tick (message 2). Each user move
 * seeks the player and updates the time label. Release clears dragging, refreshes the progress and
 * play/pause state, restores the 3000 timeout and restarts the tick loop.
 */
package com.mobile.bizo.liveeffects;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    private VideoControllerView controller;

    SeekBarChangeListener(VideoControllerView view) {
        controller = view;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        controller.show(3600000);
        controller.dragging = true;
        controller.handler.removeMessages(2);
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (controller.mediaPlayer != null && fromuser) {
            // Progress is read as thousandths of the duration: with duration 240000, progress 250
            // seeks to 60000. The long product keeps long durations from overflowing int.
            long newPosition = ((long) controller.mediaPlayer.getDuration() * progress) / 1000L;
            controller.mediaPlayer.seekTo((int) newPosition);
            if (controller.currentTimeView != null) {
                controller.currentTimeView.setText(controller.formatTime((int) newPosition));
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        controller.dragging = false;
        controller.updateProgress();
        controller.updatePausePlay();
        controller.show(3000);
        controller.handler.sendEmptyMessage(2);
    }
}
