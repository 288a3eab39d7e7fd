/*
 * Shows a permissions screen with a three-item animated carousel and sends the user onward once
 * the required permissions are in place. In onCreate an integrity check compares part of the
 * installer signature with expected bytes and calls haltOrFail on a mismatch or any exception.
 * After that, on first open with nothing left to request, it moves on at once. onResume and the
 * permission result callback also call launchNextScreen when PermissionChecker reports nothing
 * missing, while a denied request shows a dialog offering settings. launchNextScreen picks
 * language selection, MainActivity or HomeActivity from the first-open flag and the source extra,
 * and finishes this activity in every branch.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import app.base.TimedPageActivity
import app.integrity2.IntegrityChecker
import app.action.DialogClickListener
import app.action.ViewClickListener
import app.address.PermissionHelper.PermissionChecker
import app.settings.UserPrefs
import app.permission.PermissionResult
import ads.splash.LanguageActivityRef
import app.strings.Strings
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.Arrays

class PermissionsActivity : TimedPageActivity() {
    /**
     * Created in initListeners and null until then.
     */
    var adapter: PermissionsAdapter? = null
    /**
     * Each view is found with findViewById on first access, so that access must come after the
     * content view is set.
     */
    val continueButton: Lazy<View> =
        lazy { findViewById<View>(R.id.tv_continue) }
    val recyclerView: Lazy<RecyclerView> =
        lazy { findViewById<RecyclerView>(R.id.rv_permission) }
    val skipButton: Lazy<View> =
        lazy { findViewById<View>(R.id.tv_skip) }
    /**
     * The carousel item selected and scrolled to during setup; nothing in this class changes it
     * from 0.
     */
    var startPosition = 0
    /**
     * onRequestPermissionsResult ignores results whose request code differs from this one.
     */
    val permissionRequestCode = 1999

    override fun getLayoutId(): Int {
        return R.layout.activity_permissions_home
    }

    override fun initViews(bundle: Bundle?) {
    }

    override fun initListeners() {
        continueButton.value.setOnClickListener(ViewClickListener(this, 5))
        // The adapter gets a CarouselAnimatorListener bound to this activity and attaches it to
        // each animation it plays.
        adapter = PermissionsAdapter(CarouselAnimatorListener(this))
        // Orientation 0 is horizontal and the layout is not reversed; with PagerSnapHelper below,
        // scrolling settles on one item at a time.
        recyclerView.value.setLayoutManager(LinearLayoutManager(this, 0, false))
        recyclerView.value.setAdapter(adapter)
        PagerSnapHelper().attachToRecyclerView(recyclerView.value)
        // This must be set before the first bind, because only the item at this index loads and
        // plays an animation.
        adapter?.selectedIndex = startPosition
        recyclerView.value.scrollToPosition(startPosition)
        // Skip moves on without checking permissions.
        skipButton.value.setOnClickListener { launchNextScreen() }
    }

    override fun getPageEventId(): String = Strings.decode("", "")

    override fun onBackAction() {
        // Back raises OpenAdManager.skipNextAd and closes this screen without opening another.
        OpenAdManager.skipNextAd = true
        finish()
    }

    /**
     * Launch the next screen based on user preferences
     */
    fun launchNextScreen() {
        // A missing extra becomes an empty string, so the comparisons below never see null.
        val source = intent.getStringExtra(extraSource).orEmpty()
        
        // On first open, the user goes to language selection unless the source is "from_camera"; a
        // first-open user with source "from_camera" falls through to the next test.
        if (UserPrefs.getInstance(this).isFirstOpen && source != "from_camera") {
            SelectLanguageActivity.start(this, null, 6)
            finish()
        } else if (source == Strings.decode("", "")) {
            // A source matching the decoded value opens MainActivity with 0, and any other source
            // goes to HomeActivity.
            MainActivity.start(this, 0)
            finish()
        } else {
            HomeActivity.launch(this)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning with all permissions granted moves the user on;
        // an empty list means nothing is missing.
        if (PermissionChecker.getRequiredPermissions(this, false, false).size <= 0) {
            launchNextScreen()
        }
    }

    override fun onDestroy() {
        // Clears LanguageActivityRef.activity before the base teardown runs.
        LanguageActivityRef.activity = null
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tamper check: part of the signature string must match the expected bytes
        try {
            // substring throws if the signature string is shorter than 2269 characters, and the
            // catch below treats that as a failure as well.
            val signaturePart = IntegrityChecker.getInstallerSignature(this).substring(2238, 2269)
            val actualBytes = signaturePart.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            // Whether the current millisecond count is even decides which comparison runs; in both
            // branches a mismatch ends in haltOrFail.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a prefix is compared: indices 0 through lastIndex, where lastIndex comes
                // from startTime.nextInt with half the byte count as its argument.
                val lastIndex = IntegrityChecker.startTime.nextInt(actualBytes.size / 2)
                var index = 0
                var outcome = 0
                while (true) {
                    if (index > lastIndex) {
                        // All bytes up to lastIndex matched; 134217728 equals 0x8000000, so the
                        // xor below yields 0 and the check passes.
                        outcome = 134217728
                        break
                    }
                    if (actualBytes[index] != expectedBytes[index]) {
                        // A differing byte sets 16, and 16 xor 0x8000000 is nonzero, so haltOrFail
                        // runs.
                        outcome = 16
                        break
                    }
                    index++
                }
                if ((outcome xor 0x8000000) != 0) {
                    IntegrityChecker.haltOrFail()
                }
            } else if (!Arrays.equals(expectedBytes, actualBytes)) {
                IntegrityChecker.haltOrFail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during the check is treated as a failed check.
            IntegrityChecker.haltOrFail()
        }
        setStatusBarStyle()
        // On first open with no permission left to request, this screen is passed through at once.
        if (UserPrefs.getInstance(this).isFirstOpen && (PermissionChecker.getRequiredPermissions(this, false, false).size <= 0)) {
            launchNextScreen()
        }
    }

    companion object {
        @JvmField
        val extraSource: String

        init {
            // The result of this first decode is discarded.
            Strings.decode("", "")
            extraSource = Strings.decode("", "")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        // Results for other request codes are only passed to the base class call above.
        if (requestCode != permissionRequestCode) return
        
        // PermissionChecker records that location was asked before the check for what is still
        // missing.
        PermissionChecker.setLocationAskedFlag(this)

        // The first flag is true here, whereas onCreate and onResume pass false.
        if (PermissionChecker.getRequiredPermissions(this, true, false).size <= 0) {
            // All permissions granted, launch next screen
            launchNextScreen()
            return
        }

        // type is set to LOCATION here, which selects location_permission_alert in the when below.
        val type = PermissionResult.LOCATION.value
        // Passed to DialogClickListener with 1 and this activity; running it raises skipNextAd.
        val request = { OpenAdManager.skipNextAd = true }

        // Show permission denied dialog with the message for the result type
        AlertDialog.Builder(this).apply {
            // Not cancelable, so back presses and outside taps do not close it; only its two
            // buttons do.
            setCancelable(false)
            setTitle(R.string.permissions_required)
            val messageResId = when (type) {
                PermissionResult.GALLERY.value -> R.string.open_gallery_first
                PermissionResult.STORAGE.value -> R.string.store_photos_permission_alert
                PermissionResult.LOCATION.value -> R.string.location_permission_alert
                PermissionResult.DENIED.value -> R.string.permission_denied_anyway
                PermissionResult.SETTINGS.value -> R.string.go_to_settings
                else -> R.string.location_permission_alert
            }
            setMessage(messageResId)
            setPositiveButton(R.string.settings, DialogClickListener(1, request, this@PermissionsActivity))
            // Cancel only dismisses the dialog, and the user stays on this screen.
            setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            show()
        }
    }

    /**
     * A fixed set of three carousel items; only the item at selectedIndex loads and plays a Lottie
     * animation, using one drawable shared across binds.
     */
    class PermissionsAdapter(val listener: CarouselAnimatorListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Every item shares this drawable, so each bind of the selected item resets it before
         * reuse.
         */
        val drawable = LottieDrawable()
        var selectedIndex: Int = 0

        override fun getItemCount(): Int = 3

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_permission_carousel, parent, false)
            return ImageViewHolder(view)
        }

        class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: Lazy<ImageView> = lazy { itemView.findViewById<ImageView>(R.id.iv_permission) }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
            val imageHolder = holder as ImageViewHolder
            val animationDrawable = drawable
            // Binding leaves the other positions untouched.
            if (position == this.selectedIndex) {
                try {
                    // Remove old listener and stop any existing animation
                    animationDrawable.removeAnimatorListener(listener)
                    if (animationDrawable.isAnimating()) {
                        animationDrawable.cancelAnimation()
                    }
                    animationDrawable.clearComposition()

                    // Load the animation from assets (cached by key)
                    imageHolder.imageView.value.setImageDrawable(null)
                    val context = imageHolder.itemView.context
                    // Each of positions 0 and 1 has its own asset name, and position 2 uses the
                    // else branch.
                    val assetName = when (position) {
                        0 -> Strings.decode("", "")
                        1 -> Strings.decode("", "")
                        else -> Strings.decode("", "")
                    }
                    // Lottie caches compositions by this key, so rebinding the same asset reuses
                    // the parsed result.
                    val cacheKey = "asset_$assetName"
                    val applicationContext = context.applicationContext

                    val deferred = LottieCompositionFactory.fromAsset(applicationContext, assetName, cacheKey)

                    // Plays the loaded animation once; its end moves the carousel on
                    deferred.addListener(LottieListener<LottieComposition> { composition ->
                        animationDrawable.setComposition(composition)
                        animationDrawable.addAnimatorListener(listener)
                        imageHolder.imageView.value.setImageDrawable(animationDrawable)
                        animationDrawable.playAnimation()
                    })
                } catch (e: Exception) {
                }
            }
        }

    }
}
