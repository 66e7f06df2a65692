package com.mobile.bizo.liveeffects;

import android.widget.SeekBar;

/**
 * Seeks the player while the user drags the bar.
 */
final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    private VideoControllerView v;

    SeekBarChangeListener(VideoControllerView view) {
        v = view;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        // A very long timeout keeps the controller visible during the drag, and progress updates
        // stop.
        v.show(3600000);
        v.dragging = true;
        v.handler.removeMessages(2);
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (v.mediaPlayer != null && fromuser) {
            // Progress runs from 0 to 1000; at 250 of a 60000 ms video the position is 15000. The
            // long math avoids int overflow.
            long newPosition = ((long) v.mediaPlayer.getDuration() * progress) / 1000L;
            v.mediaPlayer.seekTo((int) newPosition);
            if (v.currentTimeView != null) {
                v.currentTimeView.setText(v.formatTime((int) newPosition));
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        v.dragging = false;
        v.updateProgress();
        v.updatePausePlay();
        v.show(3000);
        // This restarts the periodic progress updates.
        v.handler.sendEmptyMessage(2);
    }
}
