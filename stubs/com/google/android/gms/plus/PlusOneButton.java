// Stand-in for Google's +1 button com.google.android.gms.plus.PlusOneButton (not on Maven
// Central): a plain "+1" text view whose click hands its listener no intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public final class PlusOneButton extends TextView {
	private OnPlusOneClickListener listener;

	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlusOneClick(null);
				}
			}
		});
	}

	/** The look of the real button; the stand-in keeps one look. */
	public void setSize(int size) {
	}

	/** The look of the real button; the stand-in keeps one look. */
	public void setAnnotation(int annotation) {
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
		this.listener = listener;
	}

	/** The URL would be +1'd; the stand-in only keeps the listener. */
	public void initialize(String url, OnPlusOneClickListener listener) {
		this.listener = listener;
	}

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}
}
