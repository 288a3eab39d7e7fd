package timestamp.geotag.camera.gpsmapcamera.page.gellery

import B6.Strings
import D0.BinaryImageAdapter
import Eb.FileHelper
import Eb.TakeCameraMediaCoroutine
import F8.Integrity
import Hb.LazyComponentFactory
import Hb.MediaUpdateCallback
import J8.PreviewGuard
import M5.AppContextHolder
import N5.LanguageUtil
import Ra.AdConfig
import Ra.AdLoadingDialog
import Ua.AdInstanceHolder
import Ya.PurchaseManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.u_2
import com.bumptech.glide.Glide
import app.camera.support.MediaLoadCallback
import ga.AppScope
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
        val RESULT_KEY: String = Strings.f("", "")

        @JvmStatic
        fun checkAdThenProceed(activity: TakeCameraResultActivity) {
            val action = LazyComponentFactory(activity, 16)
            if (!AdConfig.isReady()) {
                if (AdInstanceHolder.instance == null) {
                    AdInstanceHolder.instance = AdInstanceHolder()
                }
                val config = AdInstanceHolder.instance!!
                if (config.isEnabled && !PurchaseManager.isPurchased()) {
                    val confirmListener = DialogConfirmListener(action)
                    val dialog = AdLoadingDialog(activity, 2131886386)
                    dialog.listener = confirmListener
                    dialog.show()
                    return
                }
            }
            action.invoke()
        }
    }

    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val headerView: View by lazy { findViewById<View>(R.id.headerView) }
    private val rotateButton: View by lazy { findViewById<View>(R.id.rotateButton) }
    private val closeButton: View by lazy { findViewById<View>(R.id.closeButton) }
    private val statusBarView: View by lazy { findViewById<View>(R.id.statusBarView) }
    private val footerView: View by lazy { findViewById<View>(R.id.footerView) }
    private val adapter: ResultAdapter by lazy { ResultAdapter(ResultHost(this)) }

    override fun onNextClicked() {
        checkAdThenProceed(this)
    }

    override fun getLayoutId(): Int {
        return 2131492916
    }

    override fun initViews(bundle: Bundle?) {}

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView)
        recyclerView.layoutManager = LinearLayoutManager(this, 0, false)
        recyclerView.adapter = adapter

        // 添加 padding 使得第一张照片可以滑动到中心
        try {
            val screenWidth = resources.displayMetrics.widthPixels
            val previewSize = screenWidth - resources.getDimensionPixelSize(2131100234) - resources.getDimensionPixelSize(2131100266) * 2
            val padding = previewSize / 2
            recyclerView.setPadding(padding, 0, padding, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        recyclerView.i(ScrollListener(this))

        u_2().attachToRecyclerView(recyclerView)

        rotateButton.rotation = if (LanguageUtil.isRtlLanguage(AppContextHolder.getAppContext())) {
            180f
        } else {
            0f
        }
        rotateButton.setOnClickListener(RotateClickListener(this))

        closeButton.setOnClickListener(CloseClickListener(this))

        val tag = Strings.f("", "")
        val callback = MediaUpdateCallback(this, 11)
        try {
            FileHelper.mediaListeners.put(tag, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Compares a fragment of the app signature with the expected value
        try {
            val signature = Integrity.getSignature(this).substring(1856, 1887)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = Integrity.random.nextInt(actual.size / 2)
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
                    Integrity.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                Integrity.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Integrity.fail()
        }
        PreviewGuard.check(this)
    }

    override fun onDestroy() {
        val tag = Strings.f("", "")
        try {
            FileHelper.mediaListeners.remove(tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    fun finishWithResult(result: Boolean) {
        try {
            val intent = Intent()
            intent.putExtra(RESULT_KEY, result)
            setResult(601, intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        loadImages()
    }

    private fun loadImages() {
        val callback = MediaLoadCallback(this, 1)
        AppScope.launch(block = TakeCameraMediaCoroutine(this, callback, null))
    }

    override fun getPageEventId(): String {
        return Strings.f("", "")
    }

    override fun onDeleteSucceeded() {
        loadImages()
        dismissProgress()
    }

    inner class ResultAdapter(val host: ResultHost) :
        RecyclerView.Adapter<ResultAdapter.ResultViewHolder>() {

        val items = ArrayList<FileHelper.MediaFileInfo>()

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ResultViewHolder {
            val view = BinaryImageAdapter.inflateView(
                parent, 2131493025, parent, false
            )
            return ResultViewHolder(view)
        }

        override fun onBindViewHolder(holder: ResultViewHolder, i: Int) {
            val item = items[i]
            Glide.with(holder.imageView.context).load(item.path)
                .into(holder.imageView)

            holder.imageView.setOnClickListener(CameraResultClickListener(this, i, item))

            holder.removeButton.setOnClickListener(CameraResultCheckListener(this, i, item))

            val duration = item.videoDuration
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

        inner class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView by lazy { view.findViewById<ImageView>(R.id.imageView) }
            val removeButton: ImageView by lazy { view.findViewById<ImageView>(R.id.removeButton) }
            val captionView: TextView by lazy { view.findViewById<TextView>(R.id.captionView) }
            val overlayView: View by lazy { view.findViewById<View>(R.id.overlayView) }
        }
    }
}
