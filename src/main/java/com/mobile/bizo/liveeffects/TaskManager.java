/*
 * Runs queued CameraController tasks one at a time behind a shared non-cancelable spinner dialog.
 * enqueue appends a task and tries to start it. startNext starts the queue head only when no task
 * is current; it registers this manager as the task's callback and sets the dialog's dimming for
 * that task. Progress arrives through onProgressMessage, which updates the text and shows the
 * dialog if the current task asked for it. Completion arrives through onTaskCompleted, which
 * dismisses the dialog, drops the head, forwards the result to the outer listener and starts the
 * next task.
 */
package com.mobile.bizo.liveeffects;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.bizo.common.Log;

import java.util.LinkedList;

public final class TaskManager implements CameraCallback {
    private Dialog dialog;
    private CameraCallback listener;
    private QueuedTask currentTask;
    private LinkedList queue;

    public TaskManager(Context context, CameraCallback cb) {
        queue = new LinkedList();
        listener = cb;

        ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        dialog = pd;
    }

    /**
     * The two flags ask for the progress dialog and for dimming behind it while the task runs.
     */
    public final synchronized void enqueue(CameraController task, boolean showProgress, boolean dimBehind, Object param) {
        QueuedTask queuedTask = new QueuedTask(task, showProgress, dimBehind, param);
        queue.add(queuedTask);
        startNext();
    }

    /**
     * Returns true only if this call started a task.
     */
    private boolean startNext() {
        boolean started = false;
        if (!queue.isEmpty() && (currentTask == null)) {
            // The head stays in the queue while it runs and is removed only in onTaskCompleted.
            currentTask = (QueuedTask) queue.getFirst();
            // The callback is set before start, because setCallback may deliver a result that is
            // already valid.
            currentTask.getTask().setCallback(this);
            boolean shouldDim = currentTask.dimsBehind();
            Window window = dialog.getWindow();
            if (window != null) {
                if (shouldDim) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            // Calling start makes the task start running.
            currentTask.getTask().start();
            started = true;
        }
        return started;
    }

    @Override
    public final synchronized void onTaskCompleted(CameraController controller, TaskResult taskResult, Object param) {
        try {
            // Failures while dismissing are swallowed, so the result is still forwarded and the
            // next task still starts.
            dialog.dismiss();
        } catch (Throwable e) {
            // ignore
        }
        QueuedTask finished = (QueuedTask) queue.removeFirst();
        currentTask = null;
        // The param the task reports is replaced by the one given to enqueue for this task.
        listener.onTaskCompleted(controller, taskResult, finished.getParam());
        startNext();
    }

    @Override
    public final void onProgressMessage(String message) {
        if (message != null && dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(message);
        }

        // The dialog is shown on the first progress message rather than in startNext; BaseTask
        // sends one from setCallback, just before start.
        if (currentTask != null && currentTask.showsProgress() && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Throwable t) {
                Log.e("TaskManager", "Cannot show ProgressDialog: " + t.getMessage());
            }
        }
    }

    public final void hideDialog() {
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            // ignore
        }
    }
}
