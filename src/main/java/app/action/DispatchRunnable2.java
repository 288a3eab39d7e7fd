/*
 * Runnable with two constructors that fix its type: type 0 forwards an ad session and an int to
 * t2_2.a for its owner, and type 1 dispatches one ListenerSet event to every holder in a set that
 * has not been released.
 */
package app.action;

import com.inmobi.media.Ej;
import com.inmobi.media.t2_2;

import androidx.media3.common.util.ListenerSet;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DispatchRunnable2 implements Runnable {
    public final int type;
    public final Object receiver;
    public final Object argument;
    public final int value;

    /**
     * Type 0 form; receiver holds the owner and argument holds the session.
     */
    public DispatchRunnable2(t2_2 owner, Ej adSession, int value) {
        this.type = 0;
        this.receiver = owner;
        this.argument = adSession;
        this.value = value;
    }

    public DispatchRunnable2(CopyOnWriteArraySet holders, int eventFlag, ListenerSet.Event event) {
        this.type = 1;
        this.receiver = holders;
        this.value = eventFlag;
        this.argument = event;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                t2_2 owner = (t2_2) this.receiver;
                Ej adSession = (Ej) this.argument;
                int value = this.value;
                t2_2.a(owner, adSession, value);
                return;
            default:
                // Iterating a CopyOnWriteArraySet walks a snapshot, so holders added or removed by
                // a listener during dispatch do not disturb this loop.
                Iterator it = ((CopyOnWriteArraySet) this.receiver).iterator();
                while (it.hasNext()) {
                    w0.k_2.c_2 holder = (w0.k_2.c_2) it.next();
                    // Released holders are skipped; -1 means no event flag.
                    if (!holder.d) {
                        int flag = this.value;
                        if (flag != -1) {
                            holder.b.add(flag);
                        }
                        // c is set before the event runs, including when no flag was added.
                        holder.c = true;
                        ((ListenerSet.Event) this.argument).invoke(holder.a);
                    }
                }
                return;
        }
    }
}
