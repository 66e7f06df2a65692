/*
 * Thread that prepares a Looper, passes two of the reporter's values with Toast.LENGTH_LONG to
 * a.showToast, stamps the timer with the current time, then runs its message loop.
 */
package org.acra.b;

import android.os.Looper;
import android.widget.Toast;

final class f extends Thread {
    private e b;
    private h a;

    f(e reporter, h timer) {
        super();
        this.b = reporter;
        this.a = timer;
    }

    @Override
    public final void run() {
        // Showing a Toast needs a Looper on the calling thread.
        Looper.prepare();
        android.support.v4.os.a.showToast(this.b.a, this.b.b.D(), Toast.LENGTH_LONG);
        this.a.a(System.currentTimeMillis());
        Looper.loop();
    }
}
