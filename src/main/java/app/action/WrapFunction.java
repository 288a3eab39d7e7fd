/*
 * Function1 that casts its argument to f3_2 and returns X3_2.a of it; other argument types throw
 * ClassCastException.
 */
package app.action;

import com.inmobi.media.X3_2;
import com.inmobi.media.f3_2;

import kotlin.jvm.functions.Function1;

public final class WrapFunction implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        return X3_2.a((f3_2) value);
    }
}
