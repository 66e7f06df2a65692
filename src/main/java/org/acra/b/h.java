/*
 * Stores a start time; a() returns the milliseconds elapsed since it, or 0 if it was never set.
 */
package org.acra.b;

final class h {
    Long a = null;

    h() {
    }

    public final void a(long value) {
        a = value;
    }

    public final long a() {
        return (a == null ? 0 : (System.currentTimeMillis() - a.longValue()));
    }
}
