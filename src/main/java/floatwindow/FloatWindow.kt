package floatwindow

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import app.model.StatScope
import app.model.SwipeMode

/**
 * A window drawn over an activity: the layout is put in a container on the activity's decor view,
 * above its content, and found again by its tag.
 */
class FloatWindow private constructor(private val activity: Activity) {

    private var scope: StatScope = StatScope.CURRENT_ACTIVITY
    private var tag: String = DEFAULT_TAG
    private var matchWidth = false
    private var matchHeight = false
    private var dragEnable = true
    private var animator: Animator? = null
    private var swipeMode: SwipeMode? = null
    private var gravity: Int = Gravity.START or Gravity.TOP
    private var layout: View? = null
    private var callback: Callback? = null

    fun setShowScope(scope: StatScope) = apply { this.scope = scope }

    fun setMatchParent(matchWidth: Boolean = false, matchHeight: Boolean = false) = apply {
        this.matchWidth = matchWidth
        this.matchHeight = matchHeight
    }

    fun setTag(tag: String) = apply { this.tag = tag }

    fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

    /** Played on the window when it is shown; null shows it at once. */
    fun setAnimator(animator: Animator?) = apply { this.animator = animator }

    fun setSwipeMode(swipeMode: SwipeMode) = apply { this.swipeMode = swipeMode }

    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun setLayout(layout: View) = apply { this.layout = layout }

    fun registerCallback(builder: Callback.() -> Unit) = apply { callback = Callback().apply(builder) }

    /**
     * Shows the window; one with the same tag on this activity is replaced.
     */
    fun show() {
        val content = layout
        // A when used as a value must be exhaustive, so a new StatScope value needs a branch here.
        val decor = when (scope) {
            StatScope.CURRENT_ACTIVITY -> activity.window?.decorView as? ViewGroup
        }
        // A finishing activity gets no window, and the callback then reports "no window".
        if (content == null || decor == null || activity.isFinishing) {
            callback?.created?.invoke(false, if (content == null) "no layout" else "no window", null)
            return
        }
        // Dismissing first keeps at most one window per tag on this activity, so dismiss's
        // findViewWithTag finds the right one.
        dismiss(activity, tag)
        (content.parent as? ViewGroup)?.removeView(content)
        // The content and its drag container each take the same size and gravity.
        fun params() = FrameLayout.LayoutParams(
            if (matchWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (matchHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            gravity
        )
        val container = DragContainer(activity, dragEnable, swipeMode)
        // dismiss finds the window by this tag, which is set on the container rather than the
        // content.
        container.tag = tag
        container.addView(content, params())
        // Added last to the decor, so it draws above the activity's content.
        decor.addView(container, params())
        animator?.let {
            // The same Animator targets the new container on each show from this builder.
            it.setTarget(container)
            it.start()
        }
        callback?.created?.invoke(true, null, container)
    }

    /**
     * createResult gets (created, why not, the window's view) once show has run.
     */
    class Callback {
        /**
         * Called once per show, on success or failure. registerCallback replaces any earlier
         * callback.
         */
        internal var created: ((Boolean, String?, View?) -> Unit)? = null

        fun createResult(action: (Boolean, String?, View?) -> Unit) {
            created = action
        }
    }

    /**
     * Holds the layout; when dragging is on, a move past the touch slop drags the window, and on
     * release RESULT_HORIZONTAL moves it to the nearer side of its parent.
     */
    @SuppressLint("ViewConstructor")
    private class DragContainer(
        context: Context,
        private val dragEnable: Boolean,
        private val swipeMode: SwipeMode?
    ) : FrameLayout(context) {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startTx = 0f
        private var startTy = 0f
        private var dragging = false

        /**
         * Taps that stay within the slop reach the children, so the handle still clicks. Past it,
         * the children get CANCEL and onTouchEvent takes the rest of the gesture.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            if (!dragEnable) return false
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.rawX
                    downY = ev.rawY
                    startTx = translationX
                    startTy = translationY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> if (!dragging && (Math.abs(ev.rawX - downX) > touchSlop ||
                            Math.abs(ev.rawY - downY) > touchSlop)) {
                    dragging = true
                }
            }
            return dragging
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (!dragEnable) return super.onTouchEvent(event)
            when (event.actionMasked) {
                // Reached only when no child took the down, so the start point is recorded here
                // instead.
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startTx = translationX
                    startTy = translationY
                }
                MotionEvent.ACTION_MOVE -> {
                    // There is no slop check here: the container owns the gesture, so any move
                    // drags.
                    dragging = true
                    // Raw screen coordinates, so moving the view does not shift the reference
                    // point.
                    translationX = startTx + event.rawX - downX
                    translationY = startTy + event.rawY - downY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging && swipeMode == SwipeMode.RESULT_HORIZONTAL) {
                        val parentWidth = (parent as? View)?.width ?: 0
                        // With parent width 1080, left 0, width 200 and translationX 600, the
                        // center is 700, past 540, so translationX becomes 880 and the window
                        // touches the right edge. A center left of 540 gives -left, the left edge.
                        // Only X snaps; Y stays where it was dropped.
                        val center = left + translationX + width / 2f
                        translationX = if (center < parentWidth / 2f) -left.toFloat()
                        else (parentWidth - width - left).toFloat()
                    }
                    dragging = false
                }
            }
            // Returning true keeps the move and up events coming.
            return true
        }
    }

    companion object {
        private const val DEFAULT_TAG = "FloatWindow"

        /**
         * A new builder each call, so settings are not shared between windows.
         */
        @JvmStatic
        fun with(activity: Activity): FloatWindow = FloatWindow(activity)

        /**
         * Removes the window with this tag from the activity; does nothing when there is none.
         */
        @JvmStatic
        fun dismiss(activity: Activity, tag: String) {
            val decor = activity.window?.decorView as? ViewGroup ?: return
            val window = decor.findViewWithTag<View>(tag) ?: return
            (window.parent as? ViewGroup)?.removeView(window)
        }
    }
}
