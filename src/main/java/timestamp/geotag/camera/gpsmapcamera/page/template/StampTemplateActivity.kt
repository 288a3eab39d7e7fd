/*
 * Template picker screen with a two-column grid of templates, a StampTemplateView preview and an
 * embedded LocationTrackerView. initViews starts LocationService and launches four collectors on
 * StampTemplateViewModel before dispatching the Init action. These route the selected template to
 * the preview, the template list to the adapter, loading and error state to the spinner and retry
 * views, and one-off effects to navigation or finish. PermissionViewModel checks permissions on
 * each resume and after request 1555. The map view receives each lifecycle callback, with its
 * exceptions printed.
 */
package timestamp.geotag.camera.gpsmapcamera.page.template

import android.content.Context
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
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.setSafeClickListener
import app.address.setThrottledClickListener
import app.base.BaseActivity
import app.callback.TemplateSelectCallback
import app.core2.EventValidator
import app.callbacks2.ViewCallbackDispatcher
import app.stamp.template.EditTemplateAction
import app.stamp.template.StampEffect
import app.stamp.template.StampTemplateState
import app.stamp2.StampTemplateHandler
import app.stamp2.StampTemplateViewModel
import app.stamp2.StateAProperty
import app.stamp2.StateBProperty
import app.stamp2.StateCProperty
import app.stamp2.TemplateItemClickListener
import app.strings.Strings
import dialog.PermissionSettingDialogFragment
import java.util.ArrayList
import language.LanguageUtil
import page.viewmodel.PermissionViewModel
import prefs.PrefsHolder
import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.service.LocationService
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView
import timestamp.geotag.camera.gpsmapcamera.view.StampTemplateView
import androidx.core.view.doOnNextLayout

class StampTemplateActivity : BaseActivity(), PermissionSettingDialogFragment.ResultCallback {

    /**
     * Supplies the uiState and effect streams, and receives every user action through
     * handleAction.
     */
    val activityViewModel by viewModels<StampTemplateViewModel>()
    /**
     * Despite its name, it handles permission checks and their follow-up navigation for this
     * screen.
     */
    val templateViewModel by viewModels<PermissionViewModel>()

    override fun getLayoutId() = R.layout.timestamp_s_camera_template

    /**
     * Makes the 1110 handler message in onResume go out only on the first resume.
     */
    var initialized = false
    var lastTimestamp = 0L

