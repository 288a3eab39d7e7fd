/*
 * The type field is final, so each instance does the same thing on every run, and only instances
 * built with 0 have any effect.
 */
package app.action;

import com.inmobi.media.Y5_2;

/**
 * Type 0 runs Y5_2.N; every other type does nothing.
 */
public final class ScheduleRunnable implements Runnable {
    public final int type;

    public ScheduleRunnable(int type) {
        this.type = type;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Y5_2.N();
                return;
            default:
                return;
        }
    }
}
