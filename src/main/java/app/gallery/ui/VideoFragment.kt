/*
 * Shows one gallery video as a page, with a still image loaded by Glide sitting over a
 * TextureView. An ExoPlayer is built only when the page becomes visible, the seek bar is dragged
 * or play is tapped. A main-looper handler polls the player every 500 ms to move the seek bar and
 * time text, and hides the controls 2 s after playback starts. Positions are whole seconds. When
 * the host is GelleryDetailActivity they are stored per file path in its indexCache, so playback
 * can resume there. pausePlayback and onDestroyView stop and release the player, so the next play
 * builds a new one.
 */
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
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import com.bumptech.glide.Glide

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
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import dialog.CancelClickListener
import dialog.ClickListener3
import app.strings.Strings
import tasks.CaseRunnable

import java.io.File

import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

class VideoFragment : BaseGalleryFragment() {

	companion object {
		const val defaultIndex = 0
	}

	/**
	 * Null until createPlayer runs. releaseExoPlayer clears it from a coroutine posted to Main, so
	 * it can stay set for a moment after release begins.
	 */
	var player: ExoPlayer? = null
	/**
	 * Set by startPlayback. rememberPosition saves a position only once this is true, so a page
	 * that was never played stores nothing.
	 */
	var resumeOnStart = false
	/**
	 * Zero means the first READY state has not been seen yet. Nothing shown resets it, so the
	 * READY setup runs once per fragment, not once per player.
	 */
	var durationSeconds: Int = 0
	var positionSeconds: Int = 0
	/**
	 * Holds the previous visibility hint, so setUserVisibleHint acts only when the value changes.
	 */
	var visibleToUser = false

