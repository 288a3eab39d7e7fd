/*
 * Supplies a deferred result by kind. Kind 0 returns Rn.g for a pull parser and an Rn target. Any
 * other kind shows progress on a gallery screen, starts deleting a list of media and returns Unit.
 */
package app.action;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.gallery.ui.BaseGalleryActivity;

import com.inmobi.media.Rn;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class ParserSupplier implements Function0 {
    public final Object target;
    public final Object parser;
    public final int kind;

    public ParserSupplier(int kind, Object parser, Object target) {
        this.kind = kind;
        this.parser = parser;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Rn.g((XmlPullParser) this.parser, (Rn) this.target);
            default: {
                // In this branch, parser holds the gallery activity and target holds the media
                // list. Progress is shown before deletion starts.
                BaseGalleryActivity baseGalleryActivity = (BaseGalleryActivity) this.parser;
                baseGalleryActivity.showProgress();
                baseGalleryActivity.gotoDeleteMedia((ArrayList) this.target);
                return Unit.INSTANCE;
            }
        }
    }
}
