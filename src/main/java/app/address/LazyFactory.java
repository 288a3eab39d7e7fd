/*
 * Kotlin no-argument function that picks its result by index. Indices 2, 3 and 4 return If.g(),
 * P6_2.e() and zk.d(). Indices 5 and 6 build a new ListHolder on every call. Indices 0 and 1, and
 * any other index, return Unit.
 */
package app.address;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import containers.ListHolder;

import com.inmobi.media.If;
import com.inmobi.media.P6_2;
import com.inmobi.media.zk;

public final class LazyFactory implements Function0 {

    public final int index;

    public LazyFactory(int index) {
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
                return If.g();
            case 3:
                return P6_2.e();
            case 4:
                return zk.d();
            case 5:
                return new ListHolder();
            case 6:
                return new ListHolder();
            default:
                return Unit.INSTANCE;
        }
    }
}
