/*
 * Writes a bitmap to a file path as JPEG on a background thread, then on the main thread asks the
 * media scanner to index that path and reports the result through the overridable onSaveComplete
 * hook. doInBackground sets the shared saved flag, and onPostExecute reads it after the background
 * work has finished. writeExif is a separate step that callers invoke with the written image's
 * Uri. It copies tags from the optional source ExifInterface, then layers the cached last location
 * and a weather stamp on top. The public flags take effect only if set before doInBackground or
 * writeExif reads them.
 */
package app.camera.media;

import app.address.LocationAddressCache;
import androidx.exifinterface.media.ExifInterface;
import app.stamp.StampInfo;
import weather.WeatherHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The String parameters and result carry nothing: doInBackground ignores its params and returns
 * null, so the outcome travels only through the saved field.
 */
public class PhotoSaveTask extends AsyncTask<String, String, String> {
    /**
     * Read by writeExif. When true and a cached location exists, the GPS tags are rewritten from
     * that location, replacing any copied from exifSource.
     */
    public boolean applyLocation = true;
    /**
     * Set at the end of doInBackground. It is true only when compress reported success and the
     * file then exists with a non-zero length.
     */
    public boolean saved = false;
    /**
     * When true and weather data is available, writeExif writes a weather UserComment instead of
     * copying the source's.
     */
    public boolean stampCamera = true;
    public final boolean keepExif;
    public final boolean stampLocation;
    public final Bitmap bitmap;
    public final String path;
    public final String sourceName;
    public final Context context;
    /**
     * May be null. In that case writeExif copies no tags, and the output file keeps its own
     * UserComment unless the weather stamp applies.
     */
    public final ExifInterface exifSource;
    /**
     * Opened by doInBackground and closed in its finally block, so it is not usable once the task
     * has run.
     */
    public FileOutputStream outputStream;
    /**
     * When true, the bitmap is recycled after compress and flush complete without an exception.
     * Callers must then not draw or reuse it, so set this false to keep the bitmap.
     */
    public boolean recycleSource=true;

    /**
     * exifEditor is kept as exifSource, the tag source, not as the editor of the output file;
     * keepExif and stampLocation are only stored.
     */
    public PhotoSaveTask(Bitmap bitmap, String path, ExifInterface exifEditor, Context context, String sourceName, boolean keepExif, boolean stampLocation) {
        this.bitmap = bitmap;
        this.path = path;
        this.sourceName = sourceName;
        this.context = context;
        this.keepExif = keepExif;
        this.stampLocation = stampLocation;
        this.exifSource = exifEditor;
    }

