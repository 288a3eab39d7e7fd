// Stand-in for Crashlytics' report model (crashlytics is not served): the payload a ReportUploader sends.
package payload

class ReportPayload(@JvmField val body: String)
