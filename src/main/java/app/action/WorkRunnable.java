package app.action;

import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;

import com.inmobi.media.ub_2;

import androidx.work.impl.model.WorkGenerationalId;

import java.util.Iterator;
import java.util.List;

/**
 * Type 0 passes three Strings to ub_2.a; other types expect a List of Scheduler, a
 * WorkGenerationalId, a Configuration and a WorkDatabase.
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
                // Every scheduler cancels the work spec id before Schedulers.schedule runs once on
                // the same list.
                while (it.hasNext()) {
                    ((Scheduler) it.next()).cancel(((WorkGenerationalId) this.second).getWorkSpecId());
                }
                Schedulers.schedule((Configuration) this.third, (WorkDatabase) this.fourth, (List) this.first);
                return;
        }
    }
}
