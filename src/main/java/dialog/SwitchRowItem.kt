/*
 * Popup panel that lets the user toggle the compass and pick one of five stamp positions on a
 * grid. createContent inflates the panel and wires the cells and the switch; taps only change
 * currentPosition and repaint the grid, while each switch toggle goes straight to holder through
 * CheckedChangeListener. apply saves the switch state and position to StampSettings and then
 * notifies listener, and hasChanges compares against the values given at construction.
 */
package dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.UiActionHandler
import app.address2.ListenerDispatcher
import app.dialog.BasePopupPanel
import app.settings.StampSettings
import app.model.StampPosition
import android.view.LayoutInflater
import timestamp.geotag.camera.gpsmapcamera.R

class SwitchRowItem(
    container: ConstraintLayout,
    private val originPosition: StampPosition,
    private val initialChecked: Boolean,
    val holder: UiActionHandler,
    val listener: ListenerDispatcher
) : BasePopupPanel(container, false, 0) {

    /**
     * Grid cells, null until createContent runs; first to fifth are top right, top left, bottom
     * right, bottom left and center.
     */
    private var firstCell: View? = null
    private var secondCell: View? = null
    private var thirdCell: View? = null
    private var fourthCell: View? = null
    private var fifthCell: View? = null
    var switchView: SwitchCompat? = null
    /**
     * Starts at originPosition and is changed only by the cell taps.
     */
    var currentPosition: StampPosition = originPosition
    override fun getTitle(context: Context): String = context.getString(R.string.show_compass)

    /**
     * True when the position moved, when the switch is not created yet, or when it differs from
     * initialChecked; for example, with origin LEFT_TOP, tapping top right and then top left with
     * the switch untouched gives false.
     */
    override fun hasChanges(): Boolean {
        return originPosition != currentPosition || (this.switchView == null || this.initialChecked != this.switchView!!.isChecked)
    }

    override fun createContent(parent: ViewGroup): View {
        // Inflated without attaching to parent; the caller places the returned view.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_picker_panel_check_1, parent, false)

        firstCell = view.findViewById(R.id.position_top_right)
        secondCell = view.findViewById(R.id.position_top_left)

        thirdCell = view.findViewById(R.id.position_bottom_right)
        fourthCell = view.findViewById(R.id.position_bottom_left)
        fifthCell = view.findViewById(R.id.position_center)
        switchView = view.findViewById(R.id.switch_compass)
        // The initial state is set before the listener is attached, so it does not reach holder.
        switchView?.isChecked = this.initialChecked
        switchView?.setOnCheckedChangeListener(CheckedChangeListener(this))

        // Paints the starting selection from originPosition before any tap.
        updateCellBackgrounds()

        // Each tap repaints only when the position actually changes; tapping the selected cell
        // does nothing.
        firstCell?.setOnClickListener {
            if (currentPosition != StampPosition.RIGHT_TOP) {
                currentPosition = StampPosition.RIGHT_TOP
                updateCellBackgrounds()
            }
        }
        secondCell?.setOnClickListener {
            if (currentPosition != StampPosition.LEFT_TOP) {
                currentPosition = StampPosition.LEFT_TOP
                updateCellBackgrounds()
            }
        }
        thirdCell?.setOnClickListener {
            if (currentPosition != StampPosition.RIGHT_BOTTOM) {
                currentPosition = StampPosition.RIGHT_BOTTOM
                updateCellBackgrounds()
            }
        }

        fourthCell?.setOnClickListener {
            if (currentPosition != StampPosition.LEFT_BOTTOM) {
                currentPosition = StampPosition.LEFT_BOTTOM
                updateCellBackgrounds()
            }
        }

        fifthCell?.setOnClickListener {
            if (currentPosition != StampPosition.CENTER) {
                currentPosition = StampPosition.CENTER
                updateCellBackgrounds()
            }
        }

        return view
    }

    override fun revert() {
    }

    override fun apply(container: Context) {
        // The compass counts as enabled only when the switch exists and is checked, so applying
        // before createContent stores false.
        val isCompassEnabled = (switchView != null && switchView!!.isChecked)
        StampSettings.getInstance(context).showCompass = isCompassEnabled
        StampSettings.getInstance(context).compassPosition = currentPosition
        // Both settings are written before listener is called with the same position and flag.
        listener.invoke(currentPosition, isCompassEnabled)
    }


    fun updateCellBackgrounds() {
        // Returns early without painting if any cell is still null, as before createContent.
        val v1 = firstCell ?: return
        val v2 = secondCell ?: return
        val v3 = thirdCell ?: return
        val v4 = fourthCell ?: return
        val v5 = fifthCell ?: return
        // The cell matching currentPosition gets the selected shape and the other four get the
        // default; for example, CENTER selects fifthCell only.
        when (currentPosition) {
            StampPosition.RIGHT_TOP -> {
                v1.setBackgroundResource(R.drawable.shape_location_cell_selected_whole)
                v2.setBackgroundResource(R.drawable.shape_location_cell_default)

                v3.setBackgroundResource(R.drawable.shape_location_cell_default)
                v4.setBackgroundResource(R.drawable.shape_location_cell_default)
                v5.setBackgroundResource(R.drawable.shape_location_cell_default)
            }

            StampPosition.LEFT_TOP -> {
                v1.setBackgroundResource(R.drawable.shape_location_cell_default)
                v2.setBackgroundResource(R.drawable.shape_location_cell_selected_whole)

                v3.setBackgroundResource(R.drawable.shape_location_cell_default)
                v4.setBackgroundResource(R.drawable.shape_location_cell_default)
                v5.setBackgroundResource(R.drawable.shape_location_cell_default)
            }

            StampPosition.RIGHT_BOTTOM -> {

                v1.setBackgroundResource(R.drawable.shape_location_cell_default)
                v2.setBackgroundResource(R.drawable.shape_location_cell_default)

                v3.setBackgroundResource(R.drawable.shape_location_cell_selected_whole)
                v4.setBackgroundResource(R.drawable.shape_location_cell_default)
                v5.setBackgroundResource(R.drawable.shape_location_cell_default)
            }

            StampPosition.LEFT_BOTTOM -> {
                v1.setBackgroundResource(R.drawable.shape_location_cell_default)
                v2.setBackgroundResource(R.drawable.shape_location_cell_default)

                v3.setBackgroundResource(R.drawable.shape_location_cell_default)
                v4.setBackgroundResource(R.drawable.shape_location_cell_selected_whole)
                v5.setBackgroundResource(R.drawable.shape_location_cell_default)
            }

            StampPosition.CENTER -> {
                v1.setBackgroundResource(R.drawable.shape_location_cell_default)
                v2.setBackgroundResource(R.drawable.shape_location_cell_default)

                v3.setBackgroundResource(R.drawable.shape_location_cell_default)
                v4.setBackgroundResource(R.drawable.shape_location_cell_default)
                v5.setBackgroundResource(R.drawable.shape_location_cell_selected_whole)
            }
        }
    }
}
