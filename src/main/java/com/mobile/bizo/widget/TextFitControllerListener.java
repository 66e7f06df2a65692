package com.mobile.bizo.widget;

import android.widget.TextView;

/**
 * Lowers the controller's size to any smaller size a registered view fits to, so all its views
 * stay at the smallest fitted size.
 */
final class TextFitControllerListener implements OnTextSizeChangedListener {
	private final TextFitController controller;

	TextFitControllerListener(TextFitController controller) {
		this.controller = controller;
	}

	@Override
	public void onTextSizeChanged(TextView textView, float size) {
		// Only strictly smaller sizes pass, so the controller's size never rises when one view
		// fits larger.
		if (size < controller.maxSize) {
			controller.setMaxSize(size);
		}
	}
}
