/*
 * Maps one input by kind. Kind 0 passes a String to di.a, and any other kind passes an f3_2 to
 * hj.a, returning whatever that call returns.
 */
package app.action;

import kotlin.jvm.functions.Function1;

import com.inmobi.media.di;
import com.inmobi.media.f3_2;
import com.inmobi.media.hj;

public final class ValueMapper implements Function1 {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return di.a((String) value);
            default:
                return hj.a((f3_2) value);
        }
    }
}
