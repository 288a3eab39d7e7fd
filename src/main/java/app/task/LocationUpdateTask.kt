package app.task

import android.app.Activity

/** Receiver of compass readings for a screen other than the camera page (the stamp editor). */
class LocationUpdateTask(val activity: Activity)
