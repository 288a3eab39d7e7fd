/*
 * Presents the camera settings screen as a RecyclerView list, and checks the app signature when it
 * is created. onCreate calls SignatureVerifier and then compares a slice of the signature string,
 * calling halt on a mismatch or on any exception. initListeners sizes the status-bar spacer,
 * mirrors the back arrow for right-to-left languages, attaches the adapter and fills it.
 * loadSettingItems reads the stored values from the CameraSettings and StampSettings singletons
 * and turns them into rows. There is one navigation row for resolution and four switch rows, each
 * row followed by a divider, and these replace the adapter's contents.
 */
package timestamp.geotag.camera.gpsmapcamera.page.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.EdgeToEdgeBaseActivity
import app.discount.ActionHandler
import app.discount.GridToggleHandler
import app.discount.MirrorToggleHandler
import app.discount.OriginalToggleHandler
import app.discount.SettingsAdapter
import app.discount.SoundToggleHandler
import app.integrity.SignatureVerifier
import app.settings.CameraSettings
import app.settings.StampSettings
import app.settings2.SettingItemVo as SettingItem
import app.settings2.SettingsItemType

import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R

import java.nio.charset.Charset
import java.util.Arrays

class CameraSettingsActivity : EdgeToEdgeBaseActivity() {

    /**
     * These views resolve on first access, so they must not be touched before the layout is
     * inflated.
     */
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.rvSettings) }
    private val backButton: View by lazy { findViewById(R.id.btnBack) }
    private val statusBarView: View by lazy { findViewById(R.id.v_status_bar) }

    /**
     * The same adapter instance is reused, and loadSettingItems swaps its item list in place.
     */
    private val adapter = SettingsAdapter()

    override fun getLayoutId(): Int = R.layout.activity_camera_settings

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView)
        // A rotation of 180 degrees makes the back arrow point the other way in right-to-left
        // layouts.
        backButton.rotation = if (LanguageUtil.isRtlLanguage(this)) 180f else 0f
        backButton.setOnClickListener { onBackPressed() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        loadSettingItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The library check runs first, then the inline byte comparison below.
        SignatureVerifier.verifySignature(this)
        // Signature check: on even milliseconds only a random-length prefix is compared, otherwise the whole value
        try {
            // Takes a 31-character slice. A signature string shorter than 1273 characters throws,
            // and the catch below then halts.
            val signature = SignatureVerifier.getSignature(this).substring(1242, 1273)
            val charset: Charset = Charsets.UTF_8
            val actual = signature.toByteArray(charset)
            val expected = "".toByteArray(charset)
            if (System.currentTimeMillis() % 2 == 0L) {
                // end lies between 0 and size/2 - 1, and the loop compares indexes 0 through end
                // inclusive. Example: a size of 31 gives an end from 0 to 14.
                val end = SignatureVerifier.startupSeed.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > end) {
                        // This value marks that every compared byte matched.
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        // Any other value, here 16, marks a mismatch.
                        result = 16
                        break
                    }
                    index++
                }
                // The XOR is zero only when result is exactly 0x8000000, so a mismatch halts.
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.halt()
                }
                // Returning here skips the full comparison on the partial-check path.
                return
            }
            // Arrays.equals needs both the same length and identical bytes.
            if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.halt()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure during the check ends in halt, the same as a mismatch.
            SignatureVerifier.halt()
        }
    }

    fun loadSettingItems() {
        // Values are read once, so the rows show a snapshot of the stored settings. A new call
        // rebuilds the rows from the current values.
        val cameraSettings = CameraSettings.getInstance(this)
        val resolution = cameraSettings.resultQualityType
        val enableSound = cameraSettings.enableShutterSound
        val isMirror = cameraSettings.isFrontCameraMirror
        val isGrid = cameraSettings.isAssistiveGrid
        val isOriginal = StampSettings.getInstance(this).keepOriginPicture

        // Produces ten entries that alternate between a setting and a divider, including a divider
        // after the last setting.
        val settingItems = mutableListOf<SettingItem>().apply {
            // Resolution
            add(
                SettingItem(
                    SettingsItemType.NAVIGATION,
                    getString(R.string.resolution),
                    R.drawable.ic_resolution_white,
                    getString(resolution.labelRes),
                    isChoose = false,
                    isViewSubtitle = true,
                    listener = ActionHandler(0, this@CameraSettingsActivity, resolution)
                )
            )
            add(SettingItem(SettingsItemType.DIVIDER))

            // Sound
            add(
                SettingItem(
                    SettingsItemType.SWITCH,
                    getString(R.string.sound),
                    R.drawable.ic_sound_white,
                    "",
                    isChoose = enableSound,
                    listener = SoundToggleHandler(this@CameraSettingsActivity)
                )
            )
            add(SettingItem(SettingsItemType.DIVIDER))

            // Mirror
            add(
                SettingItem(
                    SettingsItemType.SWITCH,
                    getString(R.string.mirror),
                    R.drawable.ic_mirror_white,
                    "",
                    isChoose = isMirror,
                    listener = MirrorToggleHandler(this@CameraSettingsActivity)
                )
            )
            add(SettingItem(SettingsItemType.DIVIDER))

            // Grid
            add(
                SettingItem(
                    SettingsItemType.SWITCH,
                    getString(R.string.grid),
                    R.drawable.ic_grid_white,
                    "",
                    isChoose = isGrid,
                    listener = GridToggleHandler(this@CameraSettingsActivity)
                )
            )
            add(SettingItem(SettingsItemType.DIVIDER))

            // Original
            add(
                SettingItem(
                    SettingsItemType.SWITCH,
                    getString(R.string.original),
                    R.drawable.ic_original_white,
                    "",
                    isChoose = isOriginal,
                    listener = OriginalToggleHandler(this@CameraSettingsActivity, 0)
                )
            )
            add(SettingItem(SettingsItemType.DIVIDER))
        }

        // Update adapter list
        adapter.items.clear()
        adapter.items.addAll(settingItems)
        // Rebinds every row, since the whole list may have changed.
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
