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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.launchFlowInScope
import app.address.launchInScope
import app.address.launchPropertyInScope
import app.address.setSafeClickListener
import app.address.setThrottledClickListener
import app.base.BaseActivity
import app.callback.TemplateSelectCallback
import app.core2.EventValidator
import app.stamp.template.EditTemplateAction
import app.stamp.template.StampTemplateState
import app.stamp2.StampTemplateViewModel
import app.stamp2.StateAProperty
import app.stamp2.StateBProperty
import app.stamp2.StateCProperty
import app.stamp2.TemplateItemClickListener
import cipher.CipherUtil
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
import view.tree.ViewTreeUtil

class StampTemplateActivity : BaseActivity(), PermissionSettingDialogFragment.ResultCallback {

    private val activityViewModel by viewModels<StampTemplateViewModel>()
    private val templateViewModel by viewModels<PermissionViewModel>()

    override fun getLayoutId() = R.layout.timestamp_s_camera_template

    private var initialized = false
    private var lastTimestamp = 0L

    private val statusBarView by lazy {
        findViewById<View>(R.id.v_status_bar_height)
    }
    private val templateView: StampTemplateView by lazy {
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
    private val adapter: TemplateAdapter by lazy {
        TemplateAdapter(ArrayList(), TemplateSelectCallback(this))
    }

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val buttonView by lazy {
        findViewById<View>(R.id.btn_scan)
    }


    override fun initViews(bundle: Bundle?) {
        LocationService.start(this)

        launchInScope(
            activityViewModel.stateHolder,
            this,
            StateAProperty,
            StateBProperty,
            ::onStateChanged
        )

        launchPropertyInScope(
            activityViewModel.stateHolder,
            this,
            StateCProperty,
            ::onTemplatesChanged
        )


        launchFlowInScope(
            activityViewModel.uiState,
            this,
            ::onUiStateChanged
        )

        launchFlowInScope(
            templateViewModel.uiState,
            this,
            ::onTemplateViewModelChange
        )

        activityViewModel.dispatch(EditTemplateAction.Load(null))
    }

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
        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
    }

    private fun onStateChanged(state: StampTemplateState) {
        state.selectedTemplate?.let {
            templateView.templateId = it.id
            templateView.setData(
                locationBean = state.locationBean,
                gpsSignalType = state.gpsSignalType,
                needSwitchTemplate = state.needSubscribeForTemplate,
                weatherJson = state.weatherInfos.map { (k, v) ->
                    k to v
                }.toMap(),
                address = state.address,
                currentSpeed = state.currentSpeed.toDouble(),
                speedUnit = state.speedUnit,
                timeZoneStr = null
            )
            templateView.onBindData()
        }
    }

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView)

        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter

        ViewTreeUtil.onNextLayout(locationTrackerView) {

        }
        handler.postDelayed({


        }, 2000)

        setSafeClickListener({
            finish()
        }, overlayView)

        buttonView.setThrottledClickListener(
            throttleTime = 1000L,
            onClick = {
                activityViewModel.dispatch(
                    EditTemplateAction.SelectToEditClick(this)
                )
            },
            onThrottled = {
            }
        )

        if (LanguageUtil.isRtlLanguage(this)) {
            findViewById<View>(R.id.iv_back).rotation = 180f
        }

    }

    inner class TemplateAdapter(
        val items: ArrayList<TemplateShowBean>,
        val listener: TemplateSelectCallback
    ) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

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
                    it.templateLoad?.attach(containerLayout.context, containerLayout)
                    it.templateLoad?.onBind(it.templateData ?: emptyMap(), it.mapBitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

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

                itemView.setOnClickListener(
                    TemplateItemClickListener(
                        this@TemplateAdapter,
                        context,
                        position,
                        it
                    )
                )
            }
        }
    }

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
            locationTrackerView.onCreate(savedInstanceState)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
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

        if (requestCode == 1555) {
            PrefsHolder.getInstance(this).putBoolean("", false)
            templateViewModel.goToNextAfterPermissionRequired(
                caller = this,
                history = false,
                templateType = activityViewModel.stateHolder.value.selectedTemplate?.templateType
                    ?: CipherUtil.decryptForTextModuleKey("", ""),
                isDragViewNewTemplateCountReach = false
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
            if(activityViewModel.stateHolder.value.selectedTemplate !=null){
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

        if (!initialized) {
            initialized = true
            handler.removeMessages(1110)
            handler.sendEmptyMessage(1110)
        }

        EventValidator.logEvent(
            this@StampTemplateActivity,
            "template_process",
            CipherUtil.decryptForTextModuleKey("", "")
        )
        templateViewModel.checkPermissionAfterClickBtn(
            this,
            templateType = activityViewModel.stateHolder.value.selectedTemplate?.templateType
                ?: CipherUtil.decryptForTextModuleKey("", ""),
            isDragViewNewTemplateCountReach = false
        )

        try {
            locationTrackerView?.onResume()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private fun onTemplateViewModelChange(uiState: PermissionViewModel.UiState) {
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
            locationTrackerView.onSaveInstanceState(outState)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            locationTrackerView.onStart()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
}
