/*
 * Completion hook for the thumbnail view. When refreshOnComplete is set, it resets the fragment's
 * thumbnail and passes result to the fragment's action callback; otherwise it does nothing.
 */
package com.mobile.bizo.liveeffects;

final class ProcessCompleteCallback implements FinishCallback {
    private ProcessBitmapTask parent;
    private final boolean refreshOnComplete;
    private final GalleryItem result;

    ProcessCompleteCallback(ProcessBitmapTask parent, boolean refreshOnComplete, GalleryItem result) {
        this.parent = parent;
        this.refreshOnComplete = refreshOnComplete;
        this.result = result;
    }

    @Override
    public final void onFinished() {
        if (this.refreshOnComplete) {
            this.parent.fragment.resetThumbnail();
            this.parent.fragment.actionCallback.onResultReady(result);
        }
    }
}
