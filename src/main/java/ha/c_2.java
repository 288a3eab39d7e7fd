package ha;

import ga.L0_2;
import ga.Y_2;

/**
 * Holds one pending task so it can later be taken off the owner's queue.
 */
public final class c_2 implements Y_2 {

    public final e_2 a;
    public final L0_2 b;

    public c_2(e_2 owner, L0_2 pendingTask) {
        this.a = owner;
        this.b = pendingTask;
    }

    // Cancels the pending task on the owner's handler.
    @Override
    public final void a() {
        a.c.removeCallbacks(b);
    }

}
