package com.mobile.bizo.liveeffects;

/**
 * Keeps the effects list selection in step with the pager.
 */
final class CameraPageChangeListener implements android.support.v4.view.aS {
    private CameraFragment fragment;

    CameraPageChangeListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void a(int state) {
    }

    @Override
    public final void a(int position, float offset) {
    }

    /**
     * Called with the newly selected page; the adapter highlight and the active effect both follow
     * it.
     */
    @Override
    public final void b(int position) {
        this.fragment.effectsAdapter.setSelectedPosition(position);
        this.fragment.selectEffect(position);
    }
}
