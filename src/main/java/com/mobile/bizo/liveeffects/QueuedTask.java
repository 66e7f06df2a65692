package com.mobile.bizo.liveeffects;

/**
 * One entry of the TaskManager queue: the task, whether it shows the progress dialog, whether that
 * dialog dims what is behind it, and the param handed back with the task's result.
 */
final class QueuedTask {
    private final CameraController task;
    private final boolean showProgress;
    private final boolean dimBehind;
    private final Object param;

    /**
     * All fields are final, so a queued entry cannot change; param is stored and returned
     * untouched.
     */
    QueuedTask(CameraController task, boolean showProgress, boolean dimBehind, Object param) {
        this.task = task;
        this.showProgress = showProgress;
        this.dimBehind = dimBehind;
        this.param = param;
    }

    final CameraController getTask() {
        return task;
    }

    final boolean showsProgress() {
        return showProgress;
    }

    final boolean dimsBehind() {
        return dimBehind;
    }

    final Object getParam() {
        return param;
    }
}