    /**
     * Null-safe close for use in finally blocks. A failure to close is logged rather than thrown,
     * so it cannot replace the outcome of the write.
     */
    public static void closeQuietly(FileOutputStream outputStream) {
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (Exception e) {
                Log.e("myLog", "unused:" + e.getMessage());
            }
        }
    }


    /**
     * Runs on the main thread after doInBackground, so saved already holds the background result.
     * A failure to start the scan is swallowed so that onSaveComplete still runs.
     */
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScanListener(this));
        } catch (Exception e) {
        }
        onSaveComplete(saved);
    }

    /**
     * Empty hook that subclasses override to learn whether the file was written; it receives the
     * same value as the saved field.
     */
    public void onSaveComplete(boolean saved) {
    }

    /**
     * Edits tags in place on the already written image. Every exception is logged and swallowed,
     * so a failure before saveAttributes leaves the file's tags unchanged and the caller is not
     * told.
     */
    public final void writeExif(Uri pickedUri, String path) {
        ParcelFileDescriptor fileDescriptor = null;
        try {
            // Opened in read-write mode so saveAttributes can write back through the same
            // descriptor, which is closed in finally whether or not the save succeeds.
            fileDescriptor = context.getContentResolver().openFileDescriptor(pickedUri, "rw");
            ExifInterface exifEditor = null;
            // Location and weather come from shared singletons and are read at the moment
            // writeExif is called.
            Location location = LocationAddressCache.INSTANCE.getLastLocation();

            StampInfo weather = WeatherHelper.INSTANCE.getWeatherData();

            // If the resolver returns no descriptor, the plain file path is edited instead; a
            // throwing openFileDescriptor skips straight to the catch.
            if (fileDescriptor != null) {
                exifEditor = new ExifInterface(fileDescriptor.getFileDescriptor());
            } else {
                exifEditor = new ExifInterface(new File(path));
            }
            // copy exif info from the source image if we have it
            if (exifSource != null) {
                // Tags are copied one at a time by name, and a tag the source lacks is passed on
                // as a null value. Tags not named in this block are not copied from the source.
                exifEditor.setAttribute("FNumber", exifSource.getAttribute("FNumber"));
                exifEditor.setAttribute("DateTime", exifSource.getAttribute("DateTime"));
                exifEditor.setAttribute("DateTimeOriginal", exifSource.getAttribute("DateTimeOriginal"));

                exifEditor.setAttribute("ExposureTime", exifSource.getAttribute("ExposureTime"));
                exifEditor.setAttribute("Flash", exifSource.getAttribute("Flash"));

                exifEditor.setAttribute("FocalLength", exifSource.getAttribute("FocalLength"));

                exifEditor.setAttribute("GPSAltitude", exifSource.getAttribute("GPSAltitude"));
                exifEditor.setAttribute("GPSAltitudeRef", exifSource.getAttribute("GPSAltitudeRef"));
                exifEditor.setAttribute("GPSDateStamp", exifSource.getAttribute("GPSDateStamp"));
                exifEditor.setAttribute("GPSLatitude", exifSource.getAttribute("GPSLatitude"));
                exifEditor.setAttribute("GPSLatitudeRef", exifSource.getAttribute("GPSLatitudeRef"));
                exifEditor.setAttribute("GPSLongitude", exifSource.getAttribute("GPSLongitude"));
                exifEditor.setAttribute("GPSLongitudeRef", exifSource.getAttribute("GPSLongitudeRef"));
                exifEditor.setAttribute("GPSProcessingMethod", exifSource.getAttribute("GPSProcessingMethod"));
                exifEditor.setAttribute("GPSTimeStamp", exifSource.getAttribute("GPSTimeStamp"));

                exifEditor.setAttribute("ISOSpeedRatings", exifSource.getAttribute("ISOSpeedRatings"));

                exifEditor.setAttribute("Make", exifSource.getAttribute("Make"));
                exifEditor.setAttribute("Model", exifSource.getAttribute("Model"));

                exifEditor.setAttribute("WhiteBalance", exifSource.getAttribute("WhiteBalance"));

                exifEditor.setAttribute("DateTimeDigitized", exifSource.getAttribute("DateTimeDigitized"));
                exifEditor.setAttribute("SubSecTime", exifSource.getAttribute("SubSecTime"));
                exifEditor.setAttribute("SubSecTimeDigitized", exifSource.getAttribute("SubSecTimeDigitized"));
                exifEditor.setAttribute("SubSecTimeOriginal", exifSource.getAttribute("SubSecTimeOriginal"));

                exifEditor.setAttribute("ApertureValue", exifSource.getAttribute("ApertureValue"));
                exifEditor.setAttribute("BrightnessValue", exifSource.getAttribute("BrightnessValue"));
                exifEditor.setAttribute("CFAPattern", exifSource.getAttribute("CFAPattern"));
                exifEditor.setAttribute("ColorSpace", exifSource.getAttribute("ColorSpace"));
                exifEditor.setAttribute("ComponentsConfiguration", exifSource.getAttribute("ComponentsConfiguration"));
                exifEditor.setAttribute("CompressedBitsPerPixel", exifSource.getAttribute("CompressedBitsPerPixel"));
                exifEditor.setAttribute("Compression", exifSource.getAttribute("Compression"));
                exifEditor.setAttribute("Contrast", exifSource.getAttribute("Contrast"));
                exifEditor.setAttribute("DeviceSettingDescription", exifSource.getAttribute("DeviceSettingDescription"));
                exifEditor.setAttribute("DigitalZoomRatio", exifSource.getAttribute("DigitalZoomRatio"));
                exifEditor.setAttribute("ExposureBiasValue", exifSource.getAttribute("ExposureBiasValue"));
                exifEditor.setAttribute("ExposureIndex", exifSource.getAttribute("ExposureIndex"));
                exifEditor.setAttribute("ExposureMode", exifSource.getAttribute("ExposureMode"));
                exifEditor.setAttribute("ExposureProgram", exifSource.getAttribute("ExposureProgram"));
                exifEditor.setAttribute("FlashEnergy", exifSource.getAttribute("FlashEnergy"));
                exifEditor.setAttribute("FocalLengthIn35mmFilm", exifSource.getAttribute("FocalLengthIn35mmFilm"));
                exifEditor.setAttribute("FocalPlaneXResolution", exifSource.getAttribute("FocalPlaneXResolution"));
                exifEditor.setAttribute("FocalPlaneYResolution", exifSource.getAttribute("FocalPlaneYResolution"));
                exifEditor.setAttribute("GainControl", exifSource.getAttribute("GainControl"));
                exifEditor.setAttribute("GPSAreaInformation", exifSource.getAttribute("GPSAreaInformation"));
                exifEditor.setAttribute("GPSDifferential", exifSource.getAttribute("GPSDifferential"));
                exifEditor.setAttribute("GPSDOP", exifSource.getAttribute("GPSDOP"));
                exifEditor.setAttribute("GPSMeasureMode", exifSource.getAttribute("GPSMeasureMode"));
                exifEditor.setAttribute("LightSource", exifSource.getAttribute("LightSource"));
                exifEditor.setAttribute("MakerNote", exifSource.getAttribute("MakerNote"));
                exifEditor.setAttribute("MaxApertureValue", exifSource.getAttribute("MaxApertureValue"));
                exifEditor.setAttribute("MeteringMode", exifSource.getAttribute("MeteringMode"));
                exifEditor.setAttribute("OECF", exifSource.getAttribute("OECF"));
                exifEditor.setAttribute("PhotometricInterpretation", exifSource.getAttribute("PhotometricInterpretation"));
                exifEditor.setAttribute("Saturation", exifSource.getAttribute("Saturation"));
                exifEditor.setAttribute("SceneCaptureType", exifSource.getAttribute("SceneCaptureType"));
                exifEditor.setAttribute("SceneType", exifSource.getAttribute("SceneType"));
                exifEditor.setAttribute("SensingMethod", exifSource.getAttribute("SensingMethod"));
                exifEditor.setAttribute("Sharpness", exifSource.getAttribute("Sharpness"));

                exifEditor.setAttribute("ShutterSpeedValue", exifSource.getAttribute("ShutterSpeedValue"));

                exifEditor.setAttribute("Software", exifSource.getAttribute("Software"));


            }
            // Applied after the copy, so a cached location wins over the source's GPS tags.
            // setGpsInfo also writes further GPS fields taken from the Location.
            if (applyLocation && location != null) {


                exifEditor.setLatLong(location.getLatitude(), location.getLongitude());
                exifEditor.setGpsInfo(location);


            }

            if (stampCamera && weather != null) {
                // For example, weather code "a" and temperature 20 give "stampCamera,a,20". Any
                // UserComment from the source is replaced.
                exifEditor.setAttribute("UserComment", "stampCamera,"+weather.getWeatherCode()+","+weather.getTemperature());
            } else {
                // Without a weather stamp, the source's UserComment is copied over. With neither a
                // source nor weather, the file keeps whatever comment it already had.
                if (exifSource != null) {
                    exifEditor.setAttribute("UserComment", exifSource.getAttribute("UserComment"));
                }
            }

            // Nothing reaches the file until this call; the setAttribute and setLatLong calls
            // above only change the tags held in memory.
            exifEditor.saveAttributes();
        } catch (Exception e) {
            Log.e("myLog", "unused:" + e.getMessage());
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (Exception e) {
                    Log.e("myLog", "unused:" + e.getMessage());
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays false if opening the stream or compressing throws, so saved is then false as well.
        boolean isSave = false;
        String fileName = path;
        final Bitmap copy = this.bitmap;

        try {
            outputStream = new FileOutputStream(fileName);
            // Quality 90 on the 0 to 100 JPEG scale. compress writes straight into the stream and
            // returns false if encoding fails.
            isSave = copy.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            // Reached only when nothing above threw, so the bitmap is freed only after a write
            // that completed without an exception.
            if (recycleSource){
                copy.recycle();
            }
        } catch (Exception e) {
            Log.e("myLog", "unused:" + e.getMessage());
        } finally {
            // Runs on every path, including when the FileOutputStream constructor threw;
            // closeQuietly accepts a null stream.
            closeQuietly(outputStream);
        }

        // The on-disk check catches compress reporting success while the file is missing or empty.
        // Any error while checking leaves saved_ok false.
        boolean saved_ok = false;
        if (isSave) {
            try {
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    saved_ok = true;
                }
            } catch (Exception e) {
            }
        }
        // Published through the field because the return value is always null; onPostExecute reads
        // it on the main thread.
        saved = saved_ok;
        return null;
    }

}
