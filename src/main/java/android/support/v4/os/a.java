package android.support.v4.os;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.liveeffects.LiveEffectsApp;
import com.mobile.bizo.widget.OnTextSizeChangedListener;
import com.mobile.bizo.widget.RelPadding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's own static helpers.
 *
 * Photos are saved to one of three directories, tried in this order: the public pictures
 * directory's "LiveEffects", the app's external pictures directory, the app's files directory's
 * "photos". The photo listing reads all three.
 */
public final class a {
	/**
	 * Floor of the binary search in sp. Text never goes below it unless maxSize is smaller.
	 */
	private static final float MIN_TEXT_SIZE = 1.0f;

	private a() {
	}

	// ---------- unlocked flag ----------

	/** Whether the app is unlocked (the full version flag in the default preferences). */
	public static boolean c(Context context) {
		// Defaults to false, so an install without the flag counts as locked.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LiveEffectsApp.getFullVersionKey(), false);
	}

	/**
	 * Writes the flag that c reads. commit() writes before returning, so the value survives an
	 * immediate process end.
	 */
	public static void a(Context context, boolean unlocked) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LiveEffectsApp.getFullVersionKey(), unlocked).commit();
	}

	// ---------- raw resource copy ----------

	/** The file a raw resource is copied to: its entry name plus ".dat" in the files directory. */
	public static File rawResourceFile(Context context, int resId) {
		// The same entry name always maps to the same file, so copying again overwrites the
		// previous copy.
		return new File(context.getFilesDir(), context.getResources().getResourceEntryName(resId) + ".dat");
	}

	/** The raw resource's length in bytes. */
	public static long rawResourceLength(Context context, int resId) throws IOException {
		// The length is found by reading the whole stream, which costs a full read of the
		// resource.
		InputStream in = context.getResources().openRawResource(resId);
		try {
			long length = 0;
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				length += read;
			}
			return length;
		} finally {
			in.close();
		}
	}

	/** Copies the raw resource to rawResourceFile(context, resId) and returns that file. */
	public static File copyRawResource(Context context, int resId) throws IOException {
		File file = rawResourceFile(context, resId);
		InputStream in = context.getResources().openRawResource(resId);
		try {
			// Opened inside the input's try, so the input is closed even when the file can't be
			// created. An existing file is truncated.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return file;
	}

	// ---------- photo files ----------

	private static File[] photoDirs(Context context) {
		File publicPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The index order is the try order: 0 public, 1 app external, 2 internal. The newXxx
		// methods depend on these positions.
		return new File[] {
				publicPictures == null ? null : new File(publicPictures, "LiveEffects"),
				context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				new File(context.getFilesDir(), "photos")};
	}

	private static File newPhoto(File dir, String ext) {
		// Returns null when the directory is null or can't be created, so the caller can try the
		// next directory.
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
			return null;
		}
		// ext must include its dot, e.g. ".jpg" gives "photo_<millis>.jpg".
		return new File(dir, "photo_" + System.currentTimeMillis() + ext);
	}

	/** A new photo file in the public pictures directory, or null when it is unavailable. */
	public static File newPublicPhotoFile(Context context, String ext) {
		return newPhoto(photoDirs(context)[0], ext);
	}

	/** A new photo file in the app's external pictures directory, or null when it is unavailable. */
	public static File newAppExternalPhotoFile(Context context, String ext) {
		return newPhoto(photoDirs(context)[1], ext);
	}

	/** A new photo file in the app's files directory, or null when it is unavailable. */
	public static File newAppInternalPhotoFile(Context context, String ext) {
		return newPhoto(photoDirs(context)[2], ext);
	}

	/** The .jpg and .png files in the three photo directories, unordered. */
	public static List<File> listPhotoFiles(Context context) {
		List<File> result = new ArrayList<File>();
		for (File dir : photoDirs(context)) {
			// Null directories are skipped, and so are unreadable ones (listFiles gives null).
			File[] files = dir == null ? null : dir.listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				String name = file.getName().toLowerCase(Locale.US);
				if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png"))) {
					result.add(file);
				}
			}
		}
		return result;
	}

	// ---------- text fitting ----------

	/**
	 * Sets the view's padding to the relative paddings times its size (w, h); a side without a
	 * relative padding, or a null relPadding, keeps its padding.
	 */
	public static void applyRelPadding(TextView textView, int w, int h, RelPadding relPadding) {
		if (relPadding == null) {
			return;
		}
		// Each padding is a fraction of the size, truncated: relLeft 0.1 with w 315 gives 31 px.
		textView.setPadding(
				relPadding.relLeft != null ? (int) (relPadding.relLeft * w) : textView.getPaddingLeft(),
				relPadding.relTop != null ? (int) (relPadding.relTop * h) : textView.getPaddingTop(),
				relPadding.relRight != null ? (int) (relPadding.relRight * w) : textView.getPaddingRight(),
				relPadding.relBottom != null ? (int) (relPadding.relBottom * h) : textView.getPaddingBottom());
	}

	/**
	 * Same as the five-argument version with wrapping to the box's width.
	 */
	public static void fitTextSize(TextView textView, float maxSize, int maxLines, OnTextSizeChangedListener listener) {
		fitTextSize(textView, maxSize, maxLines, false, listener);
	}

	/**
	 * Sets the text size (in sp) to the largest one up to maxSize at which the text fits the view's
	 * box (its size without padding) in maxLines lines, and tells the listener when the size
	 * changes. With fitOnlyHeight the text is not wrapped to the box's width: only its lines and
	 * height count. Does nothing before the view has a size.
	 */
	public static void fitTextSize(TextView textView, float maxSize, int maxLines, boolean fitOnlyHeight, OnTextSizeChangedListener listener) {
		// Compound paddings include drawables, so this is the room the text itself gets.
		int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
		int height = textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom();
		// Before layout the view's size is 0, so there is no box to fit.
		if (width <= 0 || height <= 0) {
			return;
		}
		// Measures the text as displayed, after any transformation such as all caps.
		CharSequence text = textView.getTransformationMethod() != null
				? textView.getTransformationMethod().getTransformation(textView.getText(), textView) : textView.getText();
		// A copy, so the trial sizes set in fits leave the view's own paint unchanged.
		TextPaint paint = new TextPaint(textView.getPaint());

		float size = maxSize;
		// When maxSize already fits, the search is skipped.
		if (!fits(textView, text, paint, size, width, height, maxLines, fitOnlyHeight)) {
			// Binary search between a size taken as fitting and one that doesn't.
			float low = Math.min(MIN_TEXT_SIZE, maxSize);
			float high = maxSize;
			// Stops once the range is under 0.5 sp: 1..20 takes 6 halvings (19 down to about 0.3).
			while (high - low > 0.5f) {
				float middle = (low + high) / 2;
				if (fits(textView, text, paint, middle, width, height, maxLines, fitOnlyHeight)) {
					low = middle;
				} else {
					high = middle;
				}
			}
			size = low;
		}

		// Compared in px because getTextSize returns px.
		float sizePx = toPx(textView, size);
		// Only a change over 0.01 px is set, so repeated calls with the same result don't fire the
		// listener.
		if (Math.abs(sizePx - textView.getTextSize()) > 0.01f) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			if (listener != null) {
				listener.onTextSizeChanged(textView, size);
			}
		}
	}

	private static float toPx(TextView textView, float sizeSp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, textView.getResources().getDisplayMetrics());
	}

	private static boolean fits(TextView textView, CharSequence text, TextPaint paint, float sizeSp, int width, int height, int maxLines, boolean fitOnlyHeight) {
		paint.setTextSize(toPx(textView, sizeSp));
		// With fitOnlyHeight, the layout is as wide as the unwrapped text, so only explicit line
		// breaks add lines.
		int layoutWidth = fitOnlyHeight ? (int) Math.ceil(Layout.getDesiredWidth(text, paint)) : width;
		// Width is kept at least 1, because empty text has a desired width of 0.
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, layoutWidth))
				.setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
				.setIncludePad(textView.getIncludeFontPadding())
				.build();
		// The text fits only when both the line count and the height are within limits.
		return layout.getLineCount() <= maxLines && layout.getHeight() <= height;
	}

	// ---------- toast ----------

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
