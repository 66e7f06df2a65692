/*
 * Checks BitmapHelper.loadBitmap against PNGs written to the app's files directory. quadrantsPng
 * draws a four-colour image of a chosen size. load passes that image through the stream-supplier
 * overload while watching every stream it opens. assertQuadrants samples one pixel per quadrant of
 * the result. The Context and Uri overload is used for the two refused inputs.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A PNG whose quadrants are red, green (top), blue, yellow (bottom). */
	private Uri quadrantsPng(int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		Paint paint = new Paint();
		for (int i = 0; i < 4; i++) {
			paint.setColor(colors[i]);
			// The column is i % 2 and the row is i / 2. For 400x300, i = 1 fills (200, 0)-(400,
			// 150) green and i = 3 fills (200, 150)-(400, 300) yellow.
			canvas.drawRect(i % 2 * width / 2, i / 2 * height / 2, (i % 2 + 1) * width / 2, (i / 2 + 1) * height / 2, paint);
		}
		// The file name carries the width, so the two sizes used in one test go to separate files.
		File file = new File(context.getFilesDir(), "q" + width + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	private static void assertQuadrants(Bitmap bitmap, int width, int height) {
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
		// Each sample sits at a quadrant's centre, away from the colour borders. For 100x75 the
		// samples are (25, 18), (75, 18), (25, 56) and (75, 56).
		assertEquals(Color.RED, bitmap.getPixel(width / 4, height / 4));
		assertEquals(Color.GREEN, bitmap.getPixel(width * 3 / 4, height / 4));
		assertEquals(Color.BLUE, bitmap.getPixel(width / 4, height * 3 / 4));
		assertEquals(Color.YELLOW, bitmap.getPixel(width * 3 / 4, height * 3 / 4));
	}

	/** Loads the file's image and checks that every stream opened for it was closed again. */
	private static void load(Uri uri, Bitmap in, Bitmap out) {
		// Holds the streams that are open right now. The anonymous subclass keeps identity
		// equality, so removing the stream in close finds the same object.
		Set<InputStream> open = new HashSet<>();
		// The supplier may be called more than once. Each stream it hands out is added here and
		// drops out when closed, so the set must end empty.
		BitmapHelper.loadBitmap(() -> {
			InputStream stream = new FileInputStream(uri.getPath()) {
				@Override
				public void close() throws IOException {
					open.remove(this);
					super.close();
				}
			};
			open.add(stream);
			return stream;
		}, in, out);
		assertEquals(Set.of(), open);
	}

	@Test
	public void loadsLargeImageScaledIntoGivenBitmap() throws Exception {
		Bitmap in = Bitmap.createBitmap(100, 75, Bitmap.Config.ARGB_8888);
		Bitmap out = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		// The 400x300 image ends up in the 100x75 bitmap with its quadrants intact, a quarter of
		// each side.
		load(quadrantsPng(400, 300), in, out);
		assertQuadrants(in, 100, 75);
		assertTrue("decoded by regions", ShadowLog.getLogsForTag("BitmapHelper").isEmpty());

		// The same bitmap object then reports 80x60, so the smaller image is loaded at its own
		// size into the reused bitmap.
		load(quadrantsPng(80, 60), in, out);
		assertQuadrants(in, 80, 60);
	}

	@Test
	public void rejectsUnreadableImageAndImmutableBitmap() throws Exception {
		File junk = new File(context.getFilesDir(), "junk.png");
		Files.write(junk.toPath(), new byte[] {1, 2, 3});
		Bitmap in = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// Three bytes are no image, so the Uri overload raises IOException.
		assertThrows(IOException.class, () -> BitmapHelper.loadBitmap(context, Uri.fromFile(junk), in, in.copy(Bitmap.Config.ARGB_8888, true)));
		Bitmap immutable = in.copy(Bitmap.Config.ARGB_8888, false);
		// An immutable first bitmap is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> BitmapHelper.loadBitmap(context, quadrantsPng(8, 6), immutable, in));
	}
}
