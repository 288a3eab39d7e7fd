/*
 * Builds a multipart form from the feedback text, reasons, source type, extra JSON and chosen
 * photos, and posts it with OkHttp on the IO dispatcher. It then returns to the caller's context
 * to show the result dialog.
 */
package feedback

import android.net.Uri
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import app.address.FeedbackData
import app.callback.LazyStyleFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * One feedback submission: text, chosen reasons, extra info and photos, posted as a multipart form to
 * the address the string setting feedback_submit_url names. On success [onSent] marks the page as sent.
 */
class FeedbackSubmitRequest(
    private val uris: ArrayList<Uri>,
    private val activity: FeedbackActivity,
    private val data: FeedbackData,
    private val text: String,
    private val reasons: String,
    private val onSent: LazyStyleFactory?,
) {

    /**
     * The activity passed here, not the one given to the constructor, supplies the address and the
     * content resolver and receives the dialog.
     */
    suspend fun send(activity: FeedbackActivity, extra: JSONObject) {
        val ok = withContext(Dispatchers.IO) {
            try {
                val url = activity.getString(R.string.feedback_submit_url)
                // An empty address counts as a failed send, so the user still sees the failure
                // dialog.
                if (url.isEmpty()) return@withContext false
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("content", text)
                    .addFormDataPart("reasons", reasons)
                    .addFormDataPart("fromType", data.fromType)
                    .addFormDataPart("extra", extra.toString())
                uris.forEachIndexed { index, uri ->
                    val bytes = activity.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@forEachIndexed
                    body.addFormDataPart("image$index", "image$index.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
                }
                val request = Request.Builder().url(url).post(body.build()).build()
                OkHttpClient().newCall(request).execute().use { it.isSuccessful }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        // If the page closed during the upload, onSent is not called and no dialog is shown.
        if (activity.isFinishing || activity.isDestroyed) return
        if (ok) {
            onSent?.invoke()
        }
        FeedbackActivity.showFeedbackDialog(activity, !ok, if (ok) 0 else 1)
    }
}
