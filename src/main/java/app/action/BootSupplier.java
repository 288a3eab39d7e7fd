package app.action;

import text.Strings;

import core.Unit;

import functions.Function0;

import events.EventReporter;

import info.InfoProvider;

import com.inmobi.media.If;
import com.inmobi.media.zd;

public final class BootSupplier implements Function0 {
    public final int kind;

    public BootSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return If.b();
            case 1:
                return zd.b();
            case 2: {
                String value = InfoProvider.get();
                String key = Strings.combine("", "");
                EventReporter.report(key, value);
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
