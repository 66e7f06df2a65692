/*
 * Base for one-shot background tasks driven through the CameraController interface, where start
 * runs the AsyncTask. When the task finishes, onPostExecute hands the result field to the
 * registered CameraCallback and then drops both. setCallback immediately reports the task name as
 * a progress message and, if a valid result is already held, delivers it at once.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask implements CameraController {
    protected Context context;
    protected CameraCallback taskListener;
    protected TaskResult result;
    protected String name;

    @Override
    protected void onPostExecute(final Object result) {
        final Void v = (Void) result;
        if (taskListener != null) {
            taskListener.onTaskCompleted(this, this.result, null);
            // With both cleared, a later setCallback finds no result and cannot deliver it a
            // second time.
            this.result = null;
            taskListener = null;
        }
        super.onPostExecute(v);
    }

    public BaseTask(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public final void start() {
        // execute runs only once per AsyncTask, so a second start throws.
        execute(new Void[] {null});
    }

    @Override
    public final void setCallback(final CameraCallback callback) {
        taskListener = callback;
        if (callback != null) {
            callback.onProgressMessage(name);
            if (result != null && result.isValid()) {
                callback.onTaskCompleted(this, result, null);
            }
        }
    }
}
