/*
 * Builder for a report request that holds an optional message, a thread, a throwable, a map of
 * extra values and two flags. Its setters return this for chaining, and a(e) hands the finished
 * object to the reporter.
 */
package org.acra.b;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private final Map d = new HashMap();
    private String a;
    private Thread b;
    private Throwable c;
    private boolean e = false;
    private boolean f = false;

    public final String a() {
        return this.a;
    }

    public final d a(Thread thread) {
        this.b = thread;
        return this;
    }

    public final Thread b() {
        return this.b;
    }

    public final d a(Throwable throwable) {
        this.c = throwable;
        return this;
    }

    public final Throwable c() {
        return this.c;
    }

    public final Map d() {
        return this.d;
    }

    public final d e() {
        e = true;
        return this;
    }

    public final boolean f() {
        return e;
    }

    public final d g() {
        f = true;
        return this;
    }

    public final boolean h() {
        return this.f;
    }

    public final void a(e reporter) {
        // If neither a message nor a throwable was set, a default message is filled in before the
        // hand-off.
        if (a == null && c == null) {
            a = "Report requested by developer";
        }
        reporter.a(this);
    }
}
