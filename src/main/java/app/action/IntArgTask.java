/*
 * Runs a static call with a stored target and an int argument. Kind 0 passes them to A2_2.a, and
 * any other kind passes them to ub_2.a.
 */
package app.action;

import com.inmobi.media.A2_2;
import com.inmobi.media.ub_2;

public final class IntArgTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int argument;

    /**
     * The parameter order is argument, kind, target, unlike CleanupTask and UiTask, which take the
     * target first.
     */
    public IntArgTask(int argument, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                A2_2.a((A2_2) this.target, this.argument);
                return;
            default:
                ub_2.a((ub_2) this.target, this.argument);
                return;
        }
    }
}
