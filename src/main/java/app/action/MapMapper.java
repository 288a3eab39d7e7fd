/*
 * Maps one value by kind. Kind 0 unboxes an Integer for E6_2.a, so a null input throws
 * NullPointerException. Any other kind passes a Map.Entry to Tf.a.
 */
package app.action;

import kotlin.jvm.functions.Function1;

import com.inmobi.media.E6_2;
import com.inmobi.media.Tf;

import java.util.Map;

public final class MapMapper implements Function1 {
    public final int kind;

    public MapMapper(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return E6_2.a(((Integer) value).intValue());
            default:
                return Tf.a((Map.Entry) value);
        }
    }
}
