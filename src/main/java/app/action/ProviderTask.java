/*
 * Function0 bound to one Sk whose type, fixed at construction, picks the getter: type 0 returns
 * Sk.a(owner), any other type returns Sk.j(owner).
 */
package app.action;

import com.inmobi.media.Sk;

import kotlin.jvm.functions.Function0;

public final class ProviderTask implements Function0 {
    public final int type;
    public final Sk owner;

    public ProviderTask(Sk owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Sk.a(this.owner);
            default:
                return Sk.j(this.owner);
        }
    }
}
