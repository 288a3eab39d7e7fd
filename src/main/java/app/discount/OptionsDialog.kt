package app.discount

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.StatusBarStyle
import app.base.WindowInsetsHelper
import app.camera.support.ActivityClickHandler
import app.ui.ClickAction
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import util.Strings

internal class OptionsDialog(
    private val activity: Activity
) : Dialog(activity, R.style.languageSettingsDialog) {

    private val adapter: SelectionAdapter

    init {
        Strings.decode("", "")
        adapter = SelectionAdapter(
            LanguageUtil.getLanguageNames(),
            LanguageUtil.getSelectedIndex(activity),
            ActivityClickHandler(this, 3)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(1)

        val root = LayoutInflater.from(context).inflate(R.layout.dialog_select_language, null)
        setContentView(root)
        val list = root.findViewById<RecyclerView>(R.id.rv_language)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        list.i0(adapter.selectedIndex)
    }

    override fun onStart() {
        super.onStart()
        val win = window ?: return
        val params = win.attributes
        params.gravity = Gravity.CENTER
        params.width = -1
        params.height = -1
        win.attributes = params

        WindowInsetsHelper.applyInsets(
            win,
            StatusBarStyle(0, 0, 2, ClickAction(1)),
            StatusBarStyle(0, 0, 2, ClickAction(1))
        )
    }
}
