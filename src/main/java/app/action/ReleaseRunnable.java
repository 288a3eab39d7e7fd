/*
 * Stateless Runnable that calls Y5_2.H each time it runs.
 */
package app.action;

import com.inmobi.media.Y5_2;

public final class ReleaseRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Y5_2.H();
    }
}
