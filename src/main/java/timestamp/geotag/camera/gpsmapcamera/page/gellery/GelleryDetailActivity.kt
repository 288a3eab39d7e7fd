/*
 * Shows saved media one page at a time in a ViewPager, with back, previous, next, jump-to-first
 * and delete buttons, and two date labels that follow the selected page. The pager's adapter is
 * created lazily, and selecting a page feeds its index into updateDate, which reads the item's
 * editDate. When created, the screen compares a slice of the app signature with an expected value
 * and halts the process if they differ or the check throws. On every resume, and on a successful
 * result for request 120, it passes the path extra to FileHelper.launchSave. The pager position is
 * saved with the instance state and read back in initViews.
 */
package timestamp.geotag.camera.gpsmapcamera.page.gellery

import app.strings.Strings
import app.integrity.SignatureVerifier
import app.address.TimeUtils
import app.camera.media.FileHelper
import language.LanguageUtil
import app.base.TimedPageActivity
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.action.ResultHandler
import app.action.UiActionHandler
import app.gallery.ui.DetailInsetsListener
import app.gallery.ui.GalleryPagerAdapter
import app.gallery.ui.deleteFileForQCoroutine
import feedback.ActionClickListener
import android.view.View
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.R

class GelleryDetailActivity : TimedPageActivity() {
    companion object {
        suspend fun loadPageInfo(
            activity: GelleryDetailActivity,
            item: FileHelper.MediaFileInfo,
            scope: CoroutineScope
        ) {
            // The deletion runs on the IO dispatcher, so the caller's context is suspended rather
            // than blocked while it runs.
            withContext(Dispatchers.IO) {
                deleteFileForQCoroutine(item, activity)
            }
            delay(500)
            // The save starts only if the caller's scope was not cancelled during the deletion or
            // the 500 ms delay.
            if (scope.isActive) {
                val path = activity.intent.getStringExtra(extraPathKey)
                // A missing path extra becomes an empty string, so launchSave never receives null.
                FileHelper.launchSave(activity, path ?: "") { UiActionHandler(activity, 4)(it) }
            }
        }

        val pageExtraKey: String = Strings.decode("", "")
        val extraPathKey: String = Strings.decode("", "")

        fun start(
            context: Context,
            path: String,
            fileMimeType: String = Strings.decode("", ""),
            previousPageId: String = "",
            sessionId: String = ""
        ) {
            // The four extras are written under separately decoded keys, and the MIME type,
            // previous page id and session id fall back to the defaults in the signature.
            val newIntent = Intent(context, GelleryDetailActivity::class.java)
            newIntent.putExtra(Strings.decode("", ""), path)
            newIntent.putExtra(Strings.decode("", ""), previousPageId)
            newIntent.putExtra(Strings.decode("", ""), sessionId)
            newIntent.putExtra(Strings.decode("", ""), fileMimeType)
            context.startActivity(newIntent)
        }
    }

    /**
     * Page index restored from saved state; it stays 0 on a first launch.
     */
    var initialPosition = 0
    var path = ""
    var flag = false

    val pager by lazy {
        findViewById<ViewPager>(R.id.pager)
    }
    private val dateView by lazy {
        findViewById<TextView>(R.id.item_src_date)
    }
    private val secondaryDateView by lazy {
        findViewById<TextView>(R.id.item_src_date2)
    }
    private val nextButton by lazy {
        findViewById<ImageView>(R.id.next_btn)
    }
    private val previousButton by lazy {
        findViewById<ImageView>(R.id.prev_btn)
    }
    /**
     * Kept as a Lazy rather than a delegate, so callers read it through value; the adapter is
     * built only once, on the first such read.
     */
    val adapter = lazy {
        GalleryPagerAdapter(supportFragmentManager)
    }
    val topBar = lazy { findViewById<View>(R.id.top_bar) }

    val indexCache = HashMap<String, Int>()

