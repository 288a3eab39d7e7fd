/*
 * The panel holds the live choice in tempFileKind and the switch, reports each change through
 * update(), and compares it with the opening values in hasChanges(). The views exist only after
 * createContent(), so each access null-checks them and the switch falls back to initialOpen.
 */
package app.menu

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.BasePopupPanel
import app.settings.StampSettings
import app.temperature.TempFileKind
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * Weather panel of the stamp editor: weather line on/off and the temperature unit. Every change goes
 * to [onChange] (unit, shown) for the preview; [apply] stores it, [revert] restores the opening state.
 */
class LocationMenu(
    root: ConstraintLayout,
    val initialUnit: TempFileKind,
    val initialOpen: Boolean,
    val onChange: (TempFileKind, Boolean) -> Any?,
    val onRevert: (TempFileKind) -> Any?
) : BasePopupPanel(root, false, 0) {
    var tempFileKind: TempFileKind = initialUnit
    var switchView: SwitchCompat? = null
    var celsiusView: TextView? = null
    var fahrenheitView: TextView? = null

    override fun getTitle(context: Context): String = context.getString(R.string.option_tab_loading)

    override fun hasChanges(): Boolean =
        tempFileKind != initialUnit || switchView?.isChecked != initialOpen

    override fun createContent(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_weather_panel, parent, false)
        switchView = view.findViewById(R.id.switch_weather)
        celsiusView = view.findViewById(R.id.tv_unit_c)
        fahrenheitView = view.findViewById(R.id.tv_unit_f)
        // Set before the listener is attached, so the opening state does not fire onChange.
        switchView?.isChecked = initialOpen
        switchView?.setOnCheckedChangeListener { _, _ -> update() }
        celsiusView?.setOnClickListener {
            tempFileKind = TempFileKind.TEMP_C
            update()
        }
        fahrenheitView?.setOnClickListener {
            tempFileKind = TempFileKind.TEMP_F
            update()
        }
        // Colours the opening unit without reporting it, since nothing has changed yet.
        updateUnitViews()
        return view
    }

    fun update() {
        updateUnitViews()
        onChange(tempFileKind, switchView?.isChecked ?: initialOpen)
    }

    private fun updateUnitViews() {
        // The chosen unit shows white and the other grey; after a tap on °F, for example,
        // fahrenheitView turns white and celsiusView grey.
        celsiusView?.setTextColor(if (tempFileKind == TempFileKind.TEMP_C) Color.WHITE else Color.GRAY)
        fahrenheitView?.setTextColor(if (tempFileKind == TempFileKind.TEMP_F) Color.WHITE else Color.GRAY)
    }

    /**
     * The choices are written to the stamp prefs only here; onChange only drives the preview.
     */
    override fun apply(context: Context) {
        val settings = StampSettings.getInstance(context)
        settings.stampWeatherUnit = tempFileKind
        settings.stampWeatherIsOpen = switchView?.isChecked ?: initialOpen
    }

    /**
     * onRevert gets the opening unit first, then the opening pair is replayed through onChange so
     * the preview shows it again; nothing is written to prefs.
     */
    override fun revert() {
        onRevert(initialUnit)
        onChange(initialUnit, initialOpen)
    }
}
