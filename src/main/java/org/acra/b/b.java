/*
 * Registered as application lifecycle callbacks, b overwrites the field a.a on each create, start
 * and resume. The field therefore names the newest of those activities, while pausing, stopping
 * and destroying leave it unchanged.
 */
package org.acra.b;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that was last created, started or resumed in a's reference.
 */
final class b implements Application.ActivityLifecycleCallbacks {
    /**
     * The holder whose field a is replaced by each of the three callbacks below.
     */
    private final a a;

    b(a lastActivity) {
        this.a = lastActivity;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A weak reference lets the held activity still be garbage collected once it is gone.
        a.a = new WeakReference(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        a.a = new WeakReference(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        a.a = new WeakReference(activity);
    }

    /**
     * A paused, stopped or destroyed activity stays the held one until another is created, started
     * or resumed.
     */
    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
