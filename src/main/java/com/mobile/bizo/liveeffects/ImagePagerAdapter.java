/*
 * Supplies pages for a PagerAdapter, one per drawable resource id, all built up front: each
 * ImageView sits in its own centering LinearLayout, and instantiateItem and destroyItem add or
 * remove that wrapper while loading or clearing the image. selectPage keeps one selected index,
 * returning the previous page to normalScale before giving the new one selectedScale.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ImagePagerAdapter extends PagerAdapter {

    private Integer[] resourceIds;
    private ImageView[] imageViews;
    private float normalScale;
    private float selectedScale;
    private int selectedIndex = -1;

    private ImagePagerAdapter(Context context, Integer[] resourceIds, float normalScale, float selectedScale) {
        this.resourceIds = resourceIds;
        this.normalScale = 1.0f;
        this.selectedScale = 1.0f;
        imageViews = new ImageView[resourceIds.length];

        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            imageViews[i] = imageView;
            // The wrapper is not stored; instantiateItem and destroyItem reach it through
            // imageView.getParent(), so each ImageView must stay its wrapper's only child.
            LinearLayout imageViewContainer = new LinearLayout(context);
            imageViewContainer.setGravity(Gravity.CENTER);
            imageViewContainer.addView(imageView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            applyScale(i);
        }

        // selectPage indexes imageViews without a bounds check, so an empty id array skips it and
        // selectedIndex stays -1.
        if (imageViews.length > 0)
            selectPage(0);
    }

    public ImagePagerAdapter(Context context, Integer[] resourceIds) {
        this(context, resourceIds, 1.0f, 1.0f);
    }

    @Override
    public int getCount() {
        return resourceIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity match works because instantiateItem returns the wrapper view itself as the
        // page key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews[position];
        // A drawable is loaded only while the pager holds a page; destroyItem sets it back to
        // null.
        imageView.setImageResource(resourceIds[position]);
        View imageViewContainer = (View) imageView.getParent();
        container.addView(imageViewContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return imageViewContainer;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = imageViews[position];
        imageView.setImageDrawable(null);
        View imageViewContainer = (View) imageView.getParent();
        container.removeView(imageViewContainer);
    }

    public void selectPage(int index) {
        // On the first call selectedIndex is -1, which the range check in applyScale ignores.
        applyScale(selectedIndex);
        imageViews[index].setScaleX(selectedScale);
        imageViews[index].setScaleY(selectedScale);
        selectedIndex = index;
    }

    private void applyScale(int index) {
        if (index >= 0 && index < imageViews.length) {
            imageViews[index].setScaleX(normalScale);
            imageViews[index].setScaleY(normalScale);
        }
    }
}
