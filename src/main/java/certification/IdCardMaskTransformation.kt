/*
 * Masks text shown in an EditText. getTransformation wraps the source in a CharSequence whose
 * characters are computed on each read, with masked positions shown as '*'. MODE_TAIL reveals only
 * the last character. Any other mode uses the ID-card rule.
 */
package certification

import android.text.method.PasswordTransformationMethod
import android.view.View

class IdCardMaskTransformation(
    val mode: Int
):PasswordTransformationMethod() {
    companion object {
        const val MODE_TAIL = 0
        const val MODE_ID_CARD = 1
    }

    class MaskedCharSequence(
        val source: CharSequence?,
        val mode: Int
    )  : CharSequence {
        /**
         * Any mode other than MODE_TAIL uses the ID-card rule.
         */
        private fun maskCharAt(index: Int): Char {
            return if (mode == MODE_TAIL) {
                maskTailChar(source, length, index)
            } else {
                maskIdCardChar(source, length, index)
            }
        }

        override val length: Int
            get() = source?.length ?: 0

        override fun get(index: Int): Char =  maskCharAt(index)

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            source?.subSequence(startIndex, endIndex) ?: ""

        /**
         * Only the last index is revealed. For example, length 5 shows indices 0–3 as '*' and
         * index 4 as its own character.
         */
        fun maskTailChar(source: CharSequence?, length: Int, index: Int): Char {
            return if (index >= length - 1) {
                source?.get(index) ?: '*'
            } else {
                '*'
            }
        }

        /**
         * With more than 2 characters, index 0 and any index from 18 up are revealed. An
         * 18-character ID therefore shows only its first character. Texts of 1 or 2 characters are
         * fully masked.
         */
        fun maskIdCardChar(source: CharSequence?, length: Int, index: Int): Char {
            if (length > 2) {
                if (index == 0) {
                    return source?.get(index) ?: '*'
                }
                if (index >= 18) {
                    return source?.get(index) ?: '*'
                }
                return '*'
            }
            return '*'
        }

    }

    override fun getTransformation(source: CharSequence?, view: View?): CharSequence =
        MaskedCharSequence(source, mode)
}
