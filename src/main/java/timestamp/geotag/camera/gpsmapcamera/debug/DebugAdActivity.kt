/*
 * A debug screen that lists the current ad selections per ad type and lets them be changed through
 * multi-choice dialogs. onCreate attaches the shared items list to an AdConfigAdapter, checks the
 * app signature, then initializes MobileAds. onResume and every checkbox toggle call
 * loadAdConfigs, which rebuilds the rows from the AdConfig name and flag arrays. onItemClick opens
 * showSelectionDialog for a row. Its callback edits the flag array in place, writes a bracketed ID
 * list to AdConfig and preferences, and reloads. Row titles act as dispatch keys and preference
 * keys, so they must match in all three methods.
 */
package timestamp.geotag.camera.gpsmapcamera.debug

import ads.manager.AdConfig
import app.base.EdgeToEdgeActivity
import db.AdConfigAdapter
import db.AdConfigItem
import prefs.PrefsHolder as PreferenceHelper
import ads.init.InitializationCallbackListener
import app.integrity.SignatureVerifier
import com.google.android.gms.ads.MobileAds
import timestamp.geotag.camera.gpsmapcamera.R

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Arrays

class DebugAdActivity : EdgeToEdgeActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: AdConfigAdapter
    /**
     * loadAdConfigs clears and refills this one list object, the same one handed to the adapter in
     * onCreate, rather than assigning a new list.
     */
    val items = ArrayList<AdConfigItem>()

    override fun onBackNavigation() {
        finish()
    }

    fun loadAdConfigs() {
        items.clear()

        // Each row's value is the comma-joined names whose flag is set. For example, names A, B, C
        // with flags true, false, true give "A,C".
        items.add(AdConfigItem().apply {
            title = "CardAds Config"
            value = joinSelected(AdConfig.admobAdvanceNames, AdConfig.admobAdvanceFlags)
        })

        items.add(AdConfigItem().apply {
            title = "BannerAds Config"
            value = joinSelected(AdConfig.fanNames, AdConfig.fanFlags)
        })

        items.add(AdConfigItem().apply {
            title = "FullAds Config"
            value = joinSelected(AdConfig.admobNames, AdConfig.admobFlags)
        })

        items.add(AdConfigItem().apply {
            title = "RewardAds Config"
            value = joinSelected(AdConfig.admobRewardNames, AdConfig.admobRewardFlags)
        })

        // This row carries only a title, so its value stays at whatever AdConfigItem defaults to.
        items.add(AdConfigItem().apply {
            title = "Clear Unlock Purchase"
        })

        // Needed because the list was changed in place; the adapter is not otherwise told.
        adapter.notifyDataSetChanged()
    }

    fun onItemClick(position: Int) {

        // position must lie within items, or this throws.
        val item = items[position]
        // Dispatch is by title text, so titles that have an empty branch do nothing.
        when (item.title) {
            "CardAds Config" -> showSelectionDialog("CardAds Config", AdConfig.admobAdvanceNames, AdConfig.admobAdvanceFlags,AdConfig.admobAdvanceIds)
            "BannerAds Config" -> showSelectionDialog("BannerAds Config", AdConfig.fanNames, AdConfig.fanFlags,AdConfig.fanIds)
            "FullAds Config" -> showSelectionDialog("FullAds Config", AdConfig.admobNames, AdConfig.admobFlags,AdConfig.admobIds)
            "VideoAds Config" -> showSelectionDialog("VideoAds Config", AdConfig.admobVideoNames, AdConfig.admobVideoFlags,AdConfig.admobVideoIds)
            "RewardAds Config" -> showSelectionDialog("RewardAds Config", AdConfig.admobRewardNames, AdConfig.admobRewardFlags,AdConfig.admobRewardIds)
            "Remove Ads Purchase" -> {}
            "Unlock All Purchase" -> {}
            "Clear Unlock Purchase" ->{}
        }
    }

    /**
     * selected is the live AdConfig flag array, so a toggle changes AdConfig state immediately. It
     * is indexed for every entry of ids, so it must be at least as long as ids.
     */
    fun showSelectionDialog(
        title: String,
        names: Array<String>,
        selected: BooleanArray,
        ids: Array<String>
    ) {
        val builder = AlertDialog.Builder(this)
        builder.setMultiChoiceItems(names, selected) { _, which, isChecked ->
            selected[which] = isChecked

            // For example, ids x, y, z with flags true, false, true build "[x,z]"; with nothing
            // checked the result is "[]".
            val sb = StringBuilder("[")
            for (i in ids.indices) {
                if (selected[i]) sb.append(ids[i]).append(",")
            }
            if (sb.length >= 1 && sb[sb.length - 1] == ',') sb.deleteCharAt(sb.length - 1)
            sb.append("]")

            // The dialog title is reused as the preference key.
            when (title) {
                "CardAds Config" -> {
                    AdConfig.admobAdvanceJson = sb.toString()
                    PreferenceHelper.getInstance(this@DebugAdActivity)
                        .putString("CardAds Config", AdConfig.admobAdvanceJson)
                }
                "BannerAds Config" -> {
                    AdConfig.fanJson = sb.toString()
                    PreferenceHelper.getInstance(this@DebugAdActivity)
                        .putString("BannerAds Config", AdConfig.fanJson)
                }
                "FullAds Config" -> {
                    AdConfig.admobJson = sb.toString()
                    PreferenceHelper.getInstance(this@DebugAdActivity)
                        .putString("FullAds Config", AdConfig.admobJson)
                }
                "VideoAds Config" -> {
                    AdConfig.admobVideoJson = sb.toString()
                    PreferenceHelper.getInstance(this@DebugAdActivity)
                        .putString("VideoAds Config", AdConfig.admobVideoJson)
                }
                "RewardAds Config" -> {
                    AdConfig.admobRewardJson = sb.toString()
                    PreferenceHelper.getInstance(this@DebugAdActivity)
                        .putString("RewardAds Config", AdConfig.admobRewardJson)
                }
            }

            // Refreshes the rows so their joined names reflect the toggle just made.
            loadAdConfigs()
        }
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_debug)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AdConfigAdapter()
        adapter.context = this
        adapter.items = items
        adapter.listener = this
        recyclerView.adapter = adapter

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.show()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Verifies the app signature: either a random-length prefix or the whole value is compared
        try {
            // The slice runs from index 1322 to 1353, so it is 31 characters long, the same length
            // as the expected string. A signature shorter than 1353 characters throws here, and
            // the catch below turns that into halt().
            val signature = SignatureVerifier.getSignature(this).substring(1322, 1353)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "0499ffeeb73ddddb6174f243d8d6c1c".toByteArray(Charsets.UTF_8)
            // The parity of the current millisecond picks the branch, so either check can run on a
            // given launch.
            if (System.currentTimeMillis() % 2 == 0L) {
                // With 31 bytes, nextInt(15) gives a limit from 0 to 14, so 1 to 15 leading bytes
                // are compared.
                val limit = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var matched = true
                var i = 0
                // The bound is inclusive, so index limit itself is checked.
                while (i <= limit) {
                    if (actual[i] != expected[i]) {
                        matched = false
                        break
                    }
                    i++
                }
                if (!matched) {
                    SignatureVerifier.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.halt()
        }

        // This runs only after the signature check above has finished.
        MobileAds.initialize(this, InitializationCallbackListener())
    }

    companion object {
        /**
         * selected must be at least as long as names. An empty or all-false selection returns an
         * empty string.
         */
        fun joinSelected(names: Array<String>, selected: BooleanArray): String {
            val sb = StringBuilder()
            for (i in names.indices) {
                if (selected[i]) {
                    sb.append(names[i]).append(",")
                }
            }
            // Drops the single trailing comma left by the loop.
            if (sb.length >= 1 && sb.get(sb.length - 1) == ',') {
                sb.deleteCharAt(sb.length - 1)
            }
            return sb.toString()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled in onCreate, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the rows on every return to the screen, so they show the current AdConfig
        // flags.
        loadAdConfigs()
    }
}
