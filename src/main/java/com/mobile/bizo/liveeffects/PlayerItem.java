/*
 * Holds one MediaPlayer, created with the item, for a PlayerPool; start plays it only while the
 * prepared flag is true, and release frees it.
 */
package com.mobile.bizo.liveeffects;

import android.media.MediaPlayer;

public final class PlayerItem {

    private PlayerPool pool;
    private MediaPlayer player;
    private boolean prepared;

    
    public PlayerItem(PlayerPool pool) {
	this.pool = pool;
	player = new MediaPlayer();
    }

    public final void start() {
	if(prepared) {
	    player.start();
	}
    }

    public final void release() {
	player.release();
    }
}
