/*
 * Popup that lists format choices for the given date and lets the user pick one, previewing each
 * pick through onFormatSelected. The DateFormatAdapter built in createContent holds the live
 * selection, and hasChanges and apply both read it against originalFormat. apply persists the pick
 * to StampSettings.dateFormatType, while revert only re-sends originalFormat so the preview
 * returns to where it started.
 */
package app.dialog

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BinaryImageAdapter
import app.discount.InputTransform
import app.settings.StampSettings
import app.settings2.DateFormats
import java.util.Date
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity

class DateFormatPanel(
    root : ConstraintLayout,
    val date: Date,
    val originalFormat: String,
    val onFormatSelected: InputTransform
) : BasePopupPanel(root, false, 0) {
    /**
     * Stays null until createContent runs; until then hasChanges reports a change, because
     * originalFormat differs from null.
     */
    var adapter: EditDateFormatActivity.DateFormatAdapter? = null

    val onDone: () -> Unit = {}

    override fun getTitle(context: Context): String =
        context.getString(R.string.choose_format)

    override fun hasChanges(): Boolean =
        originalFormat != adapter?.selectedFormat

    override fun createContent(parent: ViewGroup): View {
        val contentView = BinaryImageAdapter.inflateView(parent,
            R.layout.content_date_format_panel,
            parent,
            false)
        val recycler = contentView.findViewById<RecyclerView>(R.id.recyclerViewColorPicker)
        recycler.layoutManager = LinearLayoutManager(parent.context)

        val list = DateFormats.formatter.buildFormatList(parent.context, date)
        // Kind 0 makes ResultHandler forward each selected format to this panel; the cast adapts
        // its (Any?) -> Any shape to the adapter's callback type.
        adapter = EditDateFormatActivity.DateFormatAdapter(
            list,
            originalFormat,
            ResultHandler(
                0, this, parent.context
            ) as (String) -> Unit
        )
        recycler.adapter = adapter
        return contentView
    }

    override fun apply(context: Context) {
        // Without an adapter, the original format is written back unchanged.
        val selected = adapter?.selectedFormat ?: originalFormat
        StampSettings.getInstance(context).dateFormatType = selected
        onDone.invoke()
    }

    override fun revert() {
        onFormatSelected.invoke(originalFormat)
    }
}
