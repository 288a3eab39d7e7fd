package app.action;

import Z1.p_2;
import Z1.r_2;

import androidx.work.impl.WorkDatabase;

import com.inmobi.media.ub_2;

import h2.n_2;

import java.util.Iterator;
import java.util.List;

/**
 * Type 0 passes three Strings to ub_2.a; other types expect a List of p_2, an n_2, an
 * androidx.work.a_2 and a WorkDatabase.
 */
public final class WorkRunnable implements Runnable {

    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public WorkRunnable(Object first, Object second, Object third, Object fourth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ub_2.a((ub_2) this.first, (String) this.second, (String) this.third, (String) this.fourth);
                return;
            default:
                Iterator it = ((List) this.first).iterator();
                // Every list item gets c with the n_2 field before r_2.b runs once on the same
                // list.
                while (it.hasNext()) {
                    ((p_2) it.next()).c(((n_2) this.second).a);
                }
                r_2.b((androidx.work.a_2) this.third, (WorkDatabase) this.fourth, (List) this.first);
                return;
        }
    }
}
