/*
 * Stateless Runnable that calls Y5_2.J each time it runs.
 */
package app.action;

import com.inmobi.media.Y5_2;

public final class ResetRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Y5_2.J();
    }
}