	/**
	 * Message 1 polls the player and reschedules itself. Message 2 is the delayed hide sent by
	 * updateControls.
	 */
	val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
		override fun handleMessage(message: Message) {
			super.handleMessage(message)
			when (message.what) {
				1 -> {
					val currentPlayer = player
					if (currentPlayer != null && currentPlayer.playWhenReady) {
						// Integer division truncates, for example 12_750 ms gives 12 s.
						positionSeconds = (currentPlayer.currentPosition / 1000).toInt()
						seekBar.progress = positionSeconds
						timeText.text = TimeUtils.DurationFormatter.formatDuration(positionSeconds.toLong())
					}
					// Reschedules even when paused or when there is no player, so the loop runs
					// until onDestroyView clears the handler.
					sendEmptyMessageDelayed(1, 500L)
				}

				2 -> {
					controlsOverlay.visibility = View.GONE
					playButton.visibility = View.GONE
				}
			}
		}
	}

	/**
	 * Each view is resolved on first access and then cast, so a view of the wrong type fails with
	 * ClassCastException at that first access.
	 */
	val textureView: TextureView by lazy { LazyViewProvider(this, 14)() as TextureView }
	val rootLayout: ConstraintLayout by lazy { SwitchInvoker(this, 14)() as ConstraintLayout }
	val imageView: GestureImageView by lazy { ImageFactory(this, 10)() as GestureImageView }
	val overlayView: View by lazy { SupplierDispatcher(this, 8)() as View }
	val timeText: TextView by lazy { ViewSupplier(this, 10)() as TextView }
	val durationText: TextView by lazy { ViewResolver(this, 8)() as TextView }
	val seekBar: SeekBar by lazy { SettingsResolver(this, 7)() as SeekBar }
	val controlsOverlay: RelativeLayout by lazy { LazyComponentFactory(this, 17)() as RelativeLayout }
	val playButton: ImageView by lazy { LazyResourceFactory(this, 9)() as ImageView }
	/**
	 * Starts at 1x1 and is overwritten by onVideoSizeChanged.
	 */
	val videoSize = Point(1, 1)

	/**
	 * Posted on rootLayout in initViews and removed again in releaseExoPlayer.
	 */
	val progressUpdater = UiTask(this, 3)

	fun findView(id: Int): View = requireViewById(id)

	/**
	 * Resets the shown time to zero and stops the handler loop before releasing, so no poll runs
	 * against a released player.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		timeText.text = TimeUtils.DurationFormatter.formatDuration(0L)
		seekBar.progress = 0
		progressHandler.removeCallbacksAndMessages(null)
		releaseExoPlayer()
	}

	/**
	 * The position must be saved first, because pausePlayback releases the player and its position
	 * is lost with it.
	 */
	override fun onPause() {
		super.onPause()
		rememberPosition()
		pausePlayback()
	}

	/**
	 * Going from visible to hidden saves the position and pauses. Going from hidden to visible
	 * only builds and prepares a player; it does not start playback.
	 */
	override fun setUserVisibleHint(visible: Boolean) {
		super.setUserVisibleHint(visible)
		if (visibleToUser && !visible) {
			rememberPosition()
			pausePlayback()
		}
		if (!visibleToUser && visible) {
			createPlayer()
		}
		visibleToUser = visible
	}

	override fun getLayoutId(): Int = R.layout.fragment_video

	/**
	 * progressUpdater is posted only if the page is already visible at init.
	 */
	override fun initViews(bundle: Bundle?) {
		if (visibleToUser) {
			rootLayout.post(progressUpdater)
		}
	}

	override fun setupViews() {
		// createPlayer attaches the surface when the texture already exists, and this listener
		// attaches it when the texture appears later, which covers both orders.
		textureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
			override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
				// On the main thread the attach is dispatched as a later Main coroutine instead of
				// running inline.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					GlobalScope.launch(Dispatchers.Main) {
						if (textureView != null && textureView.surfaceTexture != null) {
							player?.setVideoSurface(Surface(textureView.surfaceTexture))
						}
					}
					return
				}
				if (textureView != null && textureView.surfaceTexture != null) {
					player?.setVideoSurface(Surface(textureView.surfaceTexture))
				}
			}

			override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
			// Returning false tells TextureView not to release the SurfaceTexture after this
			// callback.
			override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false
			override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
		})

		seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			// Only user drags act. With a player this seeks; without one, a player is built
			// instead of seeking.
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

		// The still frame covers the video until startPlayback sets its alpha to 0.
		Glide.with(this)
			.load(binding.value.path)
			.dontAnimate()
			.into(imageView)

		playButton.setOnClickListener(ClickListener3(this, 5))
		imageView.setOnClickListener(CancelClickListener(this, 4))

		updateControls()

		val parentActivity = activity
		// Lets the gesture image view share horizontal swipes with the detail pager.
		if (parentActivity != null && parentActivity is GelleryDetailActivity) {
			val controller = imageView.getController()
			val page = parentActivity.pager
			controller.enableScrollInViewPager(page)
		}
	}

	/**
	 * Cancels any pending hide first, so a hide scheduled by an earlier call cannot hide controls
	 * that were just shown. While playing, the overlay shows a pause icon and is hidden after 2000
	 * ms. When paused it stays hidden and the play icon shows. The activity header is shown
	 * exactly when the video is not playing.
	 */
	fun updateControls() {
		progressHandler.removeMessages(2)

		val isPlaying = player != null && player!!.playWhenReady
		playButton.visibility = View.VISIBLE

		if (isPlaying) {
			controlsOverlay.visibility = View.VISIBLE
			playButton.setImageResource(R.drawable.btn_lv_pause)
			progressHandler.sendEmptyMessageDelayed(2, 2000L)
		} else {
			controlsOverlay.visibility = View.GONE
			playButton.setImageResource(R.drawable.ic_play_video)
		}

		val parentActivity = activity
		if (parentActivity != null && parentActivity is GelleryDetailActivity) {
			val header = parentActivity.topBar.value
			header.visibility = if (isPlaying) View.GONE else View.VISIBLE
		}
	}

	fun createPlayer() {
		// Repeated calls keep the existing player instead of building a second one.
		if (activity == null || player != null) {
			return
		}

		val context = requireContext()
		// Player callbacks arrive on this looper. Threads without a looper fall back to the main
		// one.
		val looper = Looper.myLooper() ?: Looper.getMainLooper()

		// Apply the seek parameters
		val newPlayer = ExoPlayer.Builder(context)
			.setLooper(looper)
			.setSeekParameters(SeekParameters.NEXT_SYNC)
			.build()
		player = newPlayer

		val videoPath = binding.value.path
		val uri = Uri.fromFile(File(videoPath))

		// If preparing throws, the method returns before the surface or listeners are attached,
		// and the field keeps the unprepared player.
		try {
			player?.stop()
			player?.setMediaItem(MediaItem.fromUri(uri))
			player?.prepare()
		} catch (exception: Exception) {
			return
		}

		if (textureView.surfaceTexture != null && player != null) {
			player?.setVideoSurface(Surface(textureView.surfaceTexture))
		}

		val eventPlayer = player
		if (eventPlayer != null) {
			eventPlayer.addListener(object : Player.Listener {
				override fun onPlaybackStateChanged(playbackState: Int) {
					// 3 and 4 are Player.STATE_READY and Player.STATE_ENDED.
					when (playbackState) {
						// ready
						3 -> {
							// For example, a duration of 95_400 ms sets the seek bar max to 95.
							// Then polling starts and the player jumps to the last remembered
							// position.
							if (durationSeconds == 0) {
								durationSeconds = (player!!.duration / 1000).toInt()
								seekBar.max = durationSeconds
								durationText.text = TimeUtils.DurationFormatter.formatDuration(durationSeconds.toLong())
								progressHandler.sendEmptyMessage(1)
								seekTo(positionSeconds)
							}
						}

						// ended
						4 -> {
							// Saving -1 clears the resume point, because startPlayback only seeks
							// to cached values above zero. The player is rewound to 0 while the
							// bar stays full, then pausePlayback releases it.
							if (isAdded && player != null) {
								savePosition(-1)
								positionSeconds = (player!!.duration / 1000).toInt()
								val endedPlayer = player
								if (endedPlayer != null) {
									// Seek back to the start of the current window
									val windowIndex = endedPlayer.currentMediaItemIndex
									endedPlayer.seekTo(windowIndex, 0L)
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

				override fun onPositionDiscontinuity(reason: Int) {
					// 0 is Player.DISCONTINUITY_REASON_AUTO_TRANSITION, which resets the progress
					// display.
					if (reason == 0) {
						seekBar.progress = 0
						timeText.text = TimeUtils.DurationFormatter.formatDuration(0L)
					}
				}

				override fun onPlayerError(error: PlaybackException) {
					val parentActivity = this@VideoFragment.activity
					if (parentActivity != null) {
						// A failure inside Crashlytics is printed, so the telemetry report below
						// still runs.
						try {
							FirebaseCrashlytics.getInstance().recordException(error)
						} catch (throwable: Throwable) {
							throwable.printStackTrace()
						}
						EditTelemetry.reportCrash(parentActivity, Strings.decode("", ""), error)
					}
				}
			})
		}

		val videoPlayer = player
		if (videoPlayer != null) {
			videoPlayer.addListener(object : Player.Listener {
				override fun onVideoSizeChanged(size: VideoSize) {
					videoSize.x = size.width
					// Height is divided by the pixel aspect ratio. For example, 1920x1080 at ratio
					// 2.0 gives 1920x540, and ratio 1.0 leaves it unchanged.
					videoSize.y = (size.height / size.pixelWidthHeightRatio).toInt()
					rootLayout.post(CameraTaskRunnable(this@VideoFragment, 7))
				}
			})
		}
	}

	fun pausePlayback() {
		val parentActivity = activity
		// Does nothing once the activity is gone or there is no player.
		if (parentActivity == null || parentActivity.isDestroyed || parentActivity.isFinishing) {
			return
		}
		if (player == null) {
			return
		}

		imageView.setAlpha(1.0f)
		overlayView.visibility = View.VISIBLE

		// Playback that has already ended is left as it is. Clearing playWhenReady before
		// updateControls makes the controls show the paused state.
		if (!isPlaybackEnded() && player != null) {
			player?.playWhenReady = false
		}

		updateControls()
		// Release comes last, so every pause drops the player and the next play must rebuild it.
		releaseExoPlayer()
	}

	fun startPlayback() {
		// Without a player, this builds one, posts the follow-up runnable to playButton and
		// returns without starting playback here.
		if (player == null) {
			createPlayer()
			playButton.post(CaseRunnable(this, 6))
			return
		}

		// -1 means no cached position. Cached values of 0 or -1 leave the player where it is.
		var cachedPosition = -1
		val parentActivity = activity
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
			player?.playWhenReady = true
		}

		playButton.setImageResource(R.drawable.btn_lv_pause)
		updateControls()
	}

	/**
	 * Keyed by the file path, so each video keeps its own resume point. With any other host
	 * activity this does nothing.
	 */
	fun savePosition(position: Int) {
		val parentActivity = activity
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
			// stop runs at once, but release and clearing the field run in a later Main coroutine.
			// Until that coroutine runs, createPlayer sees a player and returns without building
			// one.
			stoppedPlayer.stop()
		}

		// Release the player and drop the reference
		GlobalScope.launch(Dispatchers.Main) {
			val releasedPlayer = player
			if (releasedPlayer != null) {
				releasedPlayer.release()
			}
			player = null
		}
	}

	fun rememberPosition() {
		// Saves only after playback was started and not once it has ended. For example, 61_900 ms
		// is stored as 61.
		if (resumeOnStart && !isPlaybackEnded() && player != null) {
			savePosition(player!!.currentPosition.toInt() / 1000)
		}
	}

	fun seekTo(position: Int) {
		val currentPlayer = player
		if (currentPlayer != null) {
			// Seconds become milliseconds, for example 42 gives 42_000 ms in the current item. The
			// seek bar and time text update even when there is no player.
			val positionMs = position * 1000L
			val windowIndex = currentPlayer.currentMediaItemIndex
			currentPlayer.seekTo(windowIndex, positionMs)
		}
		seekBar.progress = position
		timeText.text = TimeUtils.DurationFormatter.formatDuration(position.toLong())
	}

	fun isPlaybackEnded(): Boolean {
		val currentPosition = player?.currentPosition ?: 0L
		val duration = player?.duration ?: 0L
		// Position 0 counts as not ended, and with no player both values are 0, so the result is
		// false.
		return currentPosition != 0L && currentPosition >= duration
	}
}
