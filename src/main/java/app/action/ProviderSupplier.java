/*
 * Supplies an object on demand by kind. Kinds 0 to 5 each return the result of a static call, kind
 * 6 builds an empty AddressFormatter, and any other kind returns Unit.
 */
package app.action;

import app.strings.Strings;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import android.content.Context;

import address.AddressFormatter;
import app.core2.AppContextHolder;
import app.settings.StampSettings;

import com.inmobi.media.Pl;
import com.inmobi.media.T9_2;
import com.inmobi.media.Zg;
import com.inmobi.media.i3_2;
import com.inmobi.media.pi;
import com.inmobi.media.y7_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity;
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity;

public final class ProviderSupplier implements Function0 {
    public final int kind;

    public ProviderSupplier(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Pl.d();
            case 1:
                return T9_2.a();
            case 2:
                return Zg.a();
            case 3:
                return i3_2.b();
            case 4:
                return pi.c();
            case 5:
                return y7_2.f();
            case 6: {
                EditStampActivity.Companion companion = EditStampActivity.Companion;
                Context context = AppContextHolder.INSTANCE.getAppContext();
                Strings.decode("", "");
                // Every text field starts as an empty string and every collection is new, so the
                // formatter can be read or filled before any address is known without null checks.
                AddressFormatter formatter = new AddressFormatter();
                formatter.altitudeText = "";
                formatter.coordinatesText = "";
                formatter.addressLines = new ArrayList<>();
                formatter.linesByKey = new HashMap<>();
                // addressPairs is a CopyOnWriteArrayList, so it can be iterated while another
                // thread appends to it without ConcurrentModificationException.
                formatter.addressPairs = new CopyOnWriteArrayList<>();
                // StampSettings.Instances.getInstance is called with the application context
                // before the formatter is returned.
                StampSettings.Instances.getInstance(context);
                return formatter;
            }
            default: {
                SelectLanguageActivity.Companion companion = SelectLanguageActivity.Companion;
                return Unit.INSTANCE;
            }
        }
    }
}
