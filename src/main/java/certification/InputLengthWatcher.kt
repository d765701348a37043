/*
 * Limits name input to 20 characters and ID input to 18, showing a toast when text is cut. It
 * calls the closure after every change. bindInputFields wires a name field and an ID field
 * together: it attaches clear buttons, adds one watcher per field, and sets focus listeners so
 * only the focused field shows its clear icon.
 */
package certification

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.ui.util.ToastUtils
import com.garbezo.share.R

class InputLengthWatcher(
    val mode: Int,
    private val closure: () -> Unit
) : TextWatcher {
    companion object {
        const val MODE_NAME = 0
        const val MODE_ID = 1
        fun clearDrawable(editText: EditText) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        fun bindInputFields(etName: EditText, etId: EditText, closure: () -> Unit) {
            etName.attachClearButton()
            etId.attachClearButton()

            val nameWatcher = InputLengthWatcher(MODE_NAME, closure)
            val idWatcher = InputLengthWatcher(MODE_ID, closure)
            etName.tag = nameWatcher
            etId.tag = idWatcher
            etName.addTextChangedListener(nameWatcher)
            etId.addTextChangedListener(idWatcher)

            // Gaining focus hides the other field's icon and shows this one's if it has text;
            // losing focus hides this field's icon.
            etName.setOnFocusChangeListener { _, hasFocus ->
                etName.isCursorVisible = hasFocus
                if (hasFocus) {
                    clearDrawable(etId)
                    updateClearIcon(etName)
                } else {
                    clearDrawable(etName)
                }
            }

            etId.setOnFocusChangeListener { _, hasFocus ->
                etId.isCursorVisible = hasFocus
                if (hasFocus) {
                    clearDrawable(etName)
                    updateClearIcon(etId)
                } else {
                    clearDrawable(etId)
                }
            }
        }

        /**
         * Unlike the watcher in attachClearButton, this does not check whether the field is
         * enabled.
         */
        fun updateClearIcon(text: EditText) {
            val hasText = text.text?.isNotEmpty() == true
            text.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (hasText) R.drawable.ic_clear else 0,
                0
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    /**
     * Throws if the editable is null. Deleting text here runs the watchers again, so pasting 25
     * characters into the name field cuts it to 20 and shows the toast, the nested pass calls the
     * closure, and this pass calls it once more.
     */
    override fun afterTextChanged(editable: Editable?) {
        // Any mode other than MODE_NAME gets the 18-character ID limit.
        if (mode == MODE_NAME) {
            if (editable!!.length > 20) {
                editable.delete(20, editable.length)
                ToastUtils.show("最多输入20个汉字")
            }
        } else {
            if (editable!!.length > 18) {
                editable.delete(18, editable.length)
                ToastUtils.show("最多输入18个字")
            }
        }
        // 每次文本变化后都回调
        closure()
    }
}
