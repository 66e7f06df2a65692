/*
 * Reports a camera failure to the fragment's action callback as a NO_CAMERA reason.
 */
package com.mobile.bizo.liveeffects;

final class NoCameraFailureListener implements CameraFailureListener {
    private CameraFragment fragment;

    NoCameraFailureListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void onCameraFailure() {
        this.fragment.actionCallback.onCameraFailed(CameraFragment.CameraFailureReason.NO_CAMERA);
    }
}
