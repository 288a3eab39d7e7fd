package app.address

import android.app.Activity

/** The activity a rating dialog was opened from. */
class RatingContext(@JvmField val activity: Activity)
