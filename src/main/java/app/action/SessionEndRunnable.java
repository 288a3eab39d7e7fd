/*
 * Runnable pairing a target with a flag and an argument: type 0 calls ub_2.a with the flag and a
 * String, and any other type calls onSessionEnded on an ik target with the flag and a Bundle.
 */
package app.action;

import android.os.Bundle;

import com.inmobi.media.ik;
import com.inmobi.media.ub_2;

public final class SessionEndRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;
    public final boolean flag;

    public SessionEndRunnable(int type, Object target, Object argument, boolean flag) {
        this.type = type;
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ub_2.a((ub_2) this.target, this.flag, (String) this.argument);
                return;
            default:
                ((ik) this.target).onSessionEnded(this.flag, (Bundle) this.argument);
                return;
        }
    }
}