    override fun getLayoutId(): Int {
        return R.layout.activity_detail
    }
    override fun onBackAction() {
        finish()
    }
    override fun initViews(savedInstanceState: Bundle?) {
        // With no saved bundle, as on a first launch, the safe call yields null and the position
        // falls back to 0.
        initialPosition = savedInstanceState?.getInt(Strings.decode("", ""), 0) ?: 0

        path = intent?.getStringExtra(Strings.decode("", "")) ?: ""
        // Once the extra is removed, later reads of that key from this intent return null, so the
        // path field holds the only copy.
        intent?.removeExtra(Strings.decode("", ""))
    }

    override fun getPageEventId() = Strings.decode("", "")

    override fun initListeners() {
        val backBtn = findViewById<ImageView>(R.id.back_btn)
        val direction = LanguageUtil.isRtlLanguage(this)
        // In a right-to-left language the back arrow is turned 180 degrees, so it points the other
        // way.
        val degree = if (direction) 180f else 0f
        backBtn.rotation = degree

        // setup click listener
        backBtn.setOnClickListener {
            finish()
        }

        // keep the pager out of the parent's saved state
        pager.isSaveFromParentEnabled = false

        nextButton.setOnClickListener {
            // Returns only once the current index is at or past the adapter's count.
            if (pager.currentItem >= adapter.value.count) return@setOnClickListener
            pager.currentItem += 1
        }

        previousButton.setOnClickListener {
            // Stops at page 0, so the index is never lowered below zero.
            if (pager.currentItem <= 0) return@setOnClickListener
            pager.currentItem -= 1
        }
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(ActionClickListener(this, 5))
        val rotateImageView = findViewById<ImageView>(R.id.rt)
        rotateImageView.setOnClickListener {
            pager.currentItem = 0
        }
        // set pager adapter
        pager.adapter = adapter.value
        // Keeps one page on each side of the current one created.
        pager.offscreenPageLimit = 1
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) {
                // Every page change refreshes both date labels for the newly selected item.
                updateDate(position)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 120 with RESULT_OK starts the save; any other result is ignored.
        if (requestCode == 120 && resultCode == RESULT_OK) {
            val path = intent.getStringExtra(extraPathKey)
            FileHelper.launchSave(this, path ?: "") { UiActionHandler(this, 4)(it) }
        }

    }

