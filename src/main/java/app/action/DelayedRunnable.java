/*
 * Runnable carrying two untyped arguments whose meaning the type sets: 0 calls Fi.a with a
 * Function1 and an Fi, 1 calls Qm.a, 2 calls ub_2.b with a String, and any other type calls q on
 * field b of an m4.h.a_2. Arguments that do not match their type's casts fail with
 * ClassCastException when run, not when built.
 */
package app.action;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Fi;
import com.inmobi.media.Qm;
import com.inmobi.media.ub_2;

import kotlin.jvm.functions.Function1;

import n4.c_2;

public final class DelayedRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public DelayedRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Fi.a((Function1) this.first, (Fi) this.second);
                return;
            case 1:
                Qm.a((Qm) this.first, (InMobiAdRequestStatus) this.second);
                return;
            case 2:
                ub_2.b((ub_2) this.first, (String) this.second);
                return;
            default:
                ((m4.h.a_2) this.first).b.q((c_2) this.second);
                return;
        }
    }
}
