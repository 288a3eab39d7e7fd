// Stand-in for Crashlytics' report JSON transform ObjectParser in the form a merged dispatch class overrides
// (Firebase Crashlytics is not served; invented name; json.ReportJsonTransform is the same role as readFromJson).
package app.reports

import android.util.JsonReader
import java.io.IOException

class ReportJsonParser {
    interface ObjectParser {
        @Throws(IOException::class)
        fun parse(reader: JsonReader): Any
    }
}