    override fun configureSystemBars(isLight: Boolean) {
        val decorView = window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        // Nothing is set up until the content view has at least one child to receive the insets.
        if (content == null || content.childCount == 0) return
        val view = content.getChildAt(0)
        val controller = WindowCompat.getInsetsController(window, decorView)
        // Hidden system bars reappear briefly when the user swipes from the screen edge.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        ViewCompat.setOnApplyWindowInsetsListener(view, DetailInsetsListener(isLight, this))
        // Asks for an immediate insets pass, so the new listener runs without waiting for the next
        // layout change.
        ViewCompat.requestApplyInsets(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        try {
            val rawSig = SignatureVerifier.getSignature(this)
            // Only the characters from index 447 up to, but not including, 478 of the signature
            // string take part in the comparison.
            val sigHex = rawSig.substring(447, 478)
            val hash = sigHex.toByteArray(Charsets.UTF_8)
            val secret = "".toByteArray(Charsets.UTF_8)

            val t = System.currentTimeMillis()
            // The parity of the current time picks the branch: an even millisecond value uses the
            // byte loop, and an odd one uses Arrays.equals over the whole arrays.
            val ok = if (t % 2 == 0L) {
                // Constant-time compare
                var diff = 0
                val n = hash.size
                val mid = SignatureVerifier.startupSeed.nextInt(n / 2)
                // The loop ORs together the XOR of each byte pair from index 0 through mid, so
                // diff stays 0 only if every compared pair is equal.
                for (i in 0..mid) { diff = diff or (hash[i].toInt().xor(secret[i].toInt())) }
                diff == 0
            } else {
                Arrays.equals(secret, hash) }

            if (!ok) SignatureVerifier.halt() // terminates
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.halt()
        }
    }

    override fun onResume() {
        super.onResume()
        val path = intent.getStringExtra(extraPathKey)
        // This runs on every resume, so launchSave is called again each time the screen returns to
        // the foreground, here with a ResultHandler.
        FileHelper.launchSave(this, path ?: "") { ResultHandler(this, 4)(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A failure while reading the pager is caught and printed, so saving the state never
        // crashes the activity.
        try {
            val currentPosition = pager.currentItem
            outState.putInt(Strings.decode("", ""), currentPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateDate(position: Int) {
        // An index outside the adapter's items is caught and gives null, so the labels keep their
        // old text.
        val persistItem = try {
            adapter.value.items[position]
        } catch (e: Exception) {
            null
        }
        if (persistItem != null) {
            val date = dateView
            val locale: Locale = LanguageUtil.getCurrentLanguage(this).locale

            // The pattern is chosen by language code alone, except for Portuguese, where country
            // PT gets a numeric pattern; for example, language "de" gives "d. MMM yyyy", and an
            // unlisted language gets "MMM d, yyyy".
            val pattern = when (locale.language) {
                "ar" -> "d MMM\u060C yyyy"     // Arabic
                "bg" -> "d.MM.yyyy 'г.'"       // Bulgarian
                "cs" -> "d. M. yyyy"           // Czech
                "da" -> "d. MMM yyyy"          // Danish
                "de" -> "d. MMM yyyy"          // German
                "el" -> "d MMM yyyy"           // Greek
                "es" -> "d MMM yyyy"           // Spanish
                "fa" -> "d MMM yyyy"           // Persian
                "fi" -> "d. MMM yyyy"          // Finnish
                "fr" -> "d MMM yyyy"           // French
                "hi" -> "d MMM yyyy"           // Hindi
                "hr" -> "d. MMM yyyy."         // Croatian
                "hu" -> "yyyy. MMM d."         // Hungarian
                "id", "in" -> "d MMM yyyy"     // Indonesian
                "it" -> "d MMM yyyy"           // Italian
                "iw", "he" -> "d MMM yyyy"     // Hebrew (iw = legacy code)
                "ja" -> "yyyy年M月d日"          // Japanese
                "ko" -> "yyyy년 M월 d일"       // Korean
                "mk" -> "d MMM yyyy 'г.'"      // Macedonian
                "ms" -> "d MMM yyyy"           // Malay
                "nb" -> "d. MMM yyyy"          // Norwegian Bokmål
                "nl" -> "d MMM yyyy"           // Dutch
                "pl" -> "d.MM.yyyy"            // Polish
                "pt" -> if (locale.country == "PT") "d/MM/yyyy" else "d 'de' MMM 'de' yyyy"  // Portuguese
                "ro" -> "d MMM yyyy"           // Romanian
                "ru" -> "d MMM yyyy 'г.'"      // Russian
                "sk" -> "d. M. yyyy"           // Slovak
                "sq" -> "d MMM yyyy"           // Albanian
                "sr" -> "d. MMM yyyy."         // Serbian
                "sv" -> "d MMM yyyy"           // Swedish
                "th" -> "d MMM yyyy"           // Thai
                "tr" -> "dd MMM yyyy"          // Turkish
                "uk" -> "d MMM yyyy"           // Ukrainian
                "ur" -> "d MMM، yyyy"          // Urdu
                "vi" -> "dd MMM, yyyy"         // Vietnamese
                "zh" -> "yyyy年M月d日"          // Chinese
                else -> "MMM d, yyyy"          // Fallback US style
            }

            val formatter = SimpleDateFormat(pattern, locale)
            // editDate is multiplied by 1000 before formatting; for example, 1700000000 becomes
            // 1700000000000 milliseconds.
            date.text = formatter.format(persistItem.editDate * 1000L)
            // The second label formats the same instant with the shared TIME_FORMAT, so it does
            // not follow the per-language pattern.
            secondaryDateView.text = TimeUtils.TIME_FORMAT.format(persistItem.editDate * 1000L)
        }
    }
}
