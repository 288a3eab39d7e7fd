/*
 * Lets the user pick a date stamp format from a list. initListeners builds one item per format
 * from DateFormats.formatter for the current date, plus a DateFormatAdapter that marks the
 * selected format. The confirm button saves the selection to StampSettings and returns result 202
 * with the format. The back arrow and onBackAction call confirmSelection, which finishes at once
 * when there is no adapter or the selection equals defaultFormat, and shows a confirm dialog
 * otherwise. The returnToCaller flag and the current selection survive recreation through
 * onSaveInstanceState, and onCreate runs two signature checks.
 */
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
import app.settings2.DateFormats
import app.settings2.DateFormats.DateFormatVo as DateFormatItem
import app.integrity.SignatureVerifier
import app.integrity2.IntegrityChecker
import app.adapters.BinaryImageAdapter
import app.util.callbacks.SwitchInvoker
import language.LanguageUtil
import app.callback.LazyViewProvider
import app.callback.ResourceAccessor
import app.callback.ViewSupplier
import app.address2.DateFormatClickListener
import app.settings.StampSettings
import app.strings.Strings
import app.callbacks2.SupplierDispatcher
import timestamp.geotag.camera.gpsmapcamera.R
import app.address.DialogUtils
import app.address.SafeActivityLauncher
import java.util.Date

class EditDateFormatActivity : TimedPageActivity() {

    /**
     * Null until initListeners, and confirmSelection treats a null adapter as no change.
     */
    var adapter: DateFormatAdapter? = null
    val recyclerView: Lazy<RecyclerView> = lazy(LazyViewProvider(this, 18) as () -> RecyclerView)
    private val statusBarView: Lazy<View> = lazy(SwitchInvoker(this, 20) as () -> View)

    private val confirmButton: Lazy<ImageView> = lazy { findViewById<ImageView>(R.id.iv_confirm) }
    val cancelButton: Lazy<View> = lazy(SupplierDispatcher(this, 12) as () -> View)
    val defaultFormat: Lazy<String> = lazy(ViewSupplier(this, 15) as () -> String)
    /**
     * A format restored from saved state takes priority over defaultFormat when the adapter is
     * built.
     */
    var savedFormat: String? = null
    var returnToCaller: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_date_format
    }

    override fun getPageEventId(): String {
        return Strings.decode("", "")
    }

    override fun initViews(bundle: Bundle?) {
        val key: String = stateKey
        // If the intent extra is false, returnToCaller becomes false whatever the bundle says. If
        // it is true or missing, the bundle value is used, and it defaults to true when there is
        // no bundle.
        val fromIntent: Boolean = intent?.getBooleanExtra(key, true) ?: true
        var result = fromIntent
        if (fromIntent) {
            result = bundle?.getBoolean(stateKey, true) ?: true
        }

        returnToCaller = result
        // This has to be set before initListeners builds the adapter, or else defaultFormat is
        // marked as selected.
        savedFormat = bundle?.getString(Strings.decode("", ""))
    }

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView.value)
        findViewById<View>(R.id.iv_back).apply {
            this.rotation = if (LanguageUtil.isRtlLanguage(this@EditDateFormatActivity)) 180.0f else 0.0f
            // The back arrow doesn't finish directly; it goes through the same confirmation as the
            // back action.
            setOnClickListener { confirmSelection() }
        }

        confirmButton.value.setOnClickListener {
            // Saving happens only if an adapter exists, but finish runs either way.
            adapter?.selectedFormat?.let { saveDateFormat(it) }
            finish()
        }
        recyclerView.value.layoutManager = LinearLayoutManager(this@EditDateFormatActivity)
        val formats: ArrayList<DateFormatItem> = DateFormats.formatter.buildFormatList(this, Date())
        // The UiActionHandler instance becomes the adapter's onSelect callback.
        adapter = DateFormatAdapter(formats, savedFormat ?: defaultFormat.value, UiActionHandler(this, 7) as (String) -> Unit)
        recyclerView.value.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both checks run after super.onCreate has set up the activity.
        SignatureVerifier.verifySignature(this)
        IntegrityChecker.verifySignature(this)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(stateKey, this.returnToCaller)
        // With no adapter, a null string is stored, and initViews then falls back to
        // defaultFormat.
        outState.putString(Strings.decode("", ""), this.adapter?.selectedFormat)
    }

    override fun onBackAction() {
        confirmSelection()
    }

    fun confirmSelection() {
        val selected: String? = adapter?.selectedFormat
        // For example, if the selection equals defaultFormat, the activity simply closes. Any
        // other format opens a dialog whose DeferredAction holds the selected format.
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
        // The format goes into the result intent under a decoded key, and the caller receives
        // result code 202 after this activity finishes.
        setResult(202, intent)
    }

    companion object DateFormatLauncher {
        val stateKey = Strings.decode("", "")
        /**
         * Puts false as a boolean extra and a decoded string as another extra, then starts the
         * activity through SafeActivityLauncher.
         */
        fun startEditor(activity: Activity) {
            val str: String = Strings.decode("", "")
            val intent: Intent = Intent(activity, EditDateFormatActivity::class.java)
            intent.putExtra(Strings.decode("", ""), false)
            intent.putExtra(Strings.decode("", ""), str)
            SafeActivityLauncher.startActivitySafely(activity, intent)
        }
    }

    /**
     * selectedFormat is mutable so the row click listener can change it, and the check marks
     * follow it only after rows are rebound.
     */
    class DateFormatAdapter(
        val items: ArrayList<DateFormatItem>,
        @JvmField var selectedFormat: String,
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
            // Each bind creates a new listener holding this row's item and the adapter.
            viewHolder.itemLayout.value.setOnClickListener(DateFormatClickListener(dateFormatItem, this))
        }

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The row is inflated against the parent without attaching to it, as RecyclerView
            // requires.
            val inflate: View = BinaryImageAdapter.inflateView(parent, R.layout.layout_edit_date_format_item, parent, false)
            Strings.decode("", "")
            return DateFormatViewHolder(inflate)
        }
    }

    class DateFormatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            Strings.decode("", "")
        }

        /**
         * Each lookup runs once per holder and is then cached, so rebinding a recycled holder
         * reuses the found views.
         */
        val itemLayout: Lazy<ConstraintLayout> = lazy { itemView.findViewById<ConstraintLayout>(R.id.item_layout) }
        val labelView: Lazy<TextView> = lazy { itemView.findViewById<TextView>(R.id.tv_date) }
        val checkMark: Lazy<View> = lazy { itemView.findViewById<View>(R.id.iv_check) }

    }
}
