/*
 * Returns the JobScheduler view for one fixed namespace; forNamespace requires API 34 or later.
 */
package app.action;

import android.app.job.JobScheduler;

public final class JobSchedulerCompat {
    public static JobScheduler namespaced(JobScheduler jobScheduler) {
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler");
    }
}
