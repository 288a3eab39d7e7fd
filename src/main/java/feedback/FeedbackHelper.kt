/*
 * Drives the feedback form's state and its submission. It decides whether the submit button can be
 * pressed and supplies the minimum-length hint and the thanks text. On submit it turns the chosen
 * reasons, attached images and typed text into a FeedbackSubmitRequest, plus a JSON object of app
 * and install metadata that is sent from a coroutine.
 */
package feedback

import android.net.Uri
import android.widget.EditText
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import app.core2.FirebaseIdHolder
import app.callback.LazyStyleFactory
import app.address.FeedbackData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import app.settings.UserPrefs
import timestamp.geotag.camera.gpsmapcamera.R

class FeedbackHelper {

    fun getSubmitButtonState(activity: FeedbackActivity?, reasonList: ArrayList<ReasonType>, uriList: ArrayList<Uri>, text: EditText): SubmitButtonState {
        // Submit is clickable when at least one image is attached or the trimmed text has six or
        // more characters. For example, "  hello " trims to five characters, so with no images the
        // result is VISIBLE_NOCLICK.
        if (uriList.isNotEmpty() or (text.text.toString().trim().length >= 6)) {
            return SubmitButtonState.VISIBLE
        }
        return SubmitButtonState.VISIBLE_NOCLICK
    }

    fun getMinLengthHint(activity: FeedbackActivity): String {
        // The 6 filled into the hint matches the length threshold in getSubmitButtonState, so the
        // two must change together.
        return activity.getString(R.string.text_feedback_min_length).format("6")
    }

    fun getThanksMessage(activity: FeedbackActivity): String {
        return activity.getString(R.string.text_feedback_thanks)
    }

    fun submitFeedback(
        activity: FeedbackActivity,
        reasonList: ArrayList<ReasonType>, uriList: ArrayList<Uri>,
        text: EditText, feedbackListener: FeedbackData,
        styleFactory: LazyStyleFactory?) {

        val reasonArray = JSONArray()
        for (reasonType in reasonList) {
            // Encodes each reason as 1 or 0 in list order. For example, three reasons with only
            // the second selected give [0,1,0].
            reasonArray.put(if (reasonType.selected) 1 else 0)
        }
        val feedback = FeedbackSubmitRequest(uriList, activity, feedbackListener,
            text.text.toString(),
            reasonArray.toString(),
            styleFactory
        )

        val jsonObject = JSONObject()
        jsonObject.put("firstOpenAppVersionCode", UserPrefs.getInstance(activity).launchInfo.firstVersionCode)
        jsonObject.put("NativeFirebaseID", FirebaseIdHolder.firebaseInstanceId)

        jsonObject.put("FromType", feedbackListener.fromType)

        // Stays empty when the installer lookup returns null or throws.
        var installerS = ""

        try {
            val installer = activity.packageManager.getInstallerPackageName(activity.packageName)
            if (installer != null) installerS = installer
        } catch (e: Exception) {
            e.printStackTrace()
        }
        jsonObject.put("InstallerFrom", installerS)

        // send runs on the main dispatcher in GlobalScope. submitFeedback therefore returns before
        // sending finishes, and the job is not cancelled along with the activity.
        GlobalScope.launch(Dispatchers.Main) {
            feedback.send(activity, jsonObject)
        }
    }
}
