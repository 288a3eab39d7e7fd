// Stand-in for Crashlytics' report JSON transform (Firebase Crashlytics is not served; invented
// name): ObjectParser reads one object of a report from JSON.
package json

import android.util.JsonReader
import java.io.IOException

class ReportJsonTransform {
    interface ObjectParser<T> {
        @Throws(IOException::class)
        fun readFromJson(reader: JsonReader): T
    }
}
