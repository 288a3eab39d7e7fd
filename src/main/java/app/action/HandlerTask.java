/*
 * Runs one of two static calls that take no arguments. Kind 0 calls hj.c, and every other kind
 * calls rk.b.
 */
package app.action;

import com.inmobi.media.hj;
import com.inmobi.media.rk;

public final class HandlerTask implements Runnable {
    public final int kind;

    public HandlerTask(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                hj.c();
                return;
            default:
                rk.b();
                return;
        }
    }
}
