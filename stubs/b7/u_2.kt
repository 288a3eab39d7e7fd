// Stand-in for CrashlyticsCore (crashlytics core, not served): g is its controller, whose d is the user metadata.
package b7

import metadata.SessionMetadata

class u_2(@JvmField val g: Controller) {
    class Controller(@JvmField val d: SessionMetadata)
}
