/*
 * Runs a static call on three stored objects chosen by kind. Kind 0 passes an n1_2, a Function0
 * and a Function1 to n1_2.a. Kind 1 passes an Ej, a ub_2 and a String to ub_2.a, and any other
 * kind passes a ub_2 and two Strings to ub_2.d.
 */
package app.action;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.inmobi.media.Ej;
import com.inmobi.media.n1_2;
import com.inmobi.media.ub_2;

public final class TripleArgTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public TripleArgTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                n1_2.a((n1_2) this.first, (Function0) this.second, (Function1) this.third);
                return;
            case 1:
                ub_2.a((Ej) this.first, (ub_2) this.second, (String) this.third);
                return;
            default:
                ub_2.d((ub_2) this.first, (String) this.second, (String) this.third);
                return;
        }
    }
}
