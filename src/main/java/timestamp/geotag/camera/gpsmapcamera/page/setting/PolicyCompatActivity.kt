package timestamp.geotag.camera.gpsmapcamera.page.setting

import S.O_2
import S.U_2
import S.o0_2
import S.p0_2
import S.q0_2
import S.r0_2
import S.y_2
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.google.android.material.appbar.MaterialToolbar
import app.geotag.util.ThemeHelper
import java.util.Locale
import ltd.inston.core.activity.PolicyActivity
import strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R

class PolicyCompatActivity : PolicyActivity() {

    companion object PolicyLauncher {
        init {
            Strings.decode("", "")
        }

        fun startPolicy(context: Context, title: String, subtitle: String, color: Int) {
            val intent: Intent = Intent(context, PolicyCompatActivity::class.java)
            val urlKey: String = Strings.decode("", "")
            val locale: Locale? = context.getResources().getConfiguration().locale
            val language: String? = locale?.getLanguage()
            // Appends the device language (and country, if set) to the policy URL
            val langQuery: String = if (locale != null && !TextUtils.isEmpty(language)) {
                val country: String = locale.getCountry()
                "?lang=" + if (!TextUtils.isEmpty(country)) "${language}_$country" else language
            } else {
                ""
            }
            intent.putExtra(urlKey, "https://policy.example/privacypolicy.html" + langQuery)
            intent.putExtra(Strings.decode("", ""), color)
            intent.putExtra(Strings.decode("", ""), subtitle)
            intent.putExtra(Strings.decode("", ""), title)
            intent.putExtra(Strings.decode("", ""), true)
            context.startActivity(intent)
            Analytics.getInstance().logEvent(Strings.decode("", ""))
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        enableEdgeToEdge(SystemBarStyle.dark(0), SystemBarStyle.dark(0))

        val decorView: View = getWindow().getDecorView()
        Strings.decode("", "")
        val viewGroup: ViewGroup? = decorView.findViewById<ViewGroup>(16908290)
        if (viewGroup == null) {
            return
        }
        val contentView: View = U_2.a(viewGroup)
        val window: Window = getWindow()
        val keyboardController = y_2(decorView)
        // Picks the insets controller implementation for the running API level
        val sdkInt = Build.VERSION.SDK_INT
        val windowInsetsController = if (sdkInt >= 35) {
            r0_2(window, keyboardController)
        } else if (sdkInt >= 30) {
            q0_2(window, keyboardController)
        } else if (sdkInt >= 26) {
            p0_2(window, keyboardController)
        } else {
            o0_2(window, keyboardController)
        }
        Strings.decode("", "")
        windowInsetsController.E()
        val themeHelper = ThemeHelper(11)
        val weakHashMap = O_2.a
        O_2.d_2.l(contentView, themeHelper)
        O_2.c_2.c(contentView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar: MaterialToolbar = findViewById<MaterialToolbar?>(R.id.toolbar) as MaterialToolbar
        toolbar.setNavigationIconTint(getColor(R.color.color_privacy_toolbar_icon))
        toolbar.setTitleTextColor(getColor(R.color.white))
        setSupportActionBar(toolbar)
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.o(true)
        }

        val actionBar2 = getSupportActionBar()
        if (actionBar2 != null) {
            actionBar2.m(
                ColorDrawable(
                    getIntent().getIntExtra(
                        Strings.decode("", ""),
                        android.graphics.Color.BLACK
                    )
                )
            )
        }

        val webView: View? = findViewById(R.id.webview)
        Strings.decode("", "")
        (webView as WebView).setBackgroundColor(getColor(R.color.lt_background))
        val decorView: View = getWindow().getDecorView()
        val weakHashMap = O_2.a
        O_2.d_2.l(decorView, null)
    }
}
