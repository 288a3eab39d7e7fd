/*
 * Runs one of several small camera, font, lifecycle and layout tasks as a Runnable, chosen by the
 * integer type and applied to an untyped target that each branch casts to the class it expects. A
 * type paired with the wrong target fails with ClassCastException when the task runs.
 * changeCameraMode queues type 0 onto the GL thread to pass the new preview size to the renderer.
 * The other branches load emoji font metadata, step a lifecycle registry through pause and stop,
 * show or hide the assistive grid, fit the video preview, or start template image setup.
 */
package camera

import android.os.Trace
import androidx.emoji2.text.m_2
import androidx.lifecycle.B_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.inmobi.media.ib_2
import com.inmobi.media.t2_2
import app.gallery.ui.VideoFragment
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.emoji2.text.MetadataRepo
import app.settings.CameraSettings
import app.stamp2.InitSelectedImageCoroutine
import app.camera.support.CameraSettingsHelper
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.view.AssistiveGridView
import app.address.launchOnMain

class CameraTaskRunnable(val target: Any, val type: Int) : Runnable {
    override fun run() {
        val anyComponent = this.target
        when (this.type) {
            0 -> {
                // When changeCameraMode queues this branch through GLSurfaceView.queueEvent, the
                // renderer fields are written on the GL thread, and sizeChanged is set only after
                // both dimensions are in place.
                val helper = anyComponent as MainCameraHelper
                val height = helper.previewHeight
                val width = helper.previewWidth
                val renderer = helper.renderer
                renderer.previewHeight = height
                renderer.previewWidth = width
                renderer.sizeChanged = true
            }

            1 -> ib_2.b(anyComponent as ib_2)
            2 -> t2_2.b(anyComponent as t2_2)
            3 -> {
                // Loads the emoji font metadata and reports the result to the registered callback.
                val loader = anyComponent as m_2.b_2
                // Under the lock on d, a null h ends the task before any font work, so nothing is
                // loaded and no result is reported.
                synchronized(loader.d) {
                    if (loader.h == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.c()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.d) {
                        }
                    }
                    // Only resultCode 0 continues, and any other code, 2 included, is thrown and
                    // then reported through the catch below.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadataRepo = try {
                        // Three trace sections nest here, and each endSection sits in a finally,
                        // so they close in reverse order even when font creation or mmap throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.a!!
                        val fonts = arrayOf(fontInfo)
                        Trace.beginSection("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            TypefaceCompat.createFromFontInfo(context, null, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = TypefaceCompatUtil.mmap(context, null, fontInfo.uri)
                        // Both the memory-mapped font file and the typeface must exist, and either
                        // one being null is treated as a failure.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, buffer)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // h is read again under the lock, so if it was cleared in the meantime the
                    // result is dropped; loader.b() runs after success and failure alike.
                    synchronized(loader.d) {
                        val callback = loader.h
                        callback?.onLoaded(metadataRepo)
                    }
                    loader.b()
                } catch (error: Throwable) {
                    // Any Throwable, the RuntimeExceptions above included, is passed to onFailed.
                    synchronized(loader.d) {
                        val callback = loader.h
                        callback?.onFailed(error)
                    }
                    loader.b()
                }
            }

            4 -> {
                val owner = anyComponent as B_2
                val resumedCounter = owner.b
                val registry = owner.f
                // ON_PAUSE is dispatched only when b is 0, and c is set with it; ON_STOP also
                // needs a to be 0 and c set, after which d is set.
                if (resumedCounter == 0) {
                    owner.c = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
            }

            5 -> (anyComponent as CameraSettingsHelper).refreshList()
            6 -> {
                val act = anyComponent as MainActivity
                val gridValue = act.topBar.value
                val gridView = gridValue as AssistiveGridView
                var visible = 0
                // setVisibility takes View.VISIBLE (0) or View.INVISIBLE (4), so a disabled grid
                // is hidden but keeps its layout space.
                if (!CameraSettings.getInstance(act).isAssistiveGrid) {
                    visible = 4
                }
                gridView.setVisibility(visible)
            }

            7 -> {
                val videof = anyComponent as VideoFragment
                // Fits the texture inside the root layout and keeps the video's x/y ratio. For
                // example, video 1920x1080 gives 1.78 and root 1080x1920 gives 0.56, so the video
                // fills the width of 1080 and its height is 1080/1.78 = 607.
                if (videof.activity != null) {
                    val ratio_preview = videof.videoSize.x
                    val point = videof.videoSize
                    val ratio_preview2 = ratio_preview.toFloat() / point.y
                    val ratio_surface = videof.rootLayout.width
                        .toFloat() / videof.rootLayout.height
                    val layoutParams = videof.textureView.layoutParams
                    if (ratio_preview2 > ratio_surface) {
                        layoutParams.width = videof.rootLayout.width
                        layoutParams.height = (videof.rootLayout.width / ratio_preview2).toInt()
                    } else {
                        layoutParams.width = (ratio_preview2 * videof.rootLayout.height).toInt()
                        layoutParams.height = videof.rootLayout.height
                    }
                    videof.textureView.setLayoutParams(layoutParams)
                }
            }

            else -> {
                // Every type other than 0 to 7 reaches this branch.
                val activity2 = anyComponent as EditTemplateActivity
                try {
                    activity2.lifecycleScope.launchOnMain {
                        app.stamp2.InitSelectedImageCoroutine(activity2).run()
                    }
                } catch (e: Exception) {
                    // Only exceptions thrown while launching are caught here; they are printed and
                    // not rethrown.
                    e.printStackTrace()
                }
            }
        }
    }
}
