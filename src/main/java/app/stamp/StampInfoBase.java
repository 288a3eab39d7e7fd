/*
 * A screen builds a subclass, may set stampInfo and date, and hands it to the renderer, which
 * pulls each value through these getters. The settings-based getters go through settings(), which
 * prefers the stampInfo that was set and otherwise loads the stamp prefs; location text comes from
 * LocationAddressCache. toSnapshot() freezes the current answers into a StampSnapshot, so a later
 * save draws what was shown at capture. Several getters simply forward to another, so a subclass
 * overrides the forwarded-to one and both names agree.
 */
package app.stamp;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Date;

import app.address.LocationAddressCache;
import app.model.AnchorSide;
import app.model.AspectMode;
import app.model.CaptureMode;
import app.model.StampAlignment;
import app.model.StampPosition;
import app.stampinfo.StampSettings;

/**
 * What a stamp renderer (StampRenderer, CompassOverlayRenderer, capture tasks) reads: the stamp
 * contents and the canvas it is drawn on. Each screen subclasses it with what it knows; the
 * defaults read the stamp prefs and the shared location cache.
 */
public abstract class StampInfoBase {
    protected final Context context;
    /**
     * Null until a screen sets it; while it is null, every settings-based getter loads fresh
     * values from prefs.
     */
    private StampSettings stampInfo;
    private Date date;

