/*
 * Keeps a set of registered text-fitting views that share one maximum size and one listener.
 * Registering copies the current maximum to the view, and setMaxSize pushes a new value to every
 * view as both its limit and its text size.
 */
package com.mobile.bizo.widget;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class TextFitController {
	private Set views = new HashSet();
	private OnTextSizeChangedListener listener = new TextFitControllerListener(this);

	float maxSize = 50.0f;

	public TextFitController() {
	}

	public final void register(TextFittable textView) {
		views.add(textView);
		textView.setMaxSize(maxSize);
		textView.setOnTextSizeChangedListener(listener);
	}

	public final void setMaxSize(float value) {
		maxSize = value;

		Iterator i = views.iterator();
		for(; i.hasNext(); ) {
			TextFittable tv = (TextFittable) i.next();
			tv.setMaxSize(value);
			tv.setTextSize(value);
		}
	}
}
