/*
 * Edits one photo with a template card; the intent supplies a content URI, a template title and a
 * widget flag. StampTemplateViewModel owns the template list and the selection. Its uiState
 * collector refreshes the picker and the preview and schedules message 1111 on a main-thread
 * handler, while its effects either save or go to ActivityEventHandler. The URI becomes a file
 * path on the IO dispatcher before InitSelectedImageCoroutine runs, and applyPicCaptureInfo keeps
 * the EXIF for the save. gotoSaveImageToStorage decodes the full photo, redraws the template at
 * photo scale and hands the bitmap to SaveTemplateTask; report flags persist through
 * ReportedState.
 */
package timestamp.geotag.camera.gpsmapcamera.page.template

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionHandler
import app.action.ActivityEventHandler
import app.action.ViewClickHandler
import app.address.EditTelemetry
import app.address.ExifDateParser
import app.base.BaseActivity
import app.billing3.IapManager
import app.callbacks2.ViewCallbackDispatcher
import app.camera.media.FileHelper
import app.camera.support.ActivityClickHandler
import app.core2.EventValidator
import app.dialog.ProgressDialog2
import app.stamp.template.EditTemplateAction
import app.stamp.template.StampEffect
import app.stamp2.ExifInfoCoroutine
import app.stamp2.HandleUriToFilePathCoroutine
import app.stamp2.InitSelectedImageCoroutine
import app.stamp2.SaveStateObserverCoroutine
import app.stamp2.SaveStateViewModel
import app.stamp2.StampTemplateViewModel
import app.stamp2.TemplateMessageHandler
import app.stamp2.TemplateStampClickListener
import app.stampinfo.PicCaptureInfoVo
import app.strings.Strings
import exif.ExifEditor
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.view.StampTemplateView
import watermark.template.AlbumMetadataStatus
import watermark.template.ReportedState
import watermark.template.WatermarkMask
import watermark.template.WatermarkTemplates

/**
 * Applies a template card to one photo (from the album, the system camera or the widget) and
 * saves the stamped copy. Premium templates need a subscription; free ones go through an ad
 * unless the user is ad-free.
 */
class EditTemplateActivity : BaseActivity() {

    /**
     * savingFlow turns true when a save starts and false when the photo cannot be decoded.
     */
    val templateViewModel by viewModels<SaveStateViewModel>()
    private val editViewModel by viewModels<StampTemplateViewModel>()

    /**
     * Messages go to TemplateMessageHandler; this class sends and removes only what 1111.
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper(), TemplateMessageHandler(this)) }

    val previewImage: ImageView by lazy { findViewById(R.id.iv_template_photo) }
    val previewContainer: LinearLayout by lazy { findViewById(R.id.ll_template_photo) }
    val stampTemplateView1: StampTemplateView by lazy { findViewById(R.id.template_stamp_view) }
    val templateList: RecyclerView by lazy { findViewById(R.id.rv_night) }
    /**
     * Lazy holder; the adapter starts empty and setData fills it from uiState.
     */
    val templateAdapter = lazy { TemplateListAdapter(this, ArrayList()) }
    private val emptyStateView: View by lazy { findViewById(R.id.ll_template_saved) }

    var alertDialog: ProgressDialog2? = null
    var showingEmptyState = false
    var pendingAlbumShow = false
    var pendingSaveImage = false

    private var selectedImagePath = ""
    /**
     * Set by applyPicCaptureInfo and passed to SaveTemplateTask; null until the EXIF is read.
     */
    private var exifEditor: ExifEditor? = null
    private var metadataStatus = AlbumMetadataStatus(false, false, false)
    private val reportedState = ReportedState()
    /**
     * Rebuilt on each save from the drawn template and read through getSaveOptions.
     */
    private var saveOptions = WatermarkMask()

    override fun getLayoutId() = R.layout.timestamp_s_camera_edit_template