    private val statusBarView by lazy {
        findViewById<View>(R.id.v_status_bar_height)
    }
    val templateView: StampTemplateView by lazy {
        findViewById(R.id.template_view)
    }
    private val locationTrackerView by lazy {
        findViewById<LocationTrackerView>(R.id.location_tracker)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_template)
    }
    private val overlayView by lazy {
        findViewById<View>(R.id.btn_overlay)
    }
    /**
     * Starts with an empty list that onTemplatesChanged fills. Being lazy, initListeners and
     * onTemplatesChanged share the same instance.
     */
    val adapter: TemplateAdapter by lazy {
        TemplateAdapter(ArrayList(), TemplateSelectCallback(this))
    }

    /**
     * Runs on the main looper, and StampTemplateHandler handles its messages. This screen sends
     * messages 1110 and 1111, and onDestroy clears everything it still holds.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper(), StampTemplateHandler(this))
    }

    private val buttonView by lazy {
        findViewById<View>(R.id.btn_scan)
    }


    /**
     * The four collectors are subscribed before Init is dispatched. Each runs in lifecycleScope
     * and is cancelled when the activity is destroyed.
     */
    override fun initViews(bundle: Bundle?) {
        LocationService.ServiceStarter.start(this)

        lifecycleScope.launch {
            // The preview only re-renders when the pair of StateAProperty and StateBProperty
            // values changes. A state change that only flips isLoading does not reach
            // onStateChanged.
            activityViewModel.uiState
                .distinctUntilChangedBy { StateAProperty.get(it) to StateBProperty.get(it) }
                .collect { onStateChanged(it) }
        }

        lifecycleScope.launch {
            // The list is compared with equals against the previous emission, so the adapter is
            // only reset when the contents really differ.
            activityViewModel.uiState.map { it.templateList }.distinctUntilChanged().collect { onTemplatesChanged(it) }
        }


        lifecycleScope.launch {
            // Runs on every emission, with no filtering, because visibility depends on both
            // isLoading and hasError.
            activityViewModel.uiState.collect { onUiStateChanged(it) }
        }

        lifecycleScope.launch {
            // Effects not matched by the three explicit cases go to ViewCallbackDispatcher, built
            // with the code 8.
            activityViewModel.effect.collect { effect ->
                when (effect) {
                    is StampEffect.NavigateToSetting -> templateViewModel.checkPermissionAfterClickBtn(
                        this@StampTemplateActivity, effect.bean.templateType, true
                    )
                    is StampEffect.Refresh -> templateView.invalidate()
                    is StampEffect.Close -> finish()
                    else -> ViewCallbackDispatcher(this@StampTemplateActivity, 8).invoke(effect)
                }
            }
        }

        activityViewModel.handleAction(EditTemplateAction.Init(null))
    }

    /**
     * isLoading takes precedence over hasError. While loading, the spinner shows and retry hides.
     * When loading has ended with no error, both hide. When loading has ended with an error, retry
     * shows and the spinner hides.
     */
    private fun onUiStateChanged(uiState: StampTemplateState) {
        if (uiState.isLoading) {
            findViewById<View>(R.id.tv_retry).setVisibility(android.view.View.GONE)
            findViewById<View>(R.id.pb_loading).setVisibility(android.view.View.VISIBLE)
        } else {
            if (!uiState.hasError) {
                findViewById<View>(R.id.tv_retry).setVisibility(android.view.View.GONE)
                findViewById<View>(R.id.pb_loading).setVisibility(android.view.View.GONE)
            } else {
                findViewById<View>(R.id.tv_retry).setVisibility(android.view.View.VISIBLE)
                findViewById<View>(R.id.pb_loading).setVisibility(android.view.View.GONE)
            }
        }
    }

    private fun onTemplatesChanged(templates: List<TemplateShowBean>) {
        adapter.setData(templates)
        // initListeners normally assigns the adapter already. This check only attaches it when it
        // is missing, so repeated emissions do not re-attach it.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
    }

    /**
     * Does nothing when StateCProperty gives null. Any pending 1111 message is removed before a
     * new one is sent, so at most one is queued however fast states arrive.
     */
    private fun onStateChanged(state: StampTemplateState) {
        StateCProperty.get(state)?.let {
            templateView.showBean = it
            templateView.invalidate()
            handler.removeMessages(1111)
            handler.sendEmptyMessage(1111)
        }
    }

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView)

        // Two columns per row. The same adapter instance is attached that onTemplatesChanged later
        // fills.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter

        locationTrackerView.doOnNextLayout {

        }
        handler.postDelayed({


        }, 2000)

        setSafeClickListener({
            finish()
        }, overlayView)

        // The button is given a 1000 ms interval and System.currentTimeMillis as its clock. Each
        // accepted click sends GotoEditTemplate to the view model.
        setThrottledClickListener(buttonView, 1000L, System::currentTimeMillis) {
                activityViewModel.handleAction(
                    EditTemplateAction.GotoEditTemplate
                )
            }

        // Mirrors the back arrow in right-to-left languages.
        if (LanguageUtil.isRtlLanguage(this)) {
            findViewById<View>(R.id.iv_back).rotation = 180f
        }

    }

    /**
     * Inner, so bind and the click listener can reach the activity. It owns items and changes that
     * list in place.
     */
    inner class TemplateAdapter(
        val items: ArrayList<TemplateShowBean>,
        val listener: TemplateSelectCallback
    ) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

        /**
         * Clears and refills the same list, then redraws every row. The argument must not be items
         * itself, because clearing it first would leave the list empty.
         */
        fun setData(datas: List<TemplateShowBean>) {
            items.clear()
            items.addAll(datas)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TemplateViewHolder {
            return TemplateViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.timestamp_s_camera_template_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
            holder.bind(position, this@StampTemplateActivity, items[position])
        }

        override fun getItemCount() = items.size

        inner class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView by lazy { view.findViewById(R.id.tv_template_name) }
            val containerLayout: LinearLayout by lazy { view.findViewById(R.id.ll_item_container) }
            val selectedMarkTop: View by lazy { view.findViewById(R.id.v_selected_mark_top) }
            val selectedMarkBottom: View by lazy { view.findViewById(R.id.v_selected_mark_bottom) }
            val selectedMarkLeft: View by lazy { view.findViewById(R.id.v_selected_mark_left) }
            val selectedMarkRight: View by lazy { view.findViewById(R.id.v_selected_mark_right) }
            val rootView: View by lazy { view.findViewById(R.id.v_root) }
            val badgeView: ImageView by lazy { view.findViewById(R.id.badge_view) }

            /**
             * Each step that can throw runs in its own try block. A bad title id or template
             * loader then does not stop the badge, selection and click setup below.
             */
            fun bind(
                position: Int,
                context: Context,
                it: TemplateShowBean
            ) {
                try {
                    titleView.text = context.getString(it.titleId) ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // attach runs before onBind, and neither runs when templateLoad is null. A
                    // missing templateData becomes an empty map.
                    it.templateLoad?.attach(containerLayout.context, containerLayout)
                    it.templateLoad?.onBind(it.templateData ?: emptyMap(), it.mapBitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The card root and badge are shown only for templates that need a subscription.
                if (it.needSubscribeForTemplate) {
                    rootView.visibility = View.VISIBLE
                    badgeView.visibility = View.VISIBLE
                } else {
                    rootView.visibility = View.GONE
                    badgeView.visibility = View.GONE
                }

                if (LanguageUtil.isRtlLanguage(itemView.context)) {
                    rootView.setBackgroundResource(R.drawable.background_card_rtl)
                } else {
                    rootView.setBackgroundResource(R.drawable.background_card)
                }

                // A selected item gets white text and all four edge marks. Any other item gets
                // black_66 text with every mark hidden.
                if (it.selected) {
                    titleView.setTextColor(titleView.context.getColor(R.color.white))
                    selectedMarkTop.visibility = View.VISIBLE
                    selectedMarkBottom.visibility = View.VISIBLE
                    selectedMarkLeft.visibility = View.VISIBLE
                    selectedMarkRight.visibility = View.VISIBLE
                } else {
                    titleView.setTextColor(titleView.context.getColor(R.color.black_66))
                    selectedMarkTop.visibility = View.GONE
                    selectedMarkBottom.visibility = View.GONE
                    selectedMarkLeft.visibility = View.GONE
                    selectedMarkRight.visibility = View.GONE
                }

                // The listener captures the position at bind time. setData redraws every row, so
                // positions stay current after a list change.
                itemView.setOnClickListener(
                    TemplateItemClickListener(
                        this@TemplateAdapter,
                        this@StampTemplateActivity,
                        position,
                        it
                    )
                )
            }
        }
    }

    /**
     * The permission dialog's outcome is passed straight to setLoadingState.
     */
    override fun onResult(isAllGranted: Boolean) {
        templateViewModel.setLoadingState(isAllGranted)
    }

    companion object {

        const val defaultPosition: Int = 0
    }

    // Lifecycle events are forwarded to the embedded map view.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Exceptions from the map view are printed so they cannot crash the activity.
            locationTrackerView.onCreate(savedInstanceState)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending 1110 and 1111 messages and the 2000 ms post, so StampTemplateHandler does
        // not act after destruction.
        handler.removeCallbacksAndMessages(null)
        try {
            locationTrackerView.onDestroy()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            locationTrackerView.onLowMemory()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            locationTrackerView.onStop()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 1555 is handled here. A false flag is written to PrefsHolder before
        // navigation continues.
        if (requestCode == 1555) {
            PrefsHolder.getInstance(this).putBoolean("", false)
            // The request counts as granted only when results exist and every one is granted. An
            // empty array, as from a cancelled request, counts as denied. Without a selected
            // template, a decoded fallback type is passed.
            templateViewModel.goToNextAfterPermissionRequired(
                activity = this,
                isInTemplateActivity = true,
                selectTemplateType = activityViewModel.uiState.value.selectedTemplate?.templateType
                    ?: Strings.decode("", ""),
                permissionsGranted = grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED }
            )
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            locationTrackerView.onPause()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // GPS status is only refreshed when a template is selected. The preview is redrawn
            // only when the enabled flag actually changed, for example after GPS is turned on
            // elsewhere and the user returns.
            if(activityViewModel.uiState.value.selectedTemplate !=null){
                val oldState = templateView.gpsEnabled
                templateView.refreshGpsStatus()
                val newState = templateView.gpsEnabled
                if(oldState!=newState){
                    templateView.invalidate()
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }

        // Runs once per activity instance. Later resumes skip it because initialized stays true.
        if (!initialized) {
            initialized = true
            handler.removeMessages(1110)
            handler.sendEmptyMessage(1110)
        }

        EventValidator.logEvent(
            this@StampTemplateActivity,
            "template_process",
            Strings.decode("", "")
        )
        // Runs on every resume, so permissions granted or revoked while away are picked up with
        // the current template type.
        templateViewModel.checkPermissionAfterClickBtn(
            this,
            selectTemplateType = activityViewModel.uiState.value.selectedTemplate?.templateType
                ?: Strings.decode("", ""),
            isInTemplateActivity = true
        )

        try {
            locationTrackerView?.onResume()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the same three-way spinner and retry rule as onUiStateChanged.
     */
    private fun onTemplateViewModelChange(uiState: StampTemplateState) {
        if (uiState.isLoading) {
            findViewById<View>(R.id.tv_retry).setVisibility(android.view.View.GONE)
            findViewById<View>(R.id.pb_loading).setVisibility(android.view.View.VISIBLE)
        } else {
            if(!uiState.hasError) {
                findViewById<View>(R.id.tv_retry).setVisibility(android.view.View.GONE)
                findViewById<View>(R.id.pb_loading).setVisibility(android.view.View.GONE)
            } else {
                findViewById<View>(R.id.tv_retry).setVisibility(android.view.View.VISIBLE)
                findViewById<View>(R.id.pb_loading).setVisibility(android.view.View.GONE)
            }
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            // The map view writes its own state into the bundle, which onCreate later hands back
            // to it.
            locationTrackerView.onSaveInstanceState(outState)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // The map view is started after the activity.
            locationTrackerView.onStart()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
}
