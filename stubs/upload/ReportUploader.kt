// Stand-in for Crashlytics' report sender over datatransport (crashlytics is not served): transport is
// the channel its reports go through.
package upload

import com.google.android.datatransport.Transport
import payload.ReportPayload

class ReportUploader(@JvmField val transport: Transport<ReportPayload>)
