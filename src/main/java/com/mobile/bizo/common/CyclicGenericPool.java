package com.mobile.bizo.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic pool whose items are used again after they are recycled; a new item is allocated only
 * when none is available.
 * @param <T> items type
 */
public abstract class CyclicGenericPool<T> {
	private final List<T> availableItems;

	public CyclicGenericPool() {
		this(0);
	}

	/** Allocates size items up front. */
	public CyclicGenericPool(int size) {
		availableItems = new ArrayList<T>(size);
		for (int i = 0; i < size; ++i) {
			// Runs from the constructor, so a subclass's onAllocatePoolItem executes before that
			// subclass's own fields are initialised.
			availableItems.add(onAllocatePoolItem());
		}
	}

	protected abstract T onAllocatePoolItem();

	/** Called with every item obtainPoolItem hands out. */
	protected void onHandleObtainItem(T item) {
	}

	public synchronized T obtainPoolItem() {
		// Takes from the end so removal moves nothing; the item recycled last is handed out first.
		T item = availableItems.isEmpty() ? onAllocatePoolItem() : availableItems.remove(availableItems.size() - 1);
		onHandleObtainItem(item);
		return item;
	}

	public synchronized void recyclePoolItem(T poolItem) {
		// Items are not checked, so recycling one twice lets two callers obtain it.
		availableItems.add(poolItem);
	}

	/** The live list of items waiting to be obtained. */
	public synchronized List<T> getAvailableItems() {
		return availableItems;
	}
}
