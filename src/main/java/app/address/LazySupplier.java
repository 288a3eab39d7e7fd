/*
 * Kotlin no-argument function that selects its result by index. Indices 0 and 1 return Unit.
 * Indices 2 through 6 return Ba_2.b(), If.f(), P6_2.c(), Y5_2.c() and hi.g(). Every other index,
 * including negative ones, falls through to zk.c().
 */
package app.address;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import com.inmobi.media.Ba_2;
import com.inmobi.media.If;
import com.inmobi.media.P6_2;
import com.inmobi.media.Y5_2;
import com.inmobi.media.hi;
import com.inmobi.media.zk;

public final class LazySupplier implements Function0 {

    public final int index;

    public LazySupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Ba_2.b();
            case 3:
                return If.f();
            case 4:
                return P6_2.c();
            case 5:
                return Y5_2.c();
            case 6:
                return hi.g();
            default:
                return zk.c();
        }
    }
}
