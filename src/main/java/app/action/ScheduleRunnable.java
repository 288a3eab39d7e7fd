package app.action;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.inmobi.media.Y5_2;

/**
 * Type 0 runs Y5_2.N; every other type only initializes AlarmManagerSchedulerBroadcastReceiver and
 * has no other effect.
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
                // Only reads the static field, which loads the receiver class.
                int value = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}
