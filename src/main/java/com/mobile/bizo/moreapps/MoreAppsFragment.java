package com.mobile.bizo.moreapps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.bizo.common.AppData;
import com.mobile.bizo.common.NetHelper;
import com.mobile.bizo.mustacheCameraFX.R;

import java.util.Collections;

/**
 * Lists the apps of the downloaded more-apps config, each as its banner or, without one, its text;
 * a tap opens the app's link.
 */
public class MoreAppsFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_more_apps, container, false);
		LinearLayout list = (LinearLayout) rootView.findViewById(R.id.more_apps_list);
		Context context = getActivity();
		// the running app is not listed
		for (AppData appData : AppData.fromConfigDataManager(MoreAppsActivity.createConfigDataManager(context),
				Collections.singleton(context.getPackageName()))) {
			View item;
			Drawable banner = appData.getBannerDrawable(context);
			// a missing or unreadable banner file gives a drawable without a bitmap
			if (banner.getIntrinsicWidth() > 0) {
				ImageView image = new ImageView(context);
				image.setAdjustViewBounds(true);
				image.setImageDrawable(banner);
				item = image;
			} else {
				TextView text = new TextView(context);
				text.setText(appData.getText(context));
				// The size is 20 sp, since setTextSize(float) takes scaled pixels. The padding is
				// in raw pixels.
				text.setTextSize(20);
				text.setPadding(16, 24, 16, 24);
				item = text;
			}
			// onClick reads the AppData back from this tag, so every item must carry it.
			item.setTag(appData);
			item.setOnClickListener(this);
			// Full width, so a banner with adjusted bounds scales to the list's width and keeps
			// its aspect.
			list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the items above get this listener, so the tag is always an AppData.
		NetHelper.showPage(getActivity(), ((AppData) v.getTag()).getLink());
	}
}
