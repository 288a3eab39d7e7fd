/*
 * Stateless Runnable that calls Gm.b each time it runs.
 */
package app.action;

import com.inmobi.media.Gm;

public final class ClearRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Gm.b();
    }
}
