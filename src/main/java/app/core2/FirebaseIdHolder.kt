package app.core2

/** The Firebase id handed to AppInitializer, later set as the Crashlytics/Analytics user id. */
internal object FirebaseIdHolder {
    var firebaseInstanceId: String = ""
}
