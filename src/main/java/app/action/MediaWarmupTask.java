/*
 * A Runnable whose only action is calling Mm.d each time it runs.
 */
package app.action;

import com.inmobi.media.Mm;

public final class MediaWarmupTask implements Runnable {
    public MediaWarmupTask() {
    }

    @Override
    public final void run() {
        Mm.d();
    }
}
