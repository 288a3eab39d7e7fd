/*
 * Full-height popup that edits the stamp background colour and its opacity together. A nine-column
 * colour grid and a seek bar each update a current value and push it to their own callback for
 * live preview. hasChanges compares both current values with the initial ones. apply stores them
 * in StampSettings and signals applyCallback with true, while revert pushes the initial values
 * back through the same callbacks and signals false.
 */
package app.dialog

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.SettingsActionHandler
import app.adapters.BinaryImageAdapter
import app.callback.CallbackDispatcher
import app.core2.AppContextHolder
import app.recycler.ColorPickerAdapter
import app.settings.StampSettings
import sync.ValueCallback

/**
 * maxHeight comes from a dimension read in pixels through the application context; because
 * fullHeight is true, adjustForAnchor uses it to size the container.
 */
class SeekBarPanel(
    root: ConstraintLayout,
    val initialSelection: Int,
    val initialProgress: Int,
    val selectionCallback: SettingsActionHandler,
    val progressCallback: ValueCallback,
    val applyCallback: CallbackDispatcher,
) : BasePopupPanel(
    root = root,
    fullHeight = true,
    maxHeight = AppContextHolder.appContext
        .resources.getDimensionPixelSize(R.dimen.behind_panel_seekbar_height)
) {
    var currentSelection = initialSelection
    var currentProgress = initialProgress
    override fun getTitle(context: Context): String =
        context.getString(R.string.stamp_bg_color_opacity)

    override fun hasChanges(): Boolean =
        currentProgress != initialProgress || initialSelection != currentSelection

    override fun createContent(parent: ViewGroup): View {
        val contentView = BinaryImageAdapter.inflateView(parent,
            R.layout.content_seekbar_panel,
            parent,
            false)
        val recyclerColors = contentView.findViewById<RecyclerView>(R.id.recyclerViewColorPicker)
        val tvProgress = contentView.findViewById<TextView>(R.id.tvProgressSeekBarPanel)
        val seekBar = contentView.findViewById<SeekBar>(R.id.seekbarPanel)
        // Progress is set before the listener is attached, so this initial value does not reach
        // progressCallback.
        seekBar.progress = initialProgress
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so programmatic changes are tracked and previewed too.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                currentProgress = progress
                progressCallback.invoke(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        recyclerColors.layoutManager = GridLayoutManager(parent.context, 9)
        recyclerColors.adapter =
            ColorPickerAdapter(initialSelection) { selected ->
                currentSelection = selected
                // The tapped colour is recorded before it is previewed, so apply later persists
                // it.
                selectionCallback.invoke(selected)
            }
        recyclerColors.addItemDecoration(
            ColorPickerAdapter.SpacingItemDecoration(parent.context)
        )
        return contentView
    }

    override fun apply(context: Context) {
        StampSettings.getInstance(context).apply {
            stampBgColor = currentSelection
            stampBgColorOpacity = currentProgress
        }
        applyCallback.invoke(true)
    }

    override fun revert() {
        // Restores the preview to the starting opacity and colour before applyCallback reports
        // false.
        progressCallback.invoke(initialProgress)
        selectionCallback.invoke(initialSelection)
        applyCallback.invoke(false)
    }
}
