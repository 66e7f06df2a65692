package com.mobile.bizo.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {
	
	/**
	 * Must open a fresh stream on every call: the image is read up to three times, for bounds, for
	 * region decoding and for the full decode.
	 */
	public static interface BitmapStreamObtainer {
		InputStream openBitmapInputStream() throws FileNotFoundException;
	}
	
	public static interface Downsampler {
		int getSampleSize(int width, int height);
	}
	
	public static class ConstantDownsampler implements Downsampler {
		public final int sampleSize;
		
		public ConstantDownsampler(int sampleSize) {
			this.sampleSize = sampleSize;
		}
		
		@Override
		public int getSampleSize(int width, int height) {
			return sampleSize;
		}
		
	}
	
	public static class MinSizeDownsampler implements Downsampler {
		private long minPixels;
		
		public MinSizeDownsampler(long minPixels) {
			this.minPixels = minPixels;
		}
		
		@Override
		public int getSampleSize(int width, int height) {
			return getMinSizeSampleSize(width, height, minPixels);
		}
		
		public static int getMinSizeSampleSize(int width, int height, long minPixels) {
			// Largest power of two whose sampled image still holds at least minPixels, e.g.
			// 4000x3000 with minPixels 1,000,000 gives sqrt(12)=3.46, log2 1.79, floor 1, so 2.
			// Never less than 1.
			return Math.max(1, (int) Math.pow(2, Math.floor(Util.log2(Math.sqrt(1.0 * width * height / minPixels)))));
		}
		
	}
	
	public static int getMinSizeSampleSize(int width, int height, long minPixels) {
		return MinSizeDownsampler.getMinSizeSampleSize(width, height, minPixels);
	}
	
	public static class MaxSizeDownsampler implements Downsampler {
		private long maxPixels;
		
		public MaxSizeDownsampler(long maxPixels) {
			this.maxPixels = maxPixels;
		}
		
		@Override
		public int getSampleSize(int width, int height) {
			return getMaxSizeSampleSize(width, height, maxPixels);
		}
		
		public static int getMaxSizeSampleSize(int width, int height, long maxPixels) {
			// Smallest power of two whose sampled image fits in maxPixels, e.g. 4000x3000 with
			// maxPixels 1,000,000 gives log2 1.79, ceil 2, so 4. Never less than 1.
			return Math.max(1, (int) Math.pow(2, Math.ceil(Util.log2(Math.sqrt(1.0 * width * height / maxPixels)))));
		}
		
	}
	
	public static int getMaxSizeSampleSize(int width, int height, long maxPixels) {
		return MaxSizeDownsampler.getMaxSizeSampleSize(width, height, maxPixels);
	}
	
	/**
	 * Loads bitmap from specified uri into inBitmap, using outBitmap as a helper buffer. Workflow is as follows:
	 * <ol>
	 * <li>Decode bounds of specified image.
	 * <li>If the image has more pixels than inBitmap can hold, decode it region by region through outBitmap and draw the regions
	 * scaled into inBitmap. If that fails, continue with the next steps.
	 * <li>Calculate sample size for both inBitmap and outBitmap and decode into the one that allows the smaller sample size.
	 * <li>If the image was decoded into outBitmap, draw it scaled into inBitmap.
	 * </ol>
	 * 
	 * Both bitmaps have to be mutable. Requires Android 4.4+.
	 * 
	 * @param context
	 * @param uri
	 * @param inBitmap
	 * @param outBitmap
	 */
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void loadBitmap(final Context context, final Uri uri, final Bitmap inBitmap, final Bitmap outBitmap) {
		loadBitmap(new BitmapStreamObtainer() {
			@Override
			public InputStream openBitmapInputStream() throws FileNotFoundException {
				return context.getContentResolver().openInputStream(uri);
			}
		}, inBitmap, outBitmap);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void loadBitmap(BitmapStreamObtainer streamObtainer, Bitmap inBitmap, Bitmap outBitmap) {
		try {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				throw new RuntimeException("Android 4.4+ required");
			}
			
			checkBitmapMutable(inBitmap);
			checkBitmapMutable(outBitmap);

			// Pixel capacity assumes 4 bytes per pixel, which is the ARGB_8888 config used when
			// reconfiguring.
			final int inPixels = inBitmap.getAllocationByteCount() / 4;
			final int outPixels = outBitmap.getAllocationByteCount() / 4;
			
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;

			// Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled
			// in.
			try(InputStream boundsStream = streamObtainer.openBitmapInputStream()) {
				BitmapFactory.decodeStream(boundsStream, null, options);
			}
			
			// A value below zero means the decoder could not read the header.
			if(options.outHeight < 0 || options.outWidth < 0) {
				throw new IOException("Could not decode bitmap bounds");
			}
			
			options.inJustDecodeBounds = false;
			options.inMutable = true;
			
			final Point size = new Point(options.outWidth, options.outHeight);
			
			// check if we cannot do normal downsampling
			// note: it will do heavy and slow downsampling
			
			if(size.x * size.y > inPixels) {
				// first downsample to 'outBitmap' - we need maximum sample size that is not bigger than 'inPixels' and that is not bigger than 'outPixels' pixel count
				
				options.inSampleSize = getMinSizeSampleSize(size.x, size.y, inPixels);
				
				// Tiles are counted per axis, so regionSampleSize squared regions are decoded;
				// each region, sampled by inSampleSize, must fit into outBitmap's allocation of
				// outPixels.
				final int regionSampleSize = getMaxSizeSampleSize(size.x / options.inSampleSize, size.y / options.inSampleSize, outPixels);
				
				// Ceiling division so the regions cover every source pixel, e.g. width 1001 with 4
				// regions gives 251 per region; the last region is clipped to the image edge.
				final Point regionSize = new Point((size.x + regionSampleSize - 1) / regionSampleSize, (size.y + regionSampleSize - 1) / regionSampleSize);
				
				options.inBitmap = outBitmap;
				
				// reconfigure 'inBitmap' to final size
				
				final double downsampleFactor = Math.sqrt(1.0f * inPixels / (size.x * size.y));
				// Scales the target to fill inBitmap's allocation at the source aspect ratio, e.g.
				// 4000x3000 into 3,000,000 pixels gives factor 0.5 and 2000x1500.
				inBitmap.reconfigure((int)(size.x * downsampleFactor), (int)(size.y * downsampleFactor), Bitmap.Config.ARGB_8888);
				
				// Destination tiles use the same grid as the source regions, with ceiling division
				// so the last tile reaches the bitmap edge.
				final Point tileSize = new Point((inBitmap.getWidth() + regionSampleSize - 1) / regionSampleSize, (inBitmap.getHeight() + regionSampleSize - 1) / regionSampleSize);
				
				final Canvas canvas = new Canvas(inBitmap);
				
				// SRC mode with a transparent color clears old content, so no earlier pixels show
				// through gaps between tiles.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
				
				// try decoding by regions - if it fails, try to decode normal way
				InputStream regionStream = null;
				BitmapRegionDecoder regionDecoder = null;
				try {
					regionStream = streamObtainer.openBitmapInputStream();
					regionDecoder = BitmapRegionDecoder.newInstance(regionStream, true);
					
					for(int xRegion = 0; xRegion < regionSampleSize; ++xRegion) {
						for(int yRegion = 0; yRegion < regionSampleSize; ++yRegion) {
							final Rect regionRect = new Rect(regionSize.x * xRegion, regionSize.y * yRegion, Math.min(size.x, (xRegion + 1) * regionSize.x), Math.min(size.y, (yRegion + 1) * regionSize.y));
							
							// decodeRegion with inBitmap set needs outBitmap to already hold the
							// sampled region size, so it is reconfigured before every region.
							outBitmap.reconfigure(regionRect.width() / options.inSampleSize, regionRect.height() / options.inSampleSize, outBitmap.getConfig());
							
							final Bitmap regionBitmap = regionDecoder.decodeRegion(regionRect, options);
							
							if(regionBitmap == null) {
								throw new IOException("Could not decode region");
							}
							
							// A decode that did not reuse outBitmap would leave outBitmap stale,
							// so that case counts as failure and falls back to a whole-image
							// decode.
							if(regionBitmap != outBitmap) {
								throw new IOException("Region in-place decoding failed");
							}
							
							canvas.drawBitmap(outBitmap, null, new Rect(tileSize.x * xRegion, tileSize.y * yRegion, Math.min(inBitmap.getWidth(), (xRegion + 1) * tileSize.x), Math.min(inBitmap.getHeight(), (yRegion + 1) * tileSize.y)), null);
						}
					}
					
					// Success skips the whole-image decode below; any exception falls through to
					// it instead, with inBitmap already reconfigured and partly drawn.
					return;
				}
				catch(Exception e) {
					Log.e("BitmapHelper", "Failed to decode by regions, decoding normally");
				}
				finally {
					// Detaches inBitmap from the canvas and frees the decoder and its stream on both
					// success and failure.
					canvas.setBitmap(null);
					if(regionDecoder != null) {
						regionDecoder.recycle();
					}
					if(regionStream != null) {
						regionStream.close();
					}
				}
			}
			
			// check sample size for each bitmap 
			
			final int inSampleSize = getMaxSizeSampleSize(size.x, size.y, inPixels);
			final int outSampleSize = getMaxSizeSampleSize(size.x, size.y, outPixels);
			
			// Decodes into whichever buffer allows the finer sampling; on a tie inBitmap is used
			// so no extra scaling draw is needed.
			boolean outFirst = outSampleSize < inSampleSize;
			
			if(outFirst) {
				options.inSampleSize = outSampleSize;
				options.inBitmap = outBitmap;
			}
			else {
				options.inSampleSize = inSampleSize;
				options.inBitmap = inBitmap;
			}
			
			IOException exception = null;
			
			try(InputStream decodeStream = streamObtainer.openBitmapInputStream()) {
				final Bitmap resultBitmap = BitmapFactory.decodeStream(decodeStream, null, options);
				
				if(resultBitmap == null) {
					exception = new IOException("decodeStream returned null with inBitmap set");
				}
				
				// convert from outBitmap to inBitmap if this was the first decoded bitmap
				
				if(outFirst && resultBitmap != null) {				
					// Capped at 1.0 so an image smaller than inBitmap is never scaled up.
					final double downsampleFactor = Math.min(Math.sqrt(1.0f * inPixels / (size.x * size.y)), 1.0);
					inBitmap.reconfigure((int)(size.x * downsampleFactor), (int)(size.y * downsampleFactor), Bitmap.Config.ARGB_8888);
					
					final Canvas canvas = new Canvas(inBitmap);
					
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
					canvas.drawBitmap(resultBitmap, null, new Rect(0, 0, inBitmap.getWidth(), inBitmap.getHeight()), null);
					canvas.setBitmap(null);
				}
			}
			catch(IllegalArgumentException e) {
				Log.e("test", "Could not decode to allocated bitmap", e);
				
				exception = new IOException(e);
			}
			
			if(exception != null) {
				throw exception;
			}
		}
		catch(Throwable throwable) {
			// Rethrows checked exceptions such as IOException unchanged through a method that
			// declares none.
			throw sneakyThrow(throwable);
		}
	}
	
	protected static int getBitmapPixelSize(Bitmap bitmap) {
		if(bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			return 4;
		}
		else if(bitmap.getConfig() == Bitmap.Config.ARGB_4444 || bitmap.getConfig() == Bitmap.Config.RGB_565) {
			return 2;
		}
		else if(bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
			return 1;
		}
		else {
			// -1 marks a config with no size known here.
			return -1;
		}
	}
	
	protected static void checkBitmapMutable(Bitmap bitmap) {
		if(!bitmap.isMutable()) {
			throw new IllegalArgumentException("bitmap should be mutable");
		}
	}
	
	// rethrows any throwable (including checked exceptions) without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
	
}
