/*
 * Builds a fallback ad view from a NativeAdData by inflating a fixed layout and filling in the
 * title, icon, button label and banner. It shows the description text only when no banner image
 * could be decoded. Tapping the view opens the ad's store link through handleClick.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.mustacheCameraFX.R;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.List;

public class NativeAdsComposer {
	public View composeAd(final Context ctx, final NativeAdData data, int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View res = inflater.inflate(R.layout.native_ad_layout, null);

		View container = res.findViewById(R.id.native_container);
		// The width and height are in pixels; NativeExpressAdapter passes the pixel size of the
		// configured AdSize.
		container.getLayoutParams().width = width;
		container.getLayoutParams().height = height;
		container.setBackgroundColor(Color.WHITE);

		TextView title = (TextView) res.findViewById(R.id.native_title);
		title.setTextColor(Color.BLACK);
		title.setText(data.getText(ctx));

		ImageView icon = (ImageView) res.findViewById(R.id.native_icon);
		icon.setImageDrawable(data.getIconDrawable(ctx));

		TextView button = (TextView) res.findViewById(R.id.native_button);
		button.setTextColor(Color.WHITE);
		button.setText(R.string.native_ad_button);

		Drawable imageDrawable = data.getImageDrawable(ctx);

		ImageView image = (ImageView) res.findViewById(R.id.native_image);
		image.setImageDrawable(imageDrawable);

		// Without a banner the description text fills the space instead, with its text size capped
		// at 24.
		if (imageDrawable == null) {
			TextFitTextView description = (TextFitTextView) res.findViewById(R.id.native_description);
			description.setMaxSize(24);
			description.setTextColor(Color.BLACK);
			description.setText(data.getDescription(ctx));
		}

		res.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleClick(ctx, data);
			}
		});

		return res;
	}
	
	/**
	 * The intent is started only when at least one activity can handle the link, so an
	 * unresolvable link is ignored rather than failing. The result tells whether an activity was
	 * launched, and the click listener ignores it.
	 */
	protected boolean handleClick(Context ctx, NativeAdData data){
		boolean res = false;
		
		final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(data.getLink()));
		List list = ctx.getPackageManager().queryIntentActivities(intent, 0);
    	if(list.size() > 0){
    		ctx.startActivity(intent);
    		res = true;
    	}
    	
    	return res;
	}
}
