/*
 * AnrWatchDog listener that, for each reported hang, logs a trigger event stamped with the current
 * time, then passes a memory summary from MemoryReporter to r_2.k and the error itself to r_2.m.
 */
package app.anr;

import J5.r_2;

import app.core.AnalyticsCallbackHandler;

import timestamp.geotag.camera.gpsmapcamera.base.BaseApplication;

public final class AnrReporter implements AnrWatchDog.AnrListener {
    public final BaseApplication application;

    public AnrReporter(BaseApplication baseApplication) {
        this.application = baseApplication;
    }

    @Override // app.anr.AnrWatchDog.AnrListener
    public final void onAnr(ApplicationNotRespondingError applicationNotRespondingError) {
        try {
            AnalyticsCallbackHandler.logAnrTrigger(this.application, "time=" + System.currentTimeMillis());
            String describeMemory = MemoryReporter.describeMemory(this.application);
            r_2.f();
            r_2.k("ANR May be happend=" + describeMemory);
            r_2.f();
            r_2.m(applicationNotRespondingError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
