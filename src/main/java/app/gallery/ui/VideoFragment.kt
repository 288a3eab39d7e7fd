package app.gallery.ui

import android.graphics.Point
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alexvasilkov.gestures.views.GestureImageView

import app.address.EditTelemetry
import app.address.TimeUtils
import app.action.UiTask
import app.callback.ImageFactory
import app.callback.LazyComponentFactory
import app.callback.LazyResourceFactory
import app.callback.LazyViewProvider
import app.callback.SettingsResolver
import app.callback.ViewResolver
import app.callback.ViewSupplier
import app.callbacks2.SupplierDispatcher
import app.util.callbacks.SwitchInvoker
import camera.CameraTaskRunnable
import crash.CrashReporter
import app.geotag.util.TaskContinuationHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import listeners.CancelClickListener
import listeners.ClickListener3
import lottie.CallbackWrapper
import strings.Strings
import tasks.CaseRunnable

import java.io.File
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

class VideoFragment : BaseGalleryFragment() {

	var player: k4.x_2? = null
	var resumeOnStart = false
	var durationSeconds: Int = 0
	var positionSeconds: Int = 0
	var visibleToUser = false

	val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
		override fun handleMessage(message: Message) {
			super.handleMessage(message)
			when (message.what) {
				1 -> {
					val currentPlayer = player
					if (currentPlayer != null && currentPlayer.d()) {
						positionSeconds = (currentPlayer.a() / 1000).toInt()
						seekBar.progress = positionSeconds
						timeText.text = TimeUtils.DurationFormatter.formatDuration(positionSeconds.toLong())
					}
					sendEmptyMessageDelayed(1, 500L)
				}

				2 -> {
					controlsOverlay.visibility = View.GONE
					playButton.visibility = View.GONE
				}
			}
		}
	}

	val textureView: TextureView by lazy(LazyViewProvider(this, 14))
	val rootLayout: ConstraintLayout by lazy(SwitchInvoker(this, 14))
	val imageView: GestureImageView by lazy(ImageFactory(this, 10))
	val overlayView: View by lazy(SupplierDispatcher(this, 8))
	val timeText: TextView by lazy(ViewSupplier(this, 10))
	val durationText: TextView by lazy(ViewResolver(this, 8))
	val seekBar: SeekBar by lazy(SettingsResolver(this, 7))
	val controlsOverlay: RelativeLayout by lazy(LazyComponentFactory(this, 17))
	val playButton: ImageView by lazy(LazyResourceFactory(this, 9))
	val videoSize = Point(1, 1)

	val progressUpdater = UiTask(this, 3)

	override fun A() {
		super.A()
		timeText.text = TimeUtils.DurationFormatter.formatDuration(0L)
		seekBar.progress = 0
		progressHandler.removeCallbacksAndMessages(null)
		releaseExoPlayer()
	}

	override fun H() {
		super.H()
		rememberPosition()
		pausePlayback()
	}

	override fun V(visible: Boolean) {
		super.V(visible)
		if (visibleToUser && !visible) {
			rememberPosition()
			pausePlayback()
		}
		if (!visibleToUser && visible) {
			createPlayer()
		}
		visibleToUser = visible
	}

	override val layoutId: Int get() = R.layout.fragment_video

	override fun initViews(bundle: Bundle?) {
		if (visibleToUser) {
			rootLayout.post(progressUpdater)
		}
	}

	override fun initView() {
		textureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
			override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					GlobalScope.launch {
						if (textureView != null && textureView.surfaceTexture != null) {
							player?.i(Surface(textureView.surfaceTexture))
						}
					}
					return
				}
				if (textureView != null && textureView.surfaceTexture != null) {
					player?.i(Surface(textureView.surfaceTexture))
				}
			}

			override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
			override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false
			override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
		})

		seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
				if (fromUser) {
					if (player != null) {
						seekTo(progress)
					}
					if (player == null) {
						createPlayer()
					}
					updateControls()
				}
			}

			override fun onStartTrackingTouch(seekBar: SeekBar?) {}
			override fun onStopTrackingTouch(seekBar: SeekBar?) {}
		})

		com.bumptech.glide.b_2.e(this)
			.m(binding.value.path)
			.h()
			.E(imageView)

		playButton.setOnClickListener(ClickListener3(this, 5))
		imageView.setOnClickListener(CancelClickListener(this, 4))

		updateControls()

		val parentActivity = g()
		if (parentActivity != null && parentActivity is GelleryDetailActivity) {
			val controller = imageView.getController()
			val page = parentActivity.pager
			controller.L = page
			page.setOnTouchListener(z2.b_2.V)
			page.setMotionEventSplittingEnabled(false)
		}
	}

	fun updateControls() {
		progressHandler.removeMessages(2)

		val isPlaying = player != null && player!!.d()
		playButton.visibility = View.VISIBLE

		if (isPlaying) {
			controlsOverlay.visibility = View.VISIBLE
			playButton.setImageResource(R.drawable.btn_lv_pause)
			progressHandler.sendEmptyMessageDelayed(2, 2000L)
		} else {
			controlsOverlay.visibility = View.GONE
			playButton.setImageResource(R.drawable.ic_play_video)
		}

		val parentActivity = g()
		if (parentActivity != null && parentActivity is GelleryDetailActivity) {
			val header = parentActivity.headerLayout.value
			header.visibility = if (isPlaying) View.GONE else View.VISIBLE
		}
	}

	fun createPlayer() {
		if (g() == null || player != null) {
			return
		}

		val context = i()
		val trackSelector = O4.c_2()
		val renderersFactory = CallbackWrapper(context)
		val loadControl = k4.d_2()
		val looper = Looper.myLooper() ?: Looper.getMainLooper()
		val analyticsFactory = l4.a_2.a_3()

		// Shared bandwidth meter, built once on first use
		val bandwidthMeter: P4.g_2 = synchronized(k4.f_2::class.java) {
			if (k4.f_2.a == null) {
				val builder = P4.g_2.a_2()
				val initialBitrates = builder.a
				val initialBitrate: Long = initialBitrates.get(0) ?: initialBitrates.get(0)
				k4.f_2.a = P4.g_2(initialBitrate, builder.b, builder.c)
			}
			k4.f_2.a
		}

		val newPlayer = k4.x_2(
			context,
			renderersFactory,
			trackSelector,
			loadControl,
			bandwidthMeter,
			analyticsFactory,
			looper
		)
		player = newPlayer

		// Apply the seek parameters and pass them to the playback thread
		var seekParameters = k4.w_2.d
		newPlayer.l()
		val playerImpl = newPlayer.c
		if (seekParameters == null) {
			seekParameters = k4.w_2.e
		}
		if (playerImpl.q != seekParameters) {
			playerImpl.q = seekParameters
			(playerImpl.f.g.a as Handler).obtainMessage(5, seekParameters).sendToTarget()
		}

		val videoPath = binding.value.path
		val uri = Uri.fromFile(File(videoPath))
		val dataSpec = P4.e_2(uri, 0L, 0L)
		val upstream = P4.h()

		try {
			upstream.c(dataSpec)
			val mediaSource = D4.f_2(
				upstream.d,
				TaskContinuationHandler(upstream, 8),
				p4.e_2()
			)

			player?.g()
			player?.f(mediaSource)
		} catch (exception: Exception) {
			return
		}

		if (textureView.surfaceTexture != null && player != null) {
			player?.i(Surface(textureView.surfaceTexture))
		}

		val eventPlayer = player
		if (eventPlayer != null) {
			eventPlayer.l()
			eventPlayer.c.h.add(object : k4.s_2 {
				override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
					when (playbackState) {
						// ready
						3 -> {
							if (durationSeconds == 0) {
								durationSeconds = (player!!.c() / 1000).toInt()
								seekBar.max = durationSeconds
								durationText.text = TimeUtils.DurationFormatter.formatDuration(durationSeconds.toLong())
								progressHandler.sendEmptyMessage(1)
								seekTo(positionSeconds)
							}
						}

						// ended
						4 -> {
							if (q() && player != null) {
								savePosition(-1)
								positionSeconds = (player!!.c() / 1000).toInt()
								val endedPlayer = player
								if (endedPlayer != null) {
									// Seek back to the start of the current window
									val windowIndex = endedPlayer.b()
									endedPlayer.l()
									val analytics = endedPlayer.l
									val seekState = analytics.c
									if (!seekState.g) {
										analytics.F()
										seekState.g = true
									}
									endedPlayer.c.f(windowIndex, 0L)
								}
								playButton.setImageResource(R.drawable.ic_play_video)
								seekBar.progress = seekBar.max
								timeText.text = TimeUtils.DurationFormatter.formatDuration(durationSeconds.toLong())
								pausePlayback()
								updateControls()
							}
						}
					}
				}

				override fun j() {}

				override fun onLoadingChanged(isLoading: Boolean) {}

				override fun onPositionDiscontinuity(reason: Int) {
					if (reason == 0) {
						seekBar.progress = 0
						timeText.text = TimeUtils.DurationFormatter.formatDuration(0L)
					}
				}

				override fun m(parameters: k4.r_2?) {}

				override fun n(timeline: k4.y_2?, reason: Int) {}

				override fun g(error: k4.e_2?) {
					if (error != null) {
						val parentActivity = this@VideoFragment.g()
						if (parentActivity != null) {
							try {
								CrashReporter.getInstance().recordException(error)
							} catch (throwable: Throwable) {
								throwable.printStackTrace()
							}
							EditTelemetry.reportCrash(parentActivity, Strings.decrypt("", ""), error)
						}
					}
				}

				override fun u(trackGroups: D4.u_2?, trackSelections: O4.g_2?) {}
			})
		}

		val videoPlayer = player
		if (videoPlayer != null) {
			videoPlayer.e.add(object : R4.h {
				override fun c(width: Int, pixelWidthHeightRatio: Float, height: Int, unappliedRotationDegrees: Int) {
					videoSize.x = width
					videoSize.y = (height / pixelWidthHeightRatio).toInt()
					rootLayout.post(CameraTaskRunnable(this@VideoFragment, 7))
				}
			})
		}
	}

	fun pausePlayback() {
		val parentActivity = g()
		if (parentActivity == null || parentActivity.isDestroyed || parentActivity.isFinishing) {
			return
		}
		if (player == null) {
			return
		}

		imageView.setAlpha(1.0f)
		overlayView.visibility = View.VISIBLE

		if (!isPlaybackEnded() && player != null) {
			player?.h(false)
		}

		updateControls()
		releaseExoPlayer()
	}

	fun startPlayback() {
		if (player == null) {
			createPlayer()
			playButton.post(CaseRunnable(this, 6))
			return
		}

		var cachedPosition = -1
		val parentActivity = g()
		if (parentActivity != null && parentActivity is GelleryDetailActivity) {
			val path = binding.value.path
			val position = parentActivity.indexCache[path]
			if (position != null) {
				cachedPosition = position
			}
		}
		if (cachedPosition > 0) {
			seekTo(cachedPosition)
		}

		resumeOnStart = true
		imageView.setAlpha(0.0f)
		overlayView.visibility = View.GONE

		if (player != null) {
			player?.h(true)
		}

		playButton.setImageResource(R.drawable.btn_lv_pause)
		updateControls()
	}

	fun savePosition(position: Int) {
		val parentActivity = g()
		if (parentActivity != null && parentActivity is GelleryDetailActivity) {
			val path = binding.value.path
			parentActivity.indexCache[path] = position
		}
	}

	fun releaseExoPlayer() {
		try {
			rootLayout.removeCallbacks(progressUpdater)
		} catch (exception: Exception) {
			exception.printStackTrace()
		}

		// Stop playback and reset the player state
		val stoppedPlayer = player
		if (stoppedPlayer != null) {
			stoppedPlayer.l()
			val playerImpl = stoppedPlayer.c
			val playbackInfo = playerImpl.d(1, false, false)
			playerImpl.m++
			(playerImpl.f.g.a as Handler).obtainMessage(6, 0, 0).sendToTarget()
			playerImpl.h(playbackInfo, false, 4, 1, false, false)
			val mediaSource = stoppedPlayer.u
			if (mediaSource != null) {
				val analytics = stoppedPlayer.l
				mediaSource.e(analytics)
				analytics.H()
			}
			val audioFocus = stoppedPlayer.m
			if (audioFocus.a != null) {
				audioFocus.a(true)
			}
			stoppedPlayer.v = Collections.emptyList()
		}

		// Release the player in the background and drop the reference
		GlobalScope.launch {
			val releasedPlayer = player
			if (releasedPlayer != null) {
				val audioFocus = releasedPlayer.m
				if (audioFocus.a != null) {
					audioFocus.a(true)
				}
				val playerImpl = releasedPlayer.c
				val internalPlayer = playerImpl.f
				synchronized(internalPlayer) {
					if (!internalPlayer.u) {
						internalPlayer.g.i(7)
						var interrupted = false
						// Wait until the playback thread has released
						while (!internalPlayer.u) {
							try {
								(internalPlayer as java.lang.Object).wait()
							} catch (exception: InterruptedException) {
								interrupted = true
							}
						}
						if (interrupted) {
							Thread.currentThread().interrupt()
						}
					}
				}
				playerImpl.e.removeCallbacksAndMessages(null)
				val surface = releasedPlayer.n
				if (surface != null) {
					if (releasedPlayer.o) {
						surface.release()
					}
					releasedPlayer.n = null
				}
				val mediaSource = releasedPlayer.u
				if (mediaSource != null) {
					mediaSource.e(releasedPlayer.l)
					releasedPlayer.u = null
				}
				val bandwidthMeter = releasedPlayer.k
				val analytics = releasedPlayer.l
				val listeners: CopyOnWriteArrayList<Q4.f_2.a_2<P4.b_2>> = bandwidthMeter.a.a
				for (listener in listeners) {
					if (listener.a === analytics) {
						listeners.remove(listener)
					}
				}
				releasedPlayer.v = Collections.emptyList()
			}
			player = null
		}
	}

	fun rememberPosition() {
		if (resumeOnStart && !isPlaybackEnded() && player != null) {
			savePosition(player!!.a().toInt() / 1000)
		}
	}

	fun seekTo(position: Int) {
		val currentPlayer = player
		if (currentPlayer != null) {
			val positionMs = position * 1000L
			val windowIndex = currentPlayer.b()
			currentPlayer.l()
			val analytics = currentPlayer.l
			val seekState = analytics.c
			if (!seekState.g) {
				analytics.F()
				seekState.g = true
			}
			currentPlayer.c.f(windowIndex, positionMs)
		}
		seekBar.progress = position
		timeText.text = TimeUtils.DurationFormatter.formatDuration(position.toLong())
	}

	fun isPlaybackEnded(): Boolean {
		val currentPosition = player?.a() ?: 0L
		val duration = player?.c() ?: 0L
		return currentPosition != 0L && currentPosition >= duration
	}
}
