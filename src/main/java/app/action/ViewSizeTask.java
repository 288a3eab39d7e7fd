/*
 * Either returns Rn.a for a pull parser, an Rn and an action list, or limits the widths of two
 * text views relative to a container view and returns Unit.
 */
package app.action;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import android.view.View;
import android.widget.TextView;

import com.inmobi.media.Rn;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class ViewSizeTask implements Function0 {
    public final Object view;
    public final Object first;
    public final Object second;
    public final int kind;

    public ViewSizeTask(Object view, Object first, Object second, int kind) {
        this.kind = kind;
        this.view = view;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Rn rn = (Rn) this.first;
                ArrayList actions = (ArrayList) this.second;
                return Rn.a((XmlPullParser) this.view, rn, actions);
            }
            default: {
                View view2 = (View) this.view;
                // A null container counts as width 0, so both labels get a max width of 0. A 1000
                // px container gives 950 for the first label and 450 for the second, with the int
                // cast truncating any fraction toward zero.
                double width = (view2 != null ? view2.getWidth() : 0) * 0.95d;
                double width2 = (view2 != null ? view2.getWidth() : 0) * 0.45d;
                ((TextView) this.first).setMaxWidth((int) width);
                ((TextView) this.second).setMaxWidth((int) width2);
                return Unit.INSTANCE;
            }
        }
    }
}
