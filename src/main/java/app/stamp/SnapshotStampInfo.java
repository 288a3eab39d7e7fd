/*
 * Answers the renderer's questions from a StampSnapshot taken at capture, so the date, address,
 * coordinates, altitude, map, switches and aspect no longer follow later changes. Members not
 * overridden here, such as title, colours, alignment and positions, still come from the base
 * class, which reads the stamp prefs at draw time.
 */
package app.stamp;

import android.content.Context;
import android.graphics.Bitmap;

import app.model.AnchorSide;
import app.model.AspectMode;

/** Stamp data frozen at the moment of capture, for drawing on the saved photo later. */
public class SnapshotStampInfo extends StampInfoBase {
    private final StampSnapshot snapshot;

    public SnapshotStampInfo(Context context, StampSnapshot snapshot) {
        super(context);
        this.snapshot = snapshot;
    }

    @Override
    public String getDateFormat() {
        return snapshot.getDateFormat();
    }

    @Override
    public Bitmap getMapSnapshotBitmap() {
        return snapshot.getMapSnapshotBitmap();
    }

    /**
     * Always BOTTOM, whose rotation is 0, so the stamp is drawn unturned.
     */
    @Override
    public AnchorSide getOrientationType() {
        return AnchorSide.BOTTOM;
    }

    /**
     * Always false: this drawing is never the live camera canvas.
     */
    @Override
    public boolean isCameraCanvas() {
        return false;
    }

    @Override
    public String getAddress() {
        return snapshot.getAddress();
    }

    @Override
    public String getStampCoordinateString() {
        return snapshot.getStampCoordinateString();
    }

    @Override
    public String getStampAltitude() {
        return snapshot.getStampAltitude();
    }

    @Override
    public AspectMode getAspectMode() {
        return snapshot.getAspectMode();
    }

    @Override
    public boolean isOpenStampCoordinate() {
        return snapshot.isOpenStampCoordinate();
    }

    @Override
    public boolean isOpenStampAltitude() {
        return snapshot.isOpenStampAltitude();
    }

    @Override
    public boolean isOpenStampMap() {
        return snapshot.isOpenStampMap();
    }

    @Override
    public boolean isOpenStampWeather() {
        return snapshot.isOpenStampWeather();
    }
}