    override fun initViews(savedInstanceState: Bundle?) {
        // Restored before any collector starts, so the metadata is not reported again after
        // recreation.
        reportedState.restoreState(savedInstanceState)
        templateList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        templateList.adapter = templateAdapter.value
        // Passes the intent's template title, which may be null, as the first action.
        editViewModel.handleAction(EditTemplateAction.Init(intent.getStringExtra(EXTRA_CONTENT)))
        lifecycleScope.launch {
            // Each state replaces the whole list, sets the preview bean and redraws.
            editViewModel.uiState.collect { state ->
                templateAdapter.value.setData(state.templateList)
                stampTemplateView1.showBean = state.selectedTemplate
                stampTemplateView1.invalidate()
                // A pending refresh is dropped before a new one is scheduled, so at most one 1111
                // message waits.
                cancelScheduledUpdate()
                val delay = state.selectedTemplate?.templateLoad?.getDelay() ?: 0L
                // Only delays of a second or more schedule a refresh: 500 ms sends nothing, and
                // 60000 ms sends 1111 a minute later.
                if (delay >= 1000L) handler.sendEmptyMessageDelayed(1111, delay)
            }
        }
        lifecycleScope.launch {
            editViewModel.effect.collect { effect ->
                if (effect is StampEffect.ShowTemplate) gotoSaveImageToStorage(effect.bean)
                else ActivityEventHandler(this@EditTemplateActivity, 8).invoke(effect)
            }
        }
        lifecycleScope.launch { SaveStateObserverCoroutine(this@EditTemplateActivity).observe() }
        lifecycleScope.launch {
            val uri: Uri? = intent.getParcelableExtra(EXTRA_URI)
            // Without a URI the path stays empty, and InitSelectedImageCoroutine still runs.
            if (uri != null) {
                // The URI is resolved to a path off the main thread, and the result is assigned
                // before the init step runs.
                selectedImagePath = withContext(Dispatchers.IO) {
                    HandleUriToFilePathCoroutine(this@EditTemplateActivity, uri).run()
                }
            }
            InitSelectedImageCoroutine(this@EditTemplateActivity).run()
        }
    }

    override fun initListeners() {
        findViewById<View>(R.id.btnBack).setOnClickListener { ViewClickHandler(this, 8).invoke(it) }
        findViewById<View>(R.id.btn_template_save).setOnClickListener { ActivityClickHandler(this, 5).invoke(it) }
        findViewById<View>(R.id.btn_template_next).setOnClickListener { ActionHandler(this, 7).invoke(it) }
        findViewById<View>(R.id.btn_template_home).setOnClickListener { ViewCallbackDispatcher(this, 7).invoke(it) }
    }

    fun getStampViewModel(): StampTemplateViewModel = editViewModel

    fun getStateHelper(): ReportedState = reportedState

    fun getSaveOptions(): WatermarkMask = saveOptions

    fun getStampSettings(): AlbumMetadataStatus = metadataStatus

    /**
     * False when the extra is absent; isTemplateProcess returns the inverse.
     */
    fun isWidgetMode(): Boolean = intent.getBooleanExtra(EXTRA_WIDGET, false)

    fun isTemplateProcess(): Boolean = !isWidgetMode()

    fun cancelScheduledUpdate() {
        // Removes only what 1111; other queued posts stay.
        handler.removeMessages(1111)
    }

    fun trackScreen(name: String) {
        EventValidator.logEvent(this, "template_process", name)
    }

    fun logEvent(name: String) {
        trackScreen(name)
    }

    fun updateEmptyState() {
        emptyStateView.visibility = if (showingEmptyState) View.VISIBLE else View.GONE
    }

    fun showContent() {
        showingEmptyState = false
        updateEmptyState()
    }

    /**
     * Clears every pending flag and the scheduled refresh; closeEditor calls it before finishing.
     */
    fun resetState() {
        showingEmptyState = false
        pendingAlbumShow = false
        pendingSaveImage = false
        cancelScheduledUpdate()
    }

