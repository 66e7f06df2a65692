/*
 * Turns a page swipe in the effects pager into an effect change on the camera fragment; scroll and
 * scroll-state events are ignored.
 */
package com.mobile.bizo.liveeffects;

final class CameraPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    private CameraFragment fragment;

    CameraPageChangeListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The page index doubles as the effect index, so pager pages and effects must stay in the
        // same order.
        this.fragment.effectsAdapter.selectPage(position);
        this.fragment.selectEffect(position);
    }
}
