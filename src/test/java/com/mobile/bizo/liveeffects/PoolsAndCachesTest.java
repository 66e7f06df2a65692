/*
 * Checks three helpers directly. PlayerPool moves items between used and available lists.
 * BitmapCache decodes files asynchronously with optional down-sampling, keeps them in memory and
 * evicts by a byte budget. ThumbnailSampleSizeCalculator picks a sample size from a thumbnail size
 * and a memory bound. Cache loads report through Callback, whose queue lets a test block up to ten
 * seconds for the result.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoolsAndCachesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * shouldLoad returns the flag given at construction, and each delivered bitmap is queued. A
	 * test can therefore both decline a load and wait for an accepted one.
	 */
	private static final class Callback implements BitmapLoadCallback {
		final BlockingQueue<Bitmap> loaded = new LinkedBlockingQueue<Bitmap>();
		final boolean load;

		Callback(boolean load) {
			this.load = load;
		}

		@Override
		public boolean shouldLoad() {
			return load;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap) {
			loaded.add(bitmap);
		}
	}

	/**
	 * Writes a blank ARGB_8888 PNG of the given size into the app's files directory and returns
	 * the file.
	 */
	private File png(String name, int width, int height) throws Exception {
		File file = new File(context.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static Bitmap load(BitmapCache cache, File file) throws Exception {
		Callback callback = new Callback(true);
		cache.loadAsync(file, callback);
		// Returns null if nothing is delivered within ten seconds.
		return callback.loaded.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void playerPoolReusesRecycledItemsOnce() {
		PlayerPool pool = new PlayerPool();
		Object a = pool.obtainPoolItem();
		Object b = pool.obtainPoolItem();
		pool.recyclePoolItem(a);
		// Recycling a twice, and recycling an item the pool never handed out, leave a single copy
		// of a in the available list.
		pool.recyclePoolItem(a);
		pool.recyclePoolItem(new PlayerItem(pool));
		assertEquals(List.of(a), pool.getAvailableItems());
		assertSame(a, pool.obtainPoolItem());

		// recycleAllItems returns b, still in use, to the available list along with a, which was
		// obtained again above.
		pool.recycleAllItems();
		assertEquals(Set.of(a, b), new HashSet<Object>(pool.getAvailableItems()));
		assertTrue(pool.getUsedItems().isEmpty());
		pool.releaseAvailable();
	}

	@Test
	public void bitmapCacheDecodesSampledOnceAndEvictsByBytes() throws Exception {
		File first = png("first.png", 400, 300);
		BitmapCache cache = new BitmapCache(context, 1 << 20);
		cache.setSampleSizeCalculator(new MaxPixelsSampleSizeCalculator(10000));
		// A callback that declines must never receive a bitmap, even though the same file is
		// loaded right after.
		Callback declining = new Callback(false);
		cache.loadAsync(first, declining);
		Bitmap bitmap = load(cache, first);
		// With a 10000-pixel limit, the 400x300 image is decoded at a quarter of each side: 100x75
		// = 7500 pixels. Half size, 200x150 = 30000 pixels, would exceed the limit.
		assertEquals(100, bitmap.getWidth());
		assertEquals(75, bitmap.getHeight());
		assertTrue(declining.loaded.isEmpty());
		// With the file deleted, the second load can only come from memory, and it must return the
		// same Bitmap object.
		assertTrue(first.delete());
		assertSame(bitmap, load(cache, first));
		cache.clear();
		assertNull(cache.getCached(first));

		// The budget is exactly one full 400x300 ARGB bitmap, 400 * 300 * 4 = 480000 bytes, so
		// caching the third evicts the second.
		BitmapCache fullSize = new BitmapCache(context, 400 * 300 * 4);
		File second = png("second.png", 400, 300);
		File third = png("third.png", 400, 300);
		assertEquals(400, load(fullSize, second).getWidth());
		assertNotNull(load(fullSize, third));
		assertNull(fullSize.getCached(second));
		assertNotNull(fullSize.getCached(third));
	}

	@Test
	public void gallerySampleSizeTakesThumbOrMemoryBound() {
		// In the first case 1200 / 4 = 300, the thumb size. In the second, 2000 / 300 is under 7,
		// yet 8 is expected, so the 4e5 bound decides there.
		assertEquals(4, new ThumbnailSampleSizeCalculator(300, 16e6f).computeSampleSize(1200, 1200));
		assertEquals(8, new ThumbnailSampleSizeCalculator(300, 4e5f).computeSampleSize(2000, 2000));
	}
}
