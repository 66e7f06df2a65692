/*
 * Checks under Robolectric how the text-fit widgets size their text and padding from their
 * laid-out size, and how a tintable image picks its colour filter from its state. Each test builds
 * views with the application context and attribute sets, lays them out at fixed pixel sizes, and
 * then reads back text size, padding or colour filter.
 */
package com.mobile.bizo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.widget.TextView;

import com.mobile.bizo.mustacheCameraFX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextFitWidgetsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Converts sp to pixels with the runtime's display metrics, so the size checks hold at
	 * whatever density the test runs.
	 */
	private float px(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Sets the text before layout, so the view fits that text into the bounds the layout gives it.
	 */
	private static <T extends TextView> T laidOut(T view, String text, int width, int height) {
		view.setText(text);
		view.layout(0, 0, width, height);
		return view;
	}

	@Test
	public void longTextShrinksAndControllerSharesSmallestSize() {
		TextFitTextView label = laidOut(new TextFitTextView(context), "A much longer label that has to wrap onto several lines", 400, 100);
		assertTrue(label.getTextSize() < px(40) && label.getTextSize() > px(5));

		TextFitController controller = new TextFitController();
		TextFitTextView shortView = new TextFitTextView(context);
		TextFitTextView longView = new TextFitTextView(context);
		controller.register(shortView);
		controller.register(longView);
		laidOut(shortView, "OK", 200, 100);
		// Alone, the short label is sized at 50sp; once the long label shrinks, the controller
		// brings both down to the same size.
		assertEquals(px(50), shortView.getTextSize(), 0.01f);
		laidOut(longView, "Share with friends", 200, 100);
		assertTrue(longView.getTextSize() < px(45));
		assertEquals(longView.getTextSize(), shortView.getTextSize(), 0.01f);
	}

	@Test
	public void relativePaddingFollowsAttributesAndSetter() {
		TextFitButton button = new TextFitButton(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.relTop, "0.1").addAttribute(R.attr.relLeft, "0.2").build());
		int right = button.getPaddingRight();
		laidOut(button, "Like", 200, 100);
		// Fractions scale by the laid-out size: 0.1 × 100 height gives 10 top, and 0.2 × 200 width
		// gives 40 left; the right padding was not given, so it keeps its old value.
		assertEquals(10, button.getPaddingTop());
		assertEquals(40, button.getPaddingLeft());
		assertEquals(right, button.getPaddingRight());

		button.setRelPadding(new RelPadding(0.1f, 0.2f, 0.3f, 0.4f));
		// The padding is top, right, bottom, left: 0.2 × 200 = 40, 0.3 × 100 = 30 and 0.4 × 200 =
		// 80.
		assertEquals(10, button.getPaddingTop());
		assertEquals(40, button.getPaddingRight());
		assertEquals(30, button.getPaddingBottom());
		assertEquals(80, button.getPaddingLeft());

		TextFitToggleButton toggle = new TextFitToggleButton(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.relBottom, "0.5").build());
		laidOut(toggle, "On", 100, 80);
		assertEquals(40, toggle.getPaddingBottom());
		assertTrue(toggle.getTextSize() < px(50));
	}

	@Test
	public void tintableImageTintsByState() {
		TintableImageView image = new TintableImageView(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.tint, "@android:color/primary_text_dark").build());
		ColorStateList tint = context.getColorStateList(android.R.color.primary_text_dark);
		image.setEnabled(false);
		int disabled = tint.getColorForState(image.getDrawableState(), 0);
		assertEquals(new PorterDuffColorFilter(disabled, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
		image.setEnabled(true);
		int enabled = tint.getColorForState(image.getDrawableState(), 0);
		// The two colours must differ, or the check could not show that the filter follows the
		// state.
		assertNotEquals(disabled, enabled);
		assertEquals(new PorterDuffColorFilter(enabled, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
	}
}
