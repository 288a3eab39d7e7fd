/*
 * Shows the language picker as a full-screen dialog. Its constructor builds the list adapter from
 * the language names, the current selection and a click handler. onCreate then inflates the layout
 * and attaches the list. onStart stretches the window and makes the system bars transparent.
 */
package app.discount

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import app.camera.support.ActivityClickHandler
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
internal class OptionsDialog(
    private val activity: Activity
) : Dialog(activity, R.style.languageSettingsDialog) {

    /**
     * Built once in init, so its selection is fixed when the dialog is created.
     */
    private val adapter: SelectionAdapter

    fun getActivity(): Activity = activity

    init {
        Strings.decode("", "")
        adapter = SelectionAdapter(
            ArrayList<String?>(LanguageUtil.getLanguageNames()),
            LanguageUtil.getSelectedIndex(activity),
            ActivityClickHandler(this, 3)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature has to be requested before setContentView, which the order here keeps.
        window?.requestFeature(1)

        val root = LayoutInflater.from(context).inflate(R.layout.dialog_select_language, null)
        setContentView(root)
        val list = root.findViewById<RecyclerView>(R.id.rv_language)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        // Scrolls so the currently selected language is in view when the dialog opens.
        list.scrollToPosition(adapter.selectedIndex)
    }

    override fun onStart() {
        super.onStart()
        val win = window ?: return
        val params = win.attributes
        params.gravity = Gravity.CENTER
        // -1 equals WindowManager.LayoutParams.MATCH_PARENT, so the window fills the screen in
        // both directions.
        params.width = -1
        params.height = -1
        win.attributes = params

        // Window attributes can only be changed once the window exists, so this runs in onStart
        // rather than in init.
        win.statusBarColor = Color.TRANSPARENT
        win.navigationBarColor = Color.TRANSPARENT
    }
}
