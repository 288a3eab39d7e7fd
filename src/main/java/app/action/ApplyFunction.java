/*
 * Function1 whose type, fixed at construction, picks the call: type 0 hands a WeakReference to
 * Tg.a, any other type hands an f3_2 to jm.a, and the result is returned.
 */
package app.action;

import com.inmobi.media.Tg;
import com.inmobi.media.f3_2;
import com.inmobi.media.jm;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

public final class ApplyFunction implements Function1 {
    public final int type;

    public ApplyFunction(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.type) {
            case 0:
                return Tg.a((WeakReference) value);
            default:
                return jm.a((f3_2) value);
        }
    }
}
