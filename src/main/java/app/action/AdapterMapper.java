/*
 * Maps an X_2 value through one of two static functions, both given the n1_2 source fixed at
 * construction. Kind 0 selects j1_2.a, and any other kind, including negative values, selects
 * l1_2.a.
 */
package app.action;

import kotlin.jvm.functions.Function1;

import com.inmobi.media.X_2;
import com.inmobi.media.j1_2;
import com.inmobi.media.l1_2;
import com.inmobi.media.n1_2;

public final class AdapterMapper implements Function1 {
    public final n1_2 source;
    public final int kind;

    public AdapterMapper(n1_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return j1_2.a(this.source, (X_2) value);
            default:
                return l1_2.a(this.source, (X_2) value);
        }
    }
}
