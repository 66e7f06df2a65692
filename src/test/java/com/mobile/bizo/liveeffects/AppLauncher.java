package com.mobile.bizo.liveeffects;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mobile.bizo.Host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part only. Registers a front and a back camera on Robolectric's
 * camera, boots LiveEffectsApp and MainActivity as Android starts them, lets the menu appear and
 * writes a PNG of the screen. Run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Host.addCameras();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted work so the decor view is laid out; at zero size createBitmap would
		// throw.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Resolved against the working directory, which for a Maven run is the project root.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}
}
