/*
 * Converts the EXIF DateTime and SubSecTime attributes of an ExifEditor into epoch milliseconds.
 * It returns -1 when the editor is null, or when the date is absent, contains only zero digits or
 * cannot be parsed.
 */
package app.address;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import exif.ExifEditor;

public final class ExifDateParser {

    /**
     * Matches any string containing a digit from 1 to 9, so an all-zero placeholder such as
     * 0000:00:00 00:00:00 is rejected.
     */
    public static final Pattern NON_ZERO_PATTERN = Pattern.compile(".*[1-9].*");

    /**
     * No time zone or locale is given, so parsing uses the device defaults.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    public static long parseDateTime(ExifEditor exifEditor) {
        if (exifEditor == null) {
            return -1L;
        }
        String dateTime = exifEditor.getAttribute("DateTime");
        String subSecTime = exifEditor.getAttribute("SubSecTime");
        if (dateTime != null && NON_ZERO_PATTERN.matcher(dateTime).matches()) {
            ParsePosition parsePosition = new ParsePosition(0);
            long result = -1;
            try {
                Date parse = DATE_TIME_FORMAT.parse(dateTime, parsePosition);
                if (parse == null) {
                    return result;
                }
                long time = parse.getTime();
                result = time;
                if (subSecTime != null) {
                    try {
                        // Reduce the sub-second digits to milliseconds.
                        long subSec = Long.parseLong(subSecTime);
                        // For example, SubSecTime 123456 shrinks to 12345, then 1234, then 123,
                        // and 123 ms is added; values of 1000 or less are added unchanged, so 1000
                        // adds a full second.
                        while (subSec > 1000) {
                            subSec /= 10;
                        }
                        return time + subSec;
                    } catch (NumberFormatException e) {
                        // A non-numeric SubSecTime keeps the whole-second time.
                        return time;
                    }
                }
            } catch (IllegalArgumentException e) {
            }
            return result;
        }
        return -1L;
    }
}