    fun finishIfAlive() {
        // Skips finish when the activity is already finishing or destroyed, so repeated calls do
        // nothing.
        if (!isFinishing && !isDestroyed) finish()
    }

    fun closeEditor() {
        resetState()
        finishIfAlive()
    }

    fun applyTemplate(bean: TemplateShowBean) {
        gotoSaveImageToStorage(bean)
    }

    fun applyWithAd(bean: TemplateShowBean) {
        // Marks the ad path and the save as running before the same save call, which sets
        // savingFlow again.
        pendingAlbumShow = true
        templateViewModel.savingFlow.value = true
        gotoSaveImageToStorage(bean)
    }

    fun openSubscribe() {
        SubscribeActivity.start(this, TAG_ANALYTICS)
    }

    /** Draws the template over the full-size photo and writes it to the stamp folder. */
    fun gotoSaveImageToStorage(bean: TemplateShowBean) {
        // A bean without a loader is ignored, and savingFlow is left as it was.
        val widget = bean.templateLoad ?: return
        // For users who are not premium, a premium template opens the subscription screen and the
        // save stops here.
        if (bean.needSubscribeForTemplate && !IapManager.isPremium()) {
            openSubscribe()
            return
        }
        templateViewModel.savingFlow.value = true
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // decodeFile gives an immutable bitmap and Canvas needs a mutable one, hence the
                // ARGB_8888 copy; a missing or unreadable file gives null.
                BitmapFactory.decodeFile(selectedImagePath)?.copy(Bitmap.Config.ARGB_8888, true)
            }
            if (bitmap == null) {
                // Resets the running flag, because no save follows.
                templateViewModel.savingFlow.value = false
                return@launch
            }
            // A view that has not been laid out has size 0, so the bitmap size is used instead and
            // the scale becomes 1.
            val previewWidth = if (stampTemplateView1.width > 0) stampTemplateView1.width else bitmap.width
            val previewHeight = if (stampTemplateView1.height > 0) stampTemplateView1.height else bitmap.height
            // The scale is photo width over preview width: a 4000 px photo under a 1000 px preview
            // draws the template 4.0 times larger, so it matches the preview.
            widget.load(this@EditTemplateActivity, 3, bitmap.width / previewWidth.toFloat(), bean.templateData,
                bean.mapBitmap, Canvas(bitmap), previewWidth, previewHeight)
            // Built after drawing, from the same widget, data and map, and passed to
            // SaveTemplateTask as well.
            saveOptions = WatermarkTemplates.buildMask(this@EditTemplateActivity, widget, bean.templateData, bean.mapBitmap)
            // exifEditor is null if the EXIF was never read; each save gets a new stamp file name.
            SaveTemplateTask(bitmap, exifEditor, this@EditTemplateActivity, saveOptions, FileHelper.newStampFileName()).execute()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reportedState.saveState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any scheduled 1111 refresh so it never reaches a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    /** Template picker under the photo; a tap selects the template. */
    class TemplateListAdapter(
        private val activity: EditTemplateActivity,
        val items: ArrayList<TemplateShowBean>,
    ) : RecyclerView.Adapter<TemplateListAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.tv_template_name)
            val containerLayout: LinearLayout = view.findViewById(R.id.ll_item_container)
            val badgeView: ImageView = view.findViewById(R.id.badge_view)
        }

        fun setData(list: List<TemplateShowBean>) {
            // The list is cleared and refilled in place, then fully rebound.
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.timestamp_s_camera_template_item, parent, false)
        )

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bean = items[position]
            // titleId 0 means no title and shows empty text.
            holder.titleView.text = if (bean.titleId != 0) activity.getString(bean.titleId) else ""
            holder.titleView.isSelected = bean.selected
            // Each bind attaches the template to the recycled item container and fills it with the
            // bean's data, or with an empty map when there is none.
            bean.templateLoad?.attach(holder.containerLayout.context, holder.containerLayout)
            bean.templateLoad?.onBind(bean.templateData ?: emptyMap(), bean.mapBitmap)
            // The badge marks templates that need a subscription.
            holder.badgeView.visibility = if (bean.needSubscribeForTemplate) View.VISIBLE else View.GONE
            // The listener keeps the position from bind time.
            val click = TemplateStampClickListener(activity, position, this, bean)
            holder.itemView.setOnClickListener { click(it) }
        }

        companion object {
            /** The string in English, so analytics names do not depend on the app language. */
            fun getLocalizedString(context: Context, resId: Int): String {
                if (resId == 0) return ""
                // Works on a copy of the configuration, so the app's own resources keep their
                // locale.
                val configuration = Configuration(context.resources.configuration)
                configuration.setLocale(Locale.ENGLISH)
                return context.createConfigurationContext(configuration).getString(resId)
            }
        }
    }

    companion object Launcher {
        @JvmField
        val LAUNCHER: Launcher = this

        // own keys of this editor: blank ones would share one extra, and the view model's saved state reads "" as its index
        @JvmField
        val EXTRA_CONTENT: String = "template_title"

        @JvmField
        val TAG_ANALYTICS: String = Strings.decode("", "")

        /**
         * Fixed literal keys, distinct from each other and from EXTRA_CONTENT.
         */
        private const val EXTRA_URI = "template_photo"
        private const val EXTRA_WIDGET = "template_widget_mode"

        /**
         * uri may be null; no intent flags are added, unlike HomeActivity's launcher.
         */
        fun start(context: Context, uri: Uri?, title: String?, widgetMode: Boolean) {
            val intent = Intent(context, EditTemplateActivity::class.java)
            intent.putExtra(EXTRA_URI, uri)
            intent.putExtra(EXTRA_CONTENT, title)
            intent.putExtra(EXTRA_WIDGET, widgetMode)
            context.startActivity(intent)
        }

        fun getSelectedImagePath(activity: EditTemplateActivity): String = activity.selectedImagePath

        /** Reads the photo's EXIF and hands its capture time and place to the template data. */
        fun applyPicCaptureInfo(activity: EditTemplateActivity, path: String) {
            val exif = ExifInfoCoroutine(activity, path).run()
            // Kept on the activity so that gotoSaveImageToStorage can hand it to SaveTemplateTask.
            activity.exifEditor = exif
            activity.metadataStatus = AlbumMetadataStatus.fromMetadata(exif)
            val coordinates = exif?.getCoordinates()
            // Only latitude and longitude are taken, with no altitude; without geo data the
            // location is null.
            val location = if (activity.metadataStatus.hasGeo && coordinates != null) {
                Location("exif").also {
                    it.latitude = coordinates[0]
                    it.longitude = coordinates[1]
                }
            } else null
            // Capture time and place reach the view model together, as one action.
            activity.editViewModel.handleAction(
                EditTemplateAction.ApplyCaptureLocation(PicCaptureInfoVo(ExifDateParser.parseDateTime(exif), location))
            )
            // Reported once; the flag survives recreation through reportedState.
            if (!activity.reportedState.hasReportedMetadata) {
                activity.reportedState.hasReportedMetadata = true
                EditTelemetry.trackResultMetadata(activity, TAG_ANALYTICS, activity.metadataStatus)
            }
        }

        fun logSaveEvent(activity: EditTemplateActivity, success: Boolean, mask: WatermarkMask) {
            // This method has no once-guard, so each call logs an event.
            if (success) EditTelemetry.trackResultSaveSuccess(activity, TAG_ANALYTICS, activity.metadataStatus, mask)
            else EditTelemetry.trackResultSaveFailed(activity, TAG_ANALYTICS, activity.metadataStatus, mask)
        }
    }
}
