/*
 * Applies a function to one input together with the Set fixed at construction. Kind 0 passes the
 * set and a wl value to Ml.a, and any other kind passes the set and an N4_2 value to Zi.a.
 */
package app.action;

import kotlin.jvm.functions.Function1;

import com.inmobi.media.Ml;
import com.inmobi.media.N4_2;
import com.inmobi.media.Zi;
import com.inmobi.media.wl;

import java.util.Set;

public final class FilterMapper implements Function1 {
    public final int kind;
    public final Set items;

    public FilterMapper(int kind, Set items) {
        this.kind = kind;
        this.items = items;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return Ml.a(this.items, (wl) value);
            default:
                return Zi.a(this.items, (N4_2) value);
        }
    }
}
