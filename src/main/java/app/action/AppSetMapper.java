/*
 * Converts one input with a static function picked by kind. Kind 0 casts the value to Mj for Ej.c,
 * and any other kind casts it to AppSetIdInfo for V1_2.a, so a value of the wrong type throws
 * ClassCastException.
 */
package app.action;

import kotlin.jvm.functions.Function1;

import com.google.android.gms.appset.AppSetIdInfo;
import com.inmobi.media.Ej;
import com.inmobi.media.Mj;
import com.inmobi.media.V1_2;

public final class AppSetMapper implements Function1 {
    public final int kind;

    public AppSetMapper(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return Ej.c((Mj) value);
            default:
                return V1_2.a((AppSetIdInfo) value);
        }
    }
}