    public StampInfoBase(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public StampSettings getStampInfo() {
        return stampInfo;
    }

    public void setStampInfo(StampSettings stampInfo) {
        this.stampInfo = stampInfo;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** The stamp info a screen set, else the stamp settings as they are now. */
    protected StampSettings settings() {
        // With no stampInfo, each call builds and loads a new StampSettings. Calling
        // getTextColor() and then getBgColor() therefore reads the prefs twice, and the second
        // read may see a change made in between.
        if (stampInfo != null) {
            return stampInfo;
        }
        StampSettings current = new StampSettings();
        current.loadFromPrefs(context);
        return current;
    }

    /**
     * The four abstract members are what each subclass must supply about its own canvas: date
     * text, map picture, orientation and whether it is the camera view.
     */
    public abstract String getDateFormat();

    public abstract Bitmap getMapSnapshotBitmap();

    public abstract AnchorSide getOrientationType();

    public abstract boolean isCameraCanvas();

    /**
     * The location defaults read the shared cache when called, so they follow its current contents
     * until a snapshot freezes them.
     */
    public String getAddress() {
        return LocationAddressCache.INSTANCE.getAddressForContext(context);
    }

    public String getStampCoordinateString() {
        return LocationAddressCache.INSTANCE.getCoordinates();
    }

    public String getStampAltitude() {
        return LocationAddressCache.INSTANCE.getAltitudeText();
    }

    public StampPosition getStampPosition() {
        return settings().getStampPosition();
    }

    public StampPosition getCompassPosition() {
        return settings().getCompassPosition();
    }

    /**
     * Defaults for screens without a compass, capture mode or scaling: azimuth 0, photo mode, 4:3
     * aspect and no scaling.
     */
    public float getCompassCurrentAzimuth() {
        return 0f;
    }

    public CaptureMode getCaptureMode() {
        return CaptureMode.PHOTO;
    }

    /**
     * Forwards to getCaptureMode(), so a subclass overrides that one and both names agree;
     * getScalePhotoType, getStampTopMargin and getStampBottomMargin forward the same way.
     */
    public CaptureMode getCameraMode() {
        return getCaptureMode();
    }

    public AspectMode getAspectMode() {
        return AspectMode.SCALE_43;
    }

    public AspectMode getScalePhotoType() {
        return getAspectMode();
    }

    public boolean isUseScale() {
        return false;
    }

    /**
     * Width and offsets are 0 by default; a subclass that knows its canvas size supplies real
     * values.
     */
    public int getStampWidth() {
        return 0;
    }

    public int getTopOffset() {
        return 0;
    }

    public int getBottomOffset() {
        return 0;
    }

    public int getStampTopMargin() {
        return getTopOffset();
    }

    public int getStampBottomMargin() {
        return getBottomOffset();
    }

    public int getTextColor() {
        return settings().getStampTextColor();
    }

    public int getBgColor() {
        return settings().getStampBgColor();
    }

    public int getBgOpacity() {
        return settings().getStampBgColorOpacity();
    }

    public StampAlignment getAlignment() {
        return settings().getStampAlignment();
    }

    public String getTitle() {
        return settings().getStampTitleString();
    }

    /** The stamp's date text; getDateFormat() already applies the stamp date (or now). */
    public String getDateString() {
        return getDateFormat();
    }

    public boolean isOpenStampCoordinate() {
        return settings().getStampCoordinateIsOpen();
    }

    public boolean isOpenStampAltitude() {
        return settings().getStampAltitudeIsOpen();
    }

    public boolean isOpenStampMap() {
        return settings().getStampMapIsOpen();
    }

    public boolean isOpenStampWeather() {
        return settings().getStampWeatherIsOpen();
    }

    /** The logo uri, "" when the stamp has none. */
    public String getStampLabel() {
        return settings().getStampLogoUri();
    }

    /** The stamp contents as they are now, for a save task that runs later. */
    public StampSnapshot toSnapshot() {
        // The settings are fetched once, for saveOriginal. The other fields go through the
        // overridable getters, so the subclass's own answers are what gets frozen.
        StampSettings s = settings();
        StampSnapshot snapshot = new StampSnapshot();
        snapshot.dateFormat = getDateFormat();
        snapshot.address = getAddress();
        snapshot.stampCoordinateString = getStampCoordinateString();
        snapshot.stampAltitude = getStampAltitude();
        snapshot.mapSnapshotBitmap = getMapSnapshotBitmap();
        snapshot.openStampCoordinate = isOpenStampCoordinate();
        snapshot.openStampAltitude = isOpenStampAltitude();
        snapshot.openStampMap = isOpenStampMap();
        snapshot.openStampWeather = isOpenStampWeather();
        snapshot.aspectMode = getAspectMode();
        snapshot.saveOriginal = s.getKeepOriginPicture();
        // landscape and previewWidth are not filled here; they stay false and 0 until the caller
        // sets them.
        return snapshot;
    }

    /**
     * toSnapshot() writes these fields directly, which the enclosing class may do with private
     * members; other code gets only the getters and the two setters.
     */
    public static final class StampSnapshot {
        private String dateFormat = "";
        private String address = "";
        private String stampCoordinateString = "";
        private String stampAltitude = "";
        private Bitmap mapSnapshotBitmap;
        private boolean openStampCoordinate;
        private boolean openStampAltitude;
        private boolean openStampMap;
        private boolean openStampWeather;
        /**
         * Defaults to 4:3, but toSnapshot() overwrites it with getAspectMode().
         */
        private AspectMode aspectMode = AspectMode.SCALE_43;
        private boolean saveOriginal;
        private boolean landscape;
        private int previewWidth;

        public String getDateFormat() {
            // A null string stored by toSnapshot() comes back as "", so a renderer need not
            // null-check the text getters.
            return dateFormat == null ? "" : dateFormat;
        }

        public String getAddress() {
            return address == null ? "" : address;
        }

        public String getStampCoordinateString() {
            return stampCoordinateString == null ? "" : stampCoordinateString;
        }

        public String getStampAltitude() {
            return stampAltitude == null ? "" : stampAltitude;
        }

        public Bitmap getMapSnapshotBitmap() {
            // Unlike the strings, this is returned as stored and may be null.
            return mapSnapshotBitmap;
        }

        public boolean isOpenStampCoordinate() {
            return openStampCoordinate;
        }

        public boolean isOpenStampAltitude() {
            return openStampAltitude;
        }

        public boolean isOpenStampMap() {
            return openStampMap;
        }

        public boolean isOpenStampWeather() {
            return openStampWeather;
        }

        public AspectMode getAspectMode() {
            return aspectMode;
        }

        /**
         * Copied from the stamp settings' keep-original-picture flag when the snapshot is taken.
         */
        public boolean getSaveOriginal() {
            return saveOriginal;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }

        public int getPreviewWidth() {
            return previewWidth;
        }

        public void setPreviewWidth(int previewWidth) {
            this.previewWidth = previewWidth;
        }
    }
}
