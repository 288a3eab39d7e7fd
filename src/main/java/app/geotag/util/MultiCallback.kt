/*
 * Adapts one owner object to nine callback interfaces, and each override casts owner to the type
 * it serves. The type field picks the branch only in invoke. The longest path is the remote-config
 * continuation. On success it resets the fetched cache and deletes that cache's file, passes
 * experiments to firebaseRemoteConfig.b, and then submits the rollouts state once for each
 * subscriber.
 */
package app.geotag.util


import app.strings.Strings
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import androidx.credentials.playservices.HiddenActivity
import app.codes.SupportedCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import okhttp3.Call
import okhttp3.EventListener
import org.json.JSONException
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.UploadingActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

public class MultiCallback(public val owner: Any?, public val type: Int) : ListenerSet.Event<Any>,
    Continuation<com.google.firebase.remoteconfig.internal.b_2, Boolean>, EventListener.Factory, OnFailureListener,
    SynchronizationGuard.CriticalSection<Any?>, ActivityResultCallback<ActivityResult>, GoogleMap.SnapshotReadyCallback, OnApplyWindowInsetsListener,
    OnCompleteListener<String> {

    /**
     * This constructor stores the list as owner with type 1, so invoke takes its else branch.
     */
    constructor(eventTime: AnalyticsListener.EventTime, list: List<*>) : this(list, 1)

    /**
     * A failed task returns false and changes nothing. On success, the cache's c is replaced with
     * a completed null task while the cache is locked, and file b is deleted through a while
     * configStorageClient is locked. This happens before the container is read.
     */
    override fun then(task: Task<com.google.firebase.remoteconfig.internal.b_2>): Boolean {
        val firebaseRemoteConfig = owner as D7.f_2
        if (task.isSuccessful) {
            val fetchedConfigsCache = firebaseRemoteConfig.d
            synchronized(fetchedConfigsCache) {
                fetchedConfigsCache.c = Tasks.forResult(null)
            }
            val configStorageClient = fetchedConfigsCache.b
            synchronized(configStorageClient) {
                configStorageClient.a.deleteFile(configStorageClient.b)
            }
            val configContainer: com.google.firebase.remoteconfig.internal.b_2? = task.result
            if (configContainer != null) {
                val configs = configContainer.d
                val partialRc = firebaseRemoteConfig.b
                if (partialRc != null) {
                    // JSON and ABT errors are logged and skipped, so rollouts are still published
                    // afterwards.
                    try {
                        partialRc.b(D7.f_2.f(configs))
                    } catch (e: JSONException) {
                        Log.e(
                            "FirebaseRemoteConfig",
                            "Could not parse ABT experiments from the JSON response.",
                            e
                        )
                    } catch (a: com.google.firebase.abt.AbtException) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", a)
                    }
                }
                val rolloutsStateSubscriptionsHandler = firebaseRemoteConfig.k
                try {
                    // Builds the rollouts state once, then submits one Bb.e_2 per subscriber in d
                    // through c.execute. A D7.h thrown during this work is logged and ends the
                    // remaining submissions.
                    val rolloutsState = rolloutsStateSubscriptionsHandler.b.a(configContainer)
                    val iterator = rolloutsStateSubscriptionsHandler.d.iterator()
                    while (iterator.hasNext()) {
                        val subscriber = iterator.next()
                        rolloutsStateSubscriptionsHandler.c.execute(
                            Bb.e_2(2, subscriber, rolloutsState)
                        )
                    }
                } catch (e: D7.h) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        "Exception publishing RolloutsState to subscribers. Continuing to listen for changes.",
                        e
                    )
                }
            } else {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Activated configs written to disk are null."
                )
            }
            // Any successful task returns true, even when its result is null.
            return true
        } else {
            return false
        }
    }

    override fun invoke(result: Any) {
        when (this.type) {
            0 -> {
                (result as Player.Listener).onAvailableCommandsChanged((owner as C0.Q_2).I)
            }

            else -> {
                // the analytics listener's default callback does nothing
                result as AnalyticsListener
            }
        }
    }

    /**
     * Every call returns the same owner instance, cast to EventListener.
     */
    override fun create(call: Call): EventListener = owner as EventListener

    /**
     * On RESULT_OK (-1), the uri is stored in pendingUri, and a missing or non-matching MIME type
     * shows an error toast. On API 29 and above, a permission that is not granted launches
     * mActivityResultLauncher and returns with pendingUri still set. Otherwise skipNextResume is
     * set and UploadingActivity starts with the uri. RESULT_CANCELED (0) only sets
     * OpenAdManager.skipNextAd, and other codes do nothing.
     */
    override fun onActivityResult(result: ActivityResult) {
        val resultCode = result.resultCode
        if (resultCode == -1) {
            var mimeType: String? = null
            val data = result.data
            val uri = data?.data
            val activity = owner as GelleryActivity
            activity.pendingUri = uri
            val contentResolver = activity.contentResolver
            val selectedImage = activity.pendingUri
            if (selectedImage != null) {
                mimeType = contentResolver.getType(selectedImage)
            }
            if (mimeType == null || !mimeType.startsWith(Strings.decode("", ""), false)) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.gallery_activity_text_error),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            if (Build.VERSION.SDK_INT >= 29 && ContextCompat.checkSelfPermission(
                    activity,
                    Strings.decode("", "")
                ) != 0
            ) {
                val permission = Strings.decode("", "")
                activity.mActivityResultLauncher.launch(permission)
                return
            }
            val imageUri = activity.pendingUri
            if (imageUri != null) {
                activity.skipNextResume = true
                val source = Strings.decode("", "")
                UploadingActivity.Launcher().start(activity, imageUri, source)
            }
        } else if (resultCode == 0) {
            OpenAdManager.skipNextAd = true
        }
    }

    /**
     * A failed task is ignored. A successful null result is passed to owner as an empty string, so
     * owner always gets a non-null value.
     */
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            val token: String? = task.result
            val value: String = token ?: ""
            @Suppress("UNCHECKED_CAST")
            (owner as (String) -> Unit).invoke(value)
        }
    }

    /**
     * Status codes listed in SupportedCodes.codes map to CREATE_INTERRUPTED, and all other
     * failures map to CREATE_UNKNOWN. Because of !!, a null activity.a throws NullPointerException
     * before any result is sent.
     */
    override fun onFailure(e: Exception) {
        val activity = (owner as HiddenActivity)
        val errorType = if (e is ApiException && SupportedCodes.codes.contains(e.statusCode))
            "CREATE_INTERRUPTED" else "CREATE_UNKNOWN"
        val resultReceiver = activity.a!!
        val message = "During create public key credential, fido registration failure: " +
                e.message
        activity.a(resultReceiver, errorType, message)
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // system bars and display cutout
        val insets = windowInsets.getInsets(647)
        // Only the bottom margin of mBottomSpace follows the insets, and the insets are returned
        // unconsumed.
        val bottomSpace: View = (owner as SplashActivity).mBottomSpace
        val params = bottomSpace.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = insets.bottom
        bottomSpace.layoutParams = params
        return windowInsets
    }

    /**
     * The bitmap may be null, and it replaces mapIcon as it is.
     */
    override fun onSnapshotReady(bitmap: Bitmap?) {
        (owner as EditStampActivity).getStampState().mapIcon = bitmap
    }

    /**
     * Loads every active transport context from b and passes each to c.schedule with 1 as the
     * second argument. It returns null because this critical section has no result.
     */
    override fun execute(): Any? {
        val workInitializer = owner as f4.l_2
        for (transportContext in workInitializer.b.loadActiveContexts()) {
            workInitializer.c.schedule(transportContext, 1)
        }
        return null
    }
}
