package timestamp.geotag.camera.gpsmapcamera.page.stamp

import app.action.DeferredAction
import app.action.UiActionHandler
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.TimedPageActivity
import dateformat.CheckMarkProvider
import app.settings2.DateFormatter
import app.settings2.DateFormatter.DateFormatItem
import dateformat.ItemLayoutProvider
import dateformat.LabelViewProvider
import guard.ResetGuard
import helper.ActivityHelper
import app.adapters.BinaryImageAdapter
import app.util.callbacks.SwitchInvoker
import language.LanguageUtil
import listeners.ActionClickListener
import listeners.ViewClickListener
import app.callback.ImageFactory
import app.callback.LazyViewProvider
import app.callback.ResourceAccessor
import providers.StringSupplier
import app.address2.DateFormatClickListener
import app.settings.StampSettings
import strings.Strings
import app.callbacks2.SupplierDispatcher
import timestamp.geotag.camera.gpsmapcamera.R
import app.address.DialogUtils
import app.address.SafeActivityLauncher
import java.util.Date

class EditDateFormatActivity : TimedPageActivity() {

    var adapter: DateFormatAdapter? = null
    val recyclerView: Lazy<RecyclerView> = lazy(LazyViewProvider(this, 18))
    private val statusBarView: Lazy<View> = lazy(SwitchInvoker(this, 20))

    private val confirmButton: Lazy<ImageView> = lazy(ImageFactory(this, 16))
    val cancelButton: Lazy<View> = lazy(SupplierDispatcher(this, 12))
    val defaultFormat: Lazy<String> = lazy(StringSupplier(this, 15))
    var savedFormat: String? = null
    var returnToCaller: Boolean = true

    public override fun getLayoutResId(): Int {
        return R.layout.activity_edit_date_format
    }

    override fun getPageEventId(): String {
        return Strings.decode("", "")
    }

    public override fun readExtras(bundle: Bundle?) {
        val key: String = stateKey
        val fromIntent: Boolean = getIntent()?.getBooleanExtra(key, true) ?: true
        var result = fromIntent
        if (fromIntent) {
            result = bundle?.getBoolean(stateKey, true) ?: true
        }

        returnToCaller = result
        savedFormat = bundle?.getString(Strings.decode("", ""))
    }

    public override fun setupViews() {
        setStatusBarViewHeight(statusBarView.value)
        findViewById<View>(R.id.iv_back).apply {
            this.rotation = if (LanguageUtil.isRtlLanguage(this@EditDateFormatActivity)) 180.0f else 0.0f
            setOnClickListener(ViewClickListener(this@EditDateFormatActivity, 5))
        }

        confirmButton.value.setOnClickListener(ActionClickListener(this@EditDateFormatActivity, 6))
        recyclerView.value.layoutManager = LinearLayoutManager(this@EditDateFormatActivity)
        val formats: ArrayList<DateFormatItem> = DateFormatter.buildFormatList(this, Date())
        adapter = DateFormatAdapter(formats, savedFormat ?: defaultFormat.value, UiActionHandler(this, 7))
        recyclerView.value.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ResetGuard.reset(this)
        ActivityHelper.reset(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(stateKey, this.returnToCaller)
        outState.putString(Strings.decode("", ""), this.adapter?.selectedFormat)
    }

    public override fun onBackAction() {
        confirmSelection()
    }

    fun confirmSelection() {
        val selected: String? = adapter?.selectedFormat
        if (selected == null || TextUtils.equals(selected, defaultFormat.value)) {
            finish()
        } else {
            DialogUtils.showConfirmDialog(this, DeferredAction(this, selected, 1), ResourceAccessor(this, 14))
        }
    }

    fun saveDateFormat(format: String) {
        StampSettings.getInstance(this).dateFormatType = format
        val intent: Intent = Intent()
        intent.putExtra(Strings.decode("", ""), format)
        setResult(202, intent)
    }

    companion object DateFormatLauncher {
        val stateKey = Strings.decode("", "")
        fun startEditor(activity: Activity) {
            val str: String = Strings.decode("", "")
            val intent: Intent = Intent(activity, EditDateFormatActivity::class.java)
            intent.putExtra(Strings.decode("", ""), false)
            intent.putExtra(Strings.decode("", ""), str)
            SafeActivityLauncher.launch(activity, intent)
        }
    }

    class DateFormatAdapter(
        val items: ArrayList<DateFormatItem>,
        var selectedFormat: String,
        val onSelect: (String) -> Unit

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            Strings.decode("", "")
            Strings.decode("", "")
            Strings.decode("", "")
        }

        public override fun getItemCount(): Int {
            return items.size
        }

        public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder: DateFormatViewHolder = holder as DateFormatViewHolder
            val dateFormatItem: DateFormatItem = items.get(position)
            viewHolder.labelView.value.setText(
                if (TextUtils.isEmpty(dateFormatItem.dateString)) viewHolder.labelView.value.getContext().getString(R.string.text_none) else dateFormatItem.dateString
            )
            viewHolder.checkMark.value.setVisibility(
                if (TextUtils.equals(this.selectedFormat, dateFormatItem.dateType)) View.VISIBLE else View.INVISIBLE
            )
            viewHolder.itemLayout.value.setOnClickListener(DateFormatClickListener(dateFormatItem, this))
        }

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate: View = BinaryImageAdapter.inflateView(parent, R.layout.layout_edit_date_format_item, parent, false)
            Strings.decode("", "")
            return DateFormatViewHolder(inflate)
        }
    }

    class DateFormatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            Strings.decode("", "")
        }

        val itemLayout: Lazy<ConstraintLayout> = lazy(ItemLayoutProvider(itemView, 1))
        val labelView: Lazy<TextView> = lazy(LabelViewProvider(itemView, 1))
        val checkMark: Lazy<View> = lazy(CheckMarkProvider(itemView, 1))

    }
}
