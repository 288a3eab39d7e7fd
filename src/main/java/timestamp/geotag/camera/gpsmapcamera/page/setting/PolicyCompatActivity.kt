/*
 * Opens a policy web page in a subclass of PolicyActivity and sets up its window. The companion's
 * startPolicy builds an Intent carrying a language-tagged URL, a color, a subtitle, a title and a
 * true flag under keys from Strings.decode, starts this activity and logs an event through
 * EventValidator. Once running, onCreate styles the toolbar, action bar and WebView, and
 * onAttachedToWindow switches to edge-to-edge drawing and routes the content view's insets through
 * PolicyActivity.applyInsets.
 */
package timestamp.geotag.camera.gpsmapcamera.page.setting

import app.core2.EventValidator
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
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.google.android.material.appbar.MaterialToolbar
import java.util.Locale
import ltd.inston.core.activity.PolicyActivity
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R

class PolicyCompatActivity : PolicyActivity() {

    companion object PolicyLauncher {
        init {
            Strings.decode("", "")
        }

        /**
         * The title and subtitle are only passed on as extras, while onCreate reads an int extra
         * as the action bar background and falls back to black when it is missing.
         */
        fun startPolicy(context: Context, title: String, subtitle: String, color: Int) {
            val intent: Intent = Intent(context, PolicyCompatActivity::class.java)
            val urlKey: String = Strings.decode("", "")
            val locale: Locale? = context.getResources().getConfiguration().locale
            val language: String? = locale?.getLanguage()
            // Appends the device language (and country, if set) to the policy URL
            val langQuery: String = if (locale != null && !TextUtils.isEmpty(language)) {
                // For example, English with country US yields "?lang=en_US", English with no
                // country yields "?lang=en", and a null locale or an empty language appends
                // nothing.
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
            // The event is logged only after startActivity returns.
            context.startActivity(intent)
            EventValidator.logEvent(context, Strings.decode("", ""), "")
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both bars get the dark style with a scrim color of 0, so content draws behind them.
        enableEdgeToEdge(SystemBarStyle.dark(0), SystemBarStyle.dark(0))

        val decorView: View = getWindow().getDecorView()
        Strings.decode("", "")
        val viewGroup: ViewGroup? = decorView.findViewById<ViewGroup>(16908290)
        // If the content container isn't found, the insets setup below is skipped, but
        // edge-to-edge stays enabled.
        if (viewGroup == null) {
            return
        }
        // Insets are handled on the first child of the content container rather than on the decor
        // view.
        val contentView: View = viewGroup.getChildAt(0)
        val window: Window = getWindow()
        val windowInsetsController = WindowCompat.getInsetsController(window, decorView)
        Strings.decode("", "")
        // Hidden system bars come back temporarily on a swipe instead of staying shown.
        windowInsetsController.systemBarsBehavior = androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, insets -> PolicyActivity.applyInsets(this, view, insets) }
        // The window is already attached at this point, so a fresh dispatch is requested to make
        // the new listener run.
        ViewCompat.requestApplyInsets(contentView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the layout has no view with the toolbar id.
        val toolbar: MaterialToolbar = findViewById<MaterialToolbar?>(R.id.toolbar) as MaterialToolbar
        toolbar.setNavigationIconTint(getColor(R.color.color_privacy_toolbar_icon))
        toolbar.setTitleTextColor(getColor(R.color.white))
        setSupportActionBar(toolbar)
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        val actionBar2 = getSupportActionBar()
        if (actionBar2 != null) {
            // The action bar background comes from the int extra, defaulting to black when the
            // extra is absent.
            actionBar2.setBackgroundDrawable(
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
        // This clears the listener on the decor view only, while the content-view listener is
        // installed separately in onAttachedToWindow.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, null)
    }
}
