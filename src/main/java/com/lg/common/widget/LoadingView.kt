package com.lg.common.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import h5.dpToPx

/**
 * Spinner circle on the left with the animated loading text to its right, sized to fit both; the
 * spin animation starts as soon as the view is constructed.
 */
class LoadingView : View {

    private var mRotateAngle: Float = 0.toFloat()

    private val mGradientTextPaint = Paint()
    private val mGradientProgressPaint = Paint()

    private var mCenterX: Int = 0
    private var mCenterY: Int = 0
    private val mProgressRadius = PROGRESS_RADIUS.dpToPx()
    private val mTextSize = TEXT_SIZE.dpToPx().toFloat()
    private val mTextMargin = TEXT_MARGIN.dpToPx().toFloat()
    private val mProgressStrokeWidth = STROKE_WIDTH.dpToPx().toFloat()
    private val mTextBound = Rect()

    /**
     * Built during field initialization, before layout, so width and height read here are still
     * zero and do not track the final size.
     */
    private var mTextGradient= LinearGradient(
        mProgressRadius * 2 + mTextMargin + mProgressStrokeWidth * 2 + 40,
        height.toFloat(), width.toFloat() - 40,
        0f, Color.parseColor(COLOR_END), Color.parseColor(COLOR_END), Shader.TileMode.CLAMP)

    private var mProgressGradient = LinearGradient(
        5f + mProgressRadius,mProgressStrokeWidth * 2 - 5,
        5f,15f,Color.parseColor(COLOR_START),Color.parseColor(COLOR_END),Shader.TileMode.CLAMP)

    private var mDisplayText = ""
    lateinit var text: String

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        text = DEFAULT_LOADING_TEXT
        mGradientTextPaint.textSize = mTextSize
        mGradientTextPaint.isAntiAlias = true
        mGradientTextPaint.color = Color.BLACK

        mGradientProgressPaint.isAntiAlias = true
        mGradientProgressPaint.color = Color.BLACK
        mGradientProgressPaint.style = Paint.Style.STROKE
        mGradientProgressPaint.strokeWidth = mProgressStrokeWidth


        // One cycle sweeps the ring from 0 to 360 degrees; INFINITE repeats forever, so each
        // repeat advances the dots once.
        mSpinAnimator = ValueAnimator.ofFloat(0f, 360f)
        mSpinAnimator.repeatCount = ValueAnimator.INFINITE
        mSpinAnimator.interpolator = LinearInterpolator()
        mSpinAnimator.duration = ANIMATION_DURATION
        mSpinAnimator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
                mDisplayText = text + "."
            }

            // Cycles the trailing dots: one, two, three, then back to one
            override fun onAnimationRepeat(animation: Animator) {
                // Compares against the current text, so assigning a new text mid-cycle falls to
                // the else branch and restarts at one dot.
                mDisplayText = if (mDisplayText.contentEquals(text + ".") ||
                    mDisplayText.contentEquals(text + "..")) mDisplayText + "." else text + "."
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}
        })

        mSpinAnimator.addUpdateListener { animation ->
            mRotateAngle = animation.animatedValue as Float
            invalidate()
        }

        mSpinAnimator.start()
    }


    private fun drawText(canvas: Canvas) {

        // Subtracting half of (descent + ascent) centres the glyphs vertically on mCenterY, since
        // ascent is negative.
        canvas.drawText(
            mDisplayText, mProgressRadius * 2 + mTextMargin + mProgressStrokeWidth * 2,
            mCenterY - (mGradientTextPaint.descent() + mGradientTextPaint.ascent()) / 2,
            mGradientTextPaint
        )

    }

    private fun drawProgress(canvas: Canvas) {
        canvas.save()
        // Pivot is the circle centre, so the gradient stroke turns in place instead of orbiting
        // the view origin.
        canvas.rotate(mRotateAngle, mProgressRadius + mProgressStrokeWidth, mCenterY.toFloat())
        canvas.drawCircle(
            mProgressRadius + mProgressStrokeWidth, mCenterY.toFloat(),
            mProgressRadius.toFloat(), mGradientProgressPaint
        )
        canvas.restore()
    }

    private lateinit var mSpinAnimator: ValueAnimator

    fun enable(loading: Boolean) {
        if (loading) {
            start()
        } else cancel()
    }

    /**
     * Hides with GONE, so the view also gives up its layout space while stopped.
     */
    private fun cancel() {
        visibility = View.GONE
        mSpinAnimator.cancel()
    }

    private fun start() {
        visibility = View.VISIBLE
        mSpinAnimator.start()
    }

    /**
     * Restarts the animator that a detach stopped, unless loading was turned off.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE && !mSpinAnimator.isStarted) mSpinAnimator.start()
    }

    /**
     * Stops the infinite animator so its update listener no longer invalidates a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mSpinAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawProgress(canvas)
        drawText(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mCenterX = (right - left) / 2
        mCenterY = (bottom - top) / 2
        // Shaders are attached here rather than in the constructor; both gradients were already
        // fixed at construction.
        mGradientTextPaint.setShader(mTextGradient)
        mGradientProgressPaint.setShader(mProgressGradient)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures with four placeholder dots so the width fits the longest dotted text and does
        // not change while dots cycle.
        mGradientTextPaint.getTextBounds(text + LOADING_PLACEHOLDER, 0, (text + LOADING_PLACEHOLDER).length, mTextBound)
        // Width = circle diameter + two strokes + margin + text; e.g. at density 2: 28 + 6 + 20 +
        // text width.
        val w = (mProgressRadius * 2 + mTextBound.width() + mProgressStrokeWidth * 2 + mTextMargin).toInt()
        // Height ignores the measure specs and the text height; only the ring plus strokes sets
        // it.
        val h = (mProgressRadius * 2 + mProgressStrokeWidth * 2).toInt()
        setMeasuredDimension(w, h)
    }

    companion object {
        const val TEXT_SIZE = 14f
        const val PROGRESS_RADIUS = 7f
        const val TEXT_MARGIN = 10f
        const val ANIMATION_DURATION = 500L
        const val STROKE_WIDTH = 1.5f
        const val COLOR_START = "#d3e4ff"
        const val COLOR_END = "#219bfd"
        const val LOADING_PLACEHOLDER = "...."
        const val DEFAULT_LOADING_TEXT = "加载中"
    }
}
