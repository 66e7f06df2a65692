/*
 * Supplies PlayerItem objects through AllRecyclableGenericPool and adds synchronized bulk
 * operations: startUsed starts each item in the pool's used set, and releaseAvailable releases
 * each item in its available list.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.common.AllRecyclableGenericPool;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PlayerPool extends AllRecyclableGenericPool {

    @Override
    protected final Object onAllocatePoolItem() {
        return new PlayerItem(this);
    }

    public final synchronized void prepareUsed() {
	Iterator<PlayerItem> iterator = ((Set<PlayerItem>) getUsedItems()).iterator();
	while(iterator.hasNext()) {
	    PlayerItem item = iterator.next();
	    
	}
    }
    
    public final synchronized void startUsed() {
	Iterator<PlayerItem> iterator = ((Set<PlayerItem>) getUsedItems()).iterator();
	while(iterator.hasNext()) {
	    PlayerItem item = iterator.next();
	    // PlayerItem.start skips items whose prepared flag is false.
	    item.start();
	}
    }

    public final synchronized void releaseAvailable() {
	Iterator<PlayerItem> iterator = ((List<PlayerItem>) getAvailableItems()).iterator();
	while (iterator.hasNext()) {
	    PlayerItem item = iterator.next();
	    // Items still in use are not touched and keep their MediaPlayer.
	    item.release();
	}
    }
}
