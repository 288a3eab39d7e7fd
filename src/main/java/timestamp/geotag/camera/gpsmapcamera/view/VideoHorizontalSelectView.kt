/*
 * Draws a two-label photo/video mode switch: the selected label is centred on a white rounded pill
 * in larger black text, and the other label sits beside it in smaller white text. photoX and
 * videoX hold the labels' left edges. resetPositions places them from photoSelected and the view
 * width, and animateSelection slides both labels to the other layout over 300 ms, flipping
 * photoSelected partway through. A tap on the unselected label starts that slide, and the
 * SelectChangeListener is told through onModeChanging at the start and onModeChanged at the end. A
 * red dot marks the video label until CameraSettings records a first switch into video mode.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import app.settings.CameraSettings
import timestamp.geotag.camera.gpsmapcamera.R

class VideoHorizontalSelectView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {
    interface SelectChangeListener {
        fun canChange(): Boolean
        fun onModeChanging(photo:Boolean)
        fun onModeChanged(photo:Boolean)
    }

    /**
     * Non-null only while a switch animation runs; onTouchEvent refuses taps during that time.
     */
    private var animator: ValueAnimator? = null
    /**
     * These are the left x coordinates passed to drawText; the pill reaches selectBgMargin beyond
     * the selected label on each side.
     */
    private var photoX = 0f
    private var videoX = 0f
    private var selectChangeListener:SelectChangeListener?=null
    /**
     * default is photo
     */
    private var photoSelected = true
    /**
     * Time of an ACTION_DOWN on the unselected label; MOVE and UP events count only within 1000 ms
     * of it, and any event that falls through resets it to 0.
     */
    private var lastTouchTime = 0L
    private val videoText by lazy {
        context.getString(R.string.video_title).uppercase()
    }
    private val photoText by lazy {
        context.getString(R.string.photo_title).uppercase()
    }
    private val selectPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = spToPx(20f)
            color = Color.BLACK
        }
    }
    private val selectBgPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
    }
    private val selectBgRect = RectF()
    private val otherPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = spToPx(18f)
            color = Color.WHITE
        }
    }
    // Draws the zero-length path as a round dot
    private val redPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.RED
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = dpToPx(6f)
        }
    }
    /**
     * Reading these at construction builds the lazy paints right away; onDraw uses the metrics to
     * centre text vertically.
     */
    private val selectFontMetrics = selectPaint.fontMetricsInt
    private val otherFontMetrics = otherPaint.fontMetricsInt
    private val betweenDp by lazy { dpToPx(24f).toInt() }
    private val tenDp by lazy { dpToPx(10f).toInt() }
    /**
     * Half the pill height gives fully rounded ends; it can use selectBgHeight, declared below,
     * because both are lazy.
     */
    private val selectBgRound by lazy { selectBgHeight / 2 }
    private val selectBgMargin by lazy { dpToPx(11f) }
    private val selectBgHeight by lazy { dpToPx(32f) }
    /**
     * Read once, on first use, so a later change of layout direction does not move the labels.
     */
    private val layoutReversed by lazy { layoutDirection == LAYOUT_DIRECTION_RTL }

    /**
     * Does nothing when the value already matches; otherwise it either slides to the new mode or
     * sets it and snaps the labels into place.
     */
    fun setPhotoSelected(photoSelected: Boolean,anim:Boolean) {
        if (photoSelected == this.photoSelected){
            return
        }
        if (anim){
            animateSelection(photoSelected)
        }else{
            this.photoSelected = photoSelected
            resetPositions()
        }
    }
    private val path = Path()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The baseline formula (height - bottom - top) / 2 centres the text box, since top is
        // negative; e.g. height 100, top -20 and bottom 5 give a baseline of 57.5, so the text
        // spans 37.5 to 62.5.
        if(photoSelected) {
            // The pill is as wide as the label measured with selectPaint plus selectBgMargin on
            // each side, and selectBgHeight tall, centred vertically.
            selectBgRect.set(
                photoX - selectBgMargin,
                height / 2 - selectBgHeight / 2f,
                photoX + selectBgMargin + selectPaint.measureText(photoText),
                height / 2 + selectBgHeight / 2f
            )
            canvas.drawRoundRect(
                selectBgRect,
                selectBgRound,
                selectBgRound,
                selectBgPaint
            )
            canvas.drawText(
                photoText, photoX,
                (height - selectFontMetrics.bottom - selectFontMetrics.top) / 2f, selectPaint
            )
            canvas.drawText(
                videoText, videoX,
                (height - otherFontMetrics.bottom - otherFontMetrics.top) / 2f,
                otherPaint
            )
            // Marks the video label until video mode has been selected once
            if (!CameraSettings.getInstance(context).videoModeVisited) {
                // The dot sits at the right end of the video label, measured with otherPaint, at a
                // quarter of the view height (integer division).
                path.reset()
                path.moveTo(videoX + otherPaint.measureText(videoText), (height / 4).toFloat())
                path.lineTo(videoX + otherPaint.measureText(videoText), (height / 4).toFloat())
                canvas.drawPath(path, redPaint)
            }
        }else{
            selectBgRect.set(
                videoX - selectBgMargin ,
                height / 2 - selectBgHeight / 2f,
                videoX + selectBgMargin + selectPaint.measureText(videoText),
                height / 2 + selectBgHeight / 2f
            )
            canvas.drawRoundRect(
                selectBgRect,
                selectBgRound,
                selectBgRound,
                selectBgPaint
            )
            canvas.drawText(
                videoText, videoX,
                (height - selectFontMetrics.bottom - selectFontMetrics.top) / 2f, selectPaint
            )
            canvas.drawText(
                photoText, photoX,
                (height - otherFontMetrics.bottom - otherFontMetrics.top) / 2f,
                otherPaint
            )
        }
    }

    /**
     * Start and end positions use the same formulas as resetPositions, so the slide ends exactly
     * where resetPositions then places the labels.
     */
    fun animateSelection(newSelected: Boolean) {
        if (newSelected == photoSelected) return
        val startPhotoX: Float
        val startVideoX: Float
        val endPhotoX: Float
        val endVideoX:Float
        if (photoSelected){
            startPhotoX = calcCenteredX(photoText)
            startVideoX = calcLabelX(photoText,videoText)
            endPhotoX = calcLabelX(videoText,photoText)
            endVideoX = calcCenteredX(videoText)
        }else{
            startPhotoX = calcLabelX(videoText,photoText)
            startVideoX = calcCenteredX(videoText)
            endPhotoX = calcCenteredX(photoText)
            endVideoX = calcLabelX(photoText,videoText)
        }
        val call = this.selectChangeListener
        if (call!=null){
            call.onModeChanging(newSelected)
        }

        val newAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                photoX = startPhotoX + (endPhotoX - startPhotoX) * animatedValue
                videoX  = startVideoX + (endVideoX - startVideoX) * animatedValue
                // photoSelected flips on the first frame whose fraction falls in 0.4..0.6, so the
                // pill and the text styles switch near the midpoint of the slide.
                if (newSelected != photoSelected && animatedValue in 0.4f..0.6f){
                    photoSelected = newSelected
                }
                postInvalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The animator is cleared first so that the cancel in resetPositions does not
                    // act on this animator.
                    animator = null
                    // This covers the case where no frame landed in the 0.4..0.6 band.
                    if (newSelected != photoSelected) {
                        photoSelected = newSelected
                    }
                    if (!photoSelected) {
                        // The first slide that ends in video mode stores videoModeVisited, which
                        // stops onDraw from drawing the red dot.
                        val settings = CameraSettings.getInstance(context)
                        if (!settings.videoModeVisited) {
                            // Stored under "pb_usv"
                            settings.videoModeVisited = true
                        }
                    }
                    val call = this@VideoHorizontalSelectView.selectChangeListener
                    if (call != null) {
                        call.onModeChanged(photoSelected)
                    }
                    resetPositions()
                }
            })
        }
        newAnimator.start()
        animator = newAnimator
    }

    /**
     * Gives the left x that centres the text at selectPaint size; width/2 is integer division, so
     * width 401 with a text width of 80 gives 200 - 40 = 160.
     */
    fun calcCenteredX(text: String): Float {
        return width / 2 - (selectPaint.measureText(text)) / 2
    }

    /**
     * Gives the left x of an unselected label while fromText is centred: video goes betweenDp past
     * the centred label's right end, photo goes betweenDp plus its own otherPaint width before its
     * left end, and RTL swaps the sides. E.g. width 400, PHOTO 80 wide at 160 and betweenDp 24 put
     * VIDEO at 264 in left-to-right layout.
     */
    fun calcLabelX(fromText:String, text: String): Float {
        return if (TextUtils.equals(text, videoText)){
            if (layoutReversed){
                calcCenteredX(fromText)-betweenDp-otherPaint.measureText(text)
            }else{
                calcCenteredX(fromText)+betweenDp+selectPaint.measureText(fromText)
            }
        }else{
            if (layoutReversed){
                calcCenteredX(fromText)+betweenDp+selectPaint.measureText(fromText)
            }else{
                calcCenteredX(fromText)-betweenDp-otherPaint.measureText(text)
            }
        }
    }

    /**
     * Every position depends on width, so sizes are recomputed on each size change, including the
     * first layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetPositions()
    }

    fun resetPositions() {
        if (photoSelected){
            photoX = calcCenteredX(photoText)
            videoX = calcLabelX(photoText,videoText)
        }else{
            videoX = calcCenteredX(videoText)
            photoX = calcLabelX(videoText,photoText)
        }
        // Cancelling a running slide still runs its onAnimationEnd, which finishes the switch,
        // tells the listener, and calls resetPositions again.
        animator?.cancel()
        animator = null
        postInvalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val call = this.selectChangeListener
        // While the listener refuses changes, all touches go to View's default handling.
        if ( event == null || (call!=null && !call.canChange())){
            return super.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_DOWN){
            // Returning true on DOWN is what makes this view receive the MOVE and UP events that
            // follow.
            if (animator == null && getNowOtherRect().contains(event.x.toInt(),event.y.toInt())){
                lastTouchTime = System.currentTimeMillis()
                return true
            }
        }
        else if (event.action == MotionEvent.ACTION_MOVE){
            if (animator == null &&
                System.currentTimeMillis() - lastTouchTime < 1000L
                && getNowOtherRect().contains(event.x.toInt(),event.y.toInt())){
                return true
            }
        }else if (event.action == MotionEvent.ACTION_UP){
            if (
                animator == null &&
                System.currentTimeMillis() - lastTouchTime < 1000L
                && getNowOtherRect().contains(event.x.toInt(),event.y.toInt())){
                // Only an UP that lands inside the unselected label within 1000 ms of the DOWN
                // switches the mode.
                animateSelection(!photoSelected)
                return true
            }
        }
        // Any event not consumed above, such as leaving the label or arriving late, clears the
        // window.
        lastTouchTime = 0
        return super.onTouchEvent(event)
    }

    private fun getNowOtherRect():Rect{
        // The hit area is the unselected label's otherPaint width plus tenDp on each side, over
        // the full view height.
        val useOtherXs = if (photoSelected) videoX.toInt() else photoX.toInt()
        val useText = if (photoSelected) videoText else photoText
        return Rect(
                useOtherXs - tenDp,
                0,
                (useOtherXs + otherPaint.measureText(useText)).toInt()+tenDp,
                height
        )
    }

    fun setSelectChangeListener(selectChangeListener: SelectChangeListener) {
        this.selectChangeListener = selectChangeListener
    }

    private fun dpToPx(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun spToPx(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
