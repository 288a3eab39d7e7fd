/*
 * Stateless Runnable that calls X3_2.a each time it runs.
 */
package app.action;

import com.inmobi.media.X3_2;

public final class StopRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        X3_2.a();
    }
}
