/*
 * Holds an Activity weakly, so the activity can still be collected and a() may return null; b()
 * clears the reference.
 */
package org.acra.b;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import java.lang.ref.WeakReference;

public final class a {
    WeakReference a = new WeakReference(null);

    public a(Application application) {
        // Below API 14 no callbacks are registered and the reference stays empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return;
        application.registerActivityLifecycleCallbacks(new b(this));
    }

    public final Activity a() {
        return ((Activity) a.get());
    }

    public final void b() {
        a.clear();
    }
}
