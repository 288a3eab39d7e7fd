/*
 * Supplies a value on demand according to kind. Kinds 0 and 1 return the results of If.b and zd.b.
 * Kind 2 reports the InfoProvider value as an event and returns Unit, and any other kind returns
 * Unit and does nothing.
 */
package app.action;

import app.strings.Strings;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import events.EventReporter;

import info.InfoProvider;

import com.inmobi.media.If;
import com.inmobi.media.zd;

public final class BootSupplier implements Function0 {
    public final int kind;

    public BootSupplier(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return If.b();
            case 1:
                return zd.b();
            case 2: {
                String value = InfoProvider.get();
                String key = Strings.decode("", "");
                // The key and value go to EventReporter in that order, and the value is read
                // before the key is built.
                EventReporter.report(key, value);
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
