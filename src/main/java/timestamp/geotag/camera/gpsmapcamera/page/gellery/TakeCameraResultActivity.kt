/*
 * Shows newly captured photos and videos in a horizontal strip that snaps page by page, reloading
 * them through takeCameraMediaCoroutine on every resume and after each deletion. ResultAdapter
 * binds each item and sends image taps and remove-button taps to listener objects. The next step
 * goes through checkAdThenProceed, which may show an ad-loading dialog before the deferred action
 * runs. A callback is put into FileHelper.uniqueCache in initListeners and removed under the same
 * tag in onDestroy. finishWithResult returns a boolean extra under result code 601.
 */
package timestamp.geotag.camera.gpsmapcamera.page.gellery

import app.strings.Strings
import app.adapters.BinaryImageAdapter
import app.camera.media.FileHelper
import app.camera.media.takeCameraMediaCoroutine
import app.integrity.SignatureVerifier
import app.callback.LazyComponentFactory
import app.callback.OverlayResolver
import app.core2.AppContextHolder
import language.LanguageUtil
import ads.manager.AdConfig
import androidx.lifecycle.lifecycleScope
import app.billing3.IapManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.bumptech.glide.Glide
import app.camera.support.ActivityClickHandler
import app.gallery.ui.BaseGalleryActivity
import app.gallery.ui.CameraResultCheckListener
import app.gallery.ui.CameraResultClickListener
import app.gallery.ui.CloseClickListener
import app.gallery.ui.DialogConfirmListener
import app.gallery.ui.ResultHost
import app.gallery.ui.RotateClickListener
import app.gallery.ui.ScrollListener
import java.util.Arrays
import kotlinx.coroutines.launch
import timestamp.geotag.camera.gpsmapcamera.R

class TakeCameraResultActivity : BaseGalleryActivity() {

    companion object {
        @JvmField
        val RESULT_KEY: String = Strings.decode("", "")

        @JvmStatic
        fun checkAdThenProceed(activity: TakeCameraResultActivity) {
            // The action is built first, so both paths share it; in the dialog path it is given to
            // the dialog's listener instead of running here.
            val action = LazyComponentFactory(activity, 16)
            // When the ad is already ready, no dialog appears and the action runs at once.
            if (!AdConfig.isReady()) {
                // The holder is created on first use and reused by later calls.
                if (AdInstanceHolder.instance == null) {
                    AdInstanceHolder.instance = AdInstanceHolder()
                }
                val config = AdInstanceHolder.instance!!
                // The dialog is used only when the config is enabled and the user is not ad-free;
                // the return skips the direct invoke below.
                if (config.isEnabled && !IapManager.isAdFree()) {
                    val confirmListener = DialogConfirmListener(action)
                    val dialog = AdLoadingDialog(activity, R.style.ad_loading_dialog_theme)
                    dialog.listener = confirmListener
                    dialog.show()
                    return
                }
            }
            // Reached when the ad is ready, the config is disabled, or the user is ad-free.
            action.invoke()
        }
    }

    /**
     * These lazy views resolve on first access, so they must not be touched before the layout is
     * set.
     */
    val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    val headerView: View by lazy { findViewById<View>(R.id.headerView) }
    private val rotateButton: View by lazy { findViewById<View>(R.id.rotateButton) }
    private val closeButton: View by lazy { findViewById<View>(R.id.closeButton) }
    private val statusBarView: View by lazy { findViewById<View>(R.id.statusBarView) }
    val footerView: View by lazy { findViewById<View>(R.id.footerView) }
    val adapter: ResultAdapter by lazy { ResultAdapter(ResultHost(this)) }

    fun onNextClicked() {
        checkAdThenProceed(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_take_camera_result
    }

    override fun initViews(bundle: Bundle?) {}

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView)
        // Orientation 0 is horizontal, not reversed.
        recyclerView.layoutManager = LinearLayoutManager(this, 0, false)
        recyclerView.adapter = adapter

