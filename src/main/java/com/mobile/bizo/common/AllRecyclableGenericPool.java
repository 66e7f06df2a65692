package com.mobile.bizo.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Generic pool that has recycle methods that remembers all obtained items to be able to recycle all of them at once if needed.
 * @param <T> items type
 */
public abstract class AllRecyclableGenericPool<T> extends CyclicGenericPool<T> {
	
	/**
	 * Holds every item obtained and not yet recycled, so recycleAllItems can return them all.
	 */
	protected Set<T> usedItems = Collections.synchronizedSet(new HashSet<T>());
	
	public AllRecyclableGenericPool() {
		super();
	}
	
	public AllRecyclableGenericPool(int size) {
		super(size);
	}
	
	@Override
	protected void onHandleObtainItem(T result) {
		synchronized(this) {
			usedItems.add(result);
		}
		super.onHandleObtainItem(result);
	}
	
	@Override
	public synchronized void recyclePoolItem(T poolItem) {
		// Items not obtained through this pool, or already recycled, are ignored, so a double
		// recycle never puts an item back twice.
		if(usedItems.contains(poolItem)) {
			usedItems.remove(poolItem);
			super.recyclePoolItem(poolItem);
		}
	}
	
	public synchronized void recycleAllItems() {
		// Removing through the iterator keeps the set consistent while each item goes back to the
		// parent pool.
		Iterator<T> it = usedItems.iterator();
		
		while(it.hasNext()) {
			T item = it.next();
			it.remove();
			super.recyclePoolItem(item);
		}
	}
	
	public synchronized Set<T> getUsedItems() {
		// Read-only view of the live set, not a copy; iterating it needs the set's lock.
		return Collections.unmodifiableSet(usedItems);
	}
}
