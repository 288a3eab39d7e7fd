/*
 * Function0 bound to a Context whose type selects the work: type 0 returns r_2.a for that context,
 * while any other type reads the metadata value under ReferrerManager.metaKey, caches it in
 * ReferrerManager and its preferences, raises bu_flag to 3 when TextChecks.matches accepts it,
 * records it in ReferrerParams and returns Unit.
 */
package app.action;

import android.content.Context;

import com.inmobi.media.r_2;

import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import attribution.ReferrerManager;
import referrer.ReferrerParams;
import referrer.ReferrerReporter;
import text.TextChecks;
import util.MetaReader;

public final class ContextTask implements Function0 {
    public final int type;
    public final Context context;

    public ContextTask(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Context context = this.context;
        switch (this.type) {
            case 0:
                return r_2.a(context);
            default:
                String value = MetaReader.read(context, ReferrerManager.metaKey);
                // A missing metadata value becomes an empty string, so the cached field, the
                // stored preference and the check below never see null.
                if (value == null) {
                    value = "";
                }
                ReferrerManager.metaReferrer = value;
                ReferrerManager.prefs(context).edit().putString("fl_meta_referrer", ReferrerManager.metaReferrer).apply();
                boolean flagged = TextChecks.matches(ReferrerManager.metaReferrer);
                Lazy lazy = ReferrerManager.reporter;
                // The reporter is taken from its Lazy only on a match, and the value 3 goes to
                // both the static field and preferences so the two agree.
                if (flagged) {
                    ReferrerReporter.report((ReferrerReporter) lazy.getValue(), 3, ReferrerManager.metaReferrer, 1, 24);
                    ReferrerManager.buFlag = 3;
                    ReferrerManager.prefs(context).edit().putInt("bu_flag", 3).apply();
                }
                LinkedHashMap params = ReferrerParams.values;
                ReferrerParams.put(ReferrerManager.referrerKey, ReferrerManager.metaReferrer);
                return Unit.INSTANCE;
        }
    }
}
