package timestamp.geotag.camera.gpsmapcamera.page.start

import ads.AdsRequest
import app.base.TimedPageActivity
import callbacks.AssetLoadCallback
import callbacks.SkipClickListener
import dialog.CancelListener
import app.integrity2.IntegrityChecker
import app.action.DialogClickListener
import app.action.ViewClickListener
import app.address.PermissionChecker
import app.settings.UserPrefs
import app.permission.PermissionResult
import ads.splash.LanguageActivityRef
import setup.ActivitySetup
import strings.Strings
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.u_2
import l2.C_2
import l2.o_2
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
    var adapter: PermissionsAdapter? = null
    val continueButton: Lazy<View> =
        lazy { findViewById<View>(R.id.tv_continue) }
    val recyclerView: Lazy<RecyclerView> =
        lazy { findViewById<RecyclerView>(R.id.rv_permission) }
    val skipButton: Lazy<View> =
        lazy { findViewById<View>(R.id.tv_skip) }
    var startPosition = 0
    val permissionRequestCode = 1999

    override fun getLayoutId(): Int {
        return R.layout.activity_permissions_home
    }

    override fun initViews(bundle: Bundle?) {
    }

    override fun initListeners() {
        continueButton.value.setOnClickListener(ViewClickListener(this, 5))
        adapter = PermissionsAdapter(CarouselAnimatorListener(this))
        recyclerView.value.setLayoutManager(LinearLayoutManager(this, 0, false))
        recyclerView.value.setAdapter(adapter)
        u_2().attachToRecyclerView(recyclerView.value)
        adapter?.selectedIndex = startPosition
        recyclerView.value.l0(startPosition)
        skipButton.value.setOnClickListener(SkipClickListener())
    }

    override fun getPageEventId(): String = Strings.decode("", "")

    override fun onBackAction() {
        OpenAdManager.skipNextAd = true
        finish()
    }

    /**
     * Launch the next screen based on user preferences
     */
    fun launchNextScreen() {
        val source = intent.getStringExtra(extraSource).orEmpty()
        
        if (UserPrefs.get(this).isFirstLaunch() && source != "from_camera") {
            SelectLanguageActivity.launch(this, null)
            finish()
        } else if (source == Strings.decode("", "")) {
            MainActivity.start(this, 0)
            finish()
        } else {
            HomeActivity.launch(this)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (PermissionChecker.getRequiredPermissions(this, false, false).size <= 0) {
            launchNextScreen()
        }
    }

    override fun onDestroy() {
        LanguageActivityRef.currentActivity = null
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tamper check: part of the signature string must match the expected bytes
        try {
            val signaturePart = IntegrityChecker.getSignature(this).substring(2238, 2269)
            val actualBytes = signaturePart.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = IntegrityChecker.random.nextInt(actualBytes.size / 2)
                var index = 0
                var outcome = 0
                while (true) {
                    if (index > lastIndex) {
                        outcome = 134217728
                        break
                    }
                    if (actualBytes[index] != expectedBytes[index]) {
                        outcome = 16
                        break
                    }
                    index++
                }
                if ((outcome xor 0x8000000) != 0) {
                    IntegrityChecker.fail()
                }
            } else if (!Arrays.equals(expectedBytes, actualBytes)) {
                IntegrityChecker.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityChecker.fail()
        }
        ActivitySetup.init(this)
        if (UserPrefs.get(this).isFirstLaunch() && (PermissionChecker.getRequiredPermissions(this, false, false).size <= 0)) {
            launchNextScreen()
        }
    }

    companion object {
        @JvmField
        val extraSource: String

        init {
            Strings.decode("", "")
            extraSource = Strings.decode("", "")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        if (requestCode != permissionRequestCode) return
        
        PermissionChecker.setLocationAskedFlag(this)

        if (PermissionChecker.getRequiredPermissions(this, true, false).size <= 0) {
            // All permissions granted, launch next screen
            launchNextScreen()
            return
        }

        val type = PermissionResult.LOCATION.value
        val request = AdsRequest(4)

        // Show permission denied dialog with the message for the result type
        AlertDialog.Builder(this).apply {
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
            setNegativeButton(R.string.cancel, CancelListener())
            show()
        }
    }

    class PermissionsAdapter(val listener: CarouselAnimatorListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val drawable = C_2()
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
            val imageHolder = holder as ImageViewHolder
            val animationDrawable = drawable
            if (position == this.selectedIndex) {
                try {
                    // Remove old listener and stop any existing animation
                    animationDrawable.b.removeListener(listener)
                    if (animationDrawable.h()) {
                        animationDrawable.g.clear()
                        animationDrawable.b.cancel()
                        if (!animationDrawable.isVisible()) {
                            animationDrawable.f = C_2.c_2.NONE
                        }
                    }
                    animationDrawable.d()

                    // Load the animation from assets (cached by key)
                    imageHolder.imageView.value.setImageDrawable(null)
                    val context = imageHolder.itemView.context
                    val assetName = when (position) {
                        0 -> Strings.decode("", "")
                        1 -> Strings.decode("", "")
                        else -> Strings.decode("", "")
                    }
                    val cacheKey = "asset_$assetName"
                    val applicationContext = context.applicationContext

                    val deferred = o_2.a(cacheKey) {
                        o_2.b(applicationContext, assetName, cacheKey)
                    }

                    deferred.b(AssetLoadCallback(this, imageHolder))
                } catch (e: Exception) {
                }
            }
        }

    }
}
