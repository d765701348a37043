/*
 * Adds a tappable clear icon on the right of an EditText. A text watcher shows the icon while the
 * field has text. A touch listener clears the text only when both the press and the release land
 * on the icon area. A press also shows the cursor and removes any transformation method, so masked
 * text appears in plain form. Both listeners do nothing while the field is disabled.
 */
package certification

import android.annotation.SuppressLint
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.garbezo.share.R

@SuppressLint("ClickableViewAccessibility")
fun EditText.attachClearButton() {
    val editText = this
    // 实时更新清除图标显示状态
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // 禁用状态不显示清除图标
            if (!editText.isEnabled) return

            // 文本有内容时显示右侧清除图标，否则隐藏
            val showClear = if (!s.isNullOrEmpty()) R.drawable.ic_clear else 0
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, showClear, 0)
        }
    })

    // 处理清除图标的点击事件
    editText.setOnTouchListener(object : View.OnTouchListener {
        // 缓存输入框的可视区域
        val iconBounds = Rect()
        // These flags persist across touch events. startedOnIcon is set on ACTION_DOWN, and inIcon
        // is checked only on the matching ACTION_UP.
        var startedOnIcon = false
        var inIcon = false
        var handled = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Resets the gesture state, so a press that began while enabled cannot complete after
            // the field is disabled.
            if (!editText.isEnabled) {
                startedOnIcon = false
                inIcon = false
                handled = false
                return handled
            }
            // 手指按下时刷新显示状态
            if (event?.action == MotionEvent.ACTION_DOWN) {
                // 显示光标
                editText.isCursorVisible = true

                val showClear = if (!editText.text.isNullOrEmpty()) R.drawable.ic_clear else 0
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, showClear, 0)

                // 清除掩码转换方法，显示明文
                editText.transformationMethod = null
            }
            // Runs after the drawable refresh above, because compoundPaddingRight, which isOnIcon
            // uses, includes the right drawable's width.
            if (event?.action == MotionEvent.ACTION_DOWN) {
                startedOnIcon = isOnIcon(event)
                inIcon = false
            } else if (event?.action == MotionEvent.ACTION_UP && startedOnIcon) {
                inIcon = isOnIcon(event)
            } else {
                // Move and cancel events clear inIcon but keep startedOnIcon until the next press.
                inIcon = false
            }

            // Returns true only on the release that clears the text, which consumes it. Every
            // other event returns false, so normal editing and cursor placement still happen.
            if (startedOnIcon && inIcon) {
                // 清空输入框内容
                editText.setText("")
                handled = true
                startedOnIcon = false
                inIcon = false
            } else {
                handled = false
            }

            return handled
        }

        fun isOnIcon(event: MotionEvent?): Boolean {
            if (event == null) return false
            // 获取输入框可视区域
            editText.getGlobalVisibleRect(iconBounds)
            // The hit area is the right compound padding strip minus the drawable padding on each
            // side. For example, right=1000, compoundPaddingRight=80 and drawablePadding=10 give x
            // from 930 to 990.
            val startX = iconBounds.right - editText.compoundPaddingRight + editText.compoundDrawablePadding
            val endX = iconBounds.right - editText.compoundDrawablePadding
            val startY = iconBounds.top
            // Extends the bottom edge by the right padding width, so touches slightly below the
            // field still count.
            val endY = iconBounds.bottom + editText.compoundPaddingRight // 增大Y轴点击范围

            return event.rawX >= startX && event.rawX <= endX && event.rawY >= startY && event.rawY <= endY
        }
    })
}