        // 添加 padding 使得第一张照片可以滑动到中心
        try {
            val screenWidth = resources.displayMetrics.widthPixels
            // Example: a width of 1080 px, a margin of 120 and a spacing of 16 give 1080 - 120 -
            // 32 = 928, so the padding is 464 on each side. If this fails, the error is logged and
            // the padding stays unchanged.
            val previewSize = screenWidth - resources.getDimensionPixelSize(R.dimen.result_preview_margin) - resources.getDimensionPixelSize(R.dimen.spacing_medium) * 2
            val padding = previewSize / 2
            recyclerView.setPadding(padding, 0, padding, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        recyclerView.addOnScrollListener(ScrollListener(this))

        // Each fling stops with one item centered; this attach must happen only once per
        // RecyclerView.
        PagerSnapHelper().attachToRecyclerView(recyclerView)

        // In right-to-left languages the button is turned 180 degrees so that it points the
        // opposite way.
        rotateButton.rotation = if (LanguageUtil.isRtlLanguage(AppContextHolder.appContext)) {
            180f
        } else {
            0f
        }
        rotateButton.setOnClickListener(RotateClickListener(this))

        closeButton.setOnClickListener(CloseClickListener(this))

        // The tag is made the same way as in onDestroy, so the removal there finds this entry.
        val tag = Strings.decode("", "")
        val callback = OverlayResolver(this, 11)
        try {
            FileHelper.uniqueCache.put(tag, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Compares a fragment of the app signature with the expected value
        try {
            val signature = SignatureVerifier.getSignature(this).substring(1856, 1887)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            // The clock's parity picks the comparison: either a prefix of random length or the
            // full arrays.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var i = 0
                var result: Int
                while (true) {
                    if (i > limit) {
                        result = 134217728
                        break
                    }
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.halt()
            }
        } catch (e: Exception) {
            // Any exception, including an out-of-range substring, is treated as a failed check.
            e.printStackTrace()
            SignatureVerifier.halt()
        }
        // This second check runs whatever the outcome of the comparison above.
        SignatureVerifier.verifySignature(this)
    }

    override fun onDestroy() {
        val tag = Strings.decode("", "")
        try {
            // Removed before super.onDestroy, so the cache holds no callback to a destroyed
            // activity.
            FileHelper.uniqueCache.remove(tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    fun finishWithResult(result: Boolean) {
        try {
            val intent = Intent()
            intent.putExtra(RESULT_KEY, result)
            // Callers must check for result code 601 rather than RESULT_OK; if this throws, the
            // activity stays open.
            setResult(601, intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up media that changed while another screen was in front.
        loadImages()
    }

    fun loadImages() {
        val callback = ActivityClickHandler(this, 1)
        // lifecycleScope cancels the load when the activity is destroyed.
        lifecycleScope.launch { takeCameraMediaCoroutine(this@TakeCameraResultActivity, callback) }
    }

    override fun getPageEventId(): String {
        return Strings.decode("", "")
    }

    override fun onDeleteSucceeded() {
        // loadImages only starts the coroutine, so the progress indicator is dismissed before the
        // reload finishes.
        loadImages()
        dismissProgress()
    }

    class ResultAdapter(@JvmField val host: ResultHost) :
        RecyclerView.Adapter<ResultAdapter.ResultViewHolder>() {

        /**
         * Nothing here notifies the adapter of changes, so whoever changes this list must also
         * call a notify method.
         */
        val items = ArrayList<FileHelper.MediaFileInfo>()

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ResultViewHolder {
            val view = BinaryImageAdapter.inflateView(
                parent, R.layout.item_take_camera_result, parent, false
            )
            return ResultViewHolder(view)
        }

        override fun onBindViewHolder(holder: ResultViewHolder, i: Int) {
            val item = items[i]
            Glide.with(holder.imageView.context).load(item.path)
                .into(holder.imageView)

            // Both listeners receive the position and item bound here, and a stale position can
            // remain until the next rebind.
            holder.imageView.setOnClickListener(CameraResultClickListener(this, i, item))

            holder.removeButton.setOnClickListener(CameraResultCheckListener(this, i, item))

            val duration = item.videoDuration
            // An empty or null duration marks a photo, which hides the caption and the overlay; a
            // video shows both together.
            if (TextUtils.isEmpty(duration)) {
                holder.captionView.visibility = View.GONE
                holder.overlayView.visibility = View.GONE
            } else {
                holder.captionView.visibility = View.VISIBLE
                holder.captionView.text = duration
                holder.overlayView.visibility = View.VISIBLE
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * As an inner class, each holder keeps a reference to its adapter, and its views are
         * looked up once on first use.
         */
        inner class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView by lazy { view.findViewById<ImageView>(R.id.imageView) }
            val removeButton: ImageView by lazy { view.findViewById<ImageView>(R.id.removeButton) }
            val captionView: TextView by lazy { view.findViewById<TextView>(R.id.captionView) }
            val overlayView: View by lazy { view.findViewById<View>(R.id.overlayView) }
        }
    }
}
