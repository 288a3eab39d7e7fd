/*
 * On a click, logs the click by origin, stops the countdown and hides the zoom controls. It then
 * adds a StampFragment over the camera fragment container under the KEY_NEW_STAMP tag and logs a
 * screen-shown event. The event name joins four parts: "show_", "user1" on first open or "user2"
 * otherwise, "_", and a decoded screen name.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import app.strings.Strings
import app.core2.EventValidator
import click.ClickTask
import app.settings.UserPrefs
import app.util.callbacks.FirebaseCallbacks
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import android.app.Activity
import timestamp.geotag.camera.gpsmapcamera.R

class OpenDefaultStampTask(
    private val mainActivity: MainActivity,
    shooting: Boolean
) : ClickTask(mainActivity, Strings.decode("", ""), shooting) {
    override fun run(activity: Activity) {
        if (fromShooting) {
            EventValidator.logEvent(
                activity,
                "shooting_page",
                Strings.decode("", "")
            )
        } else {
            EventValidator.logEvent(
                activity,
                "click_main",
                Strings.decode("", "")
            )
        }
        mainActivity.cancelCountdown()
        mainActivity.zoomController.hide()

        val fragmentManager = mainActivity.supportFragmentManager
        // The transaction is opened here but the fragment is added only after reportTimeSpent and
        // updateUi run, so those two calls run before the fragment is part of any transaction.
        val beginOp = fragmentManager.beginTransaction()

        mainActivity.reportTimeSpent()
        mainActivity.updateUi()

        val stampFragment = StampFragment()
        beginOp.add(R.id.camera_fragment_container, stampFragment, StampFragment.KEY_NEW_STAMP)
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state; in that case the added fragment may not be restored.
        beginOp.commitAllowingStateLoss()

        val screenName = Strings.decode("", "")
        EventValidator.logEvent(
            mainActivity,
            FirebaseCallbacks.concatFour(
                "show_",
                if (UserPrefs.getInstance(mainActivity).isFirstOpen) "user1" else "user2",
                "_",
                screenName
            ),
            ""
        )
    }
}
