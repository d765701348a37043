/*
 * Opens QQ chat and group-join screens through QQ's uri schemes when QQ is reported installed.
 * Otherwise it falls back to copying the number to the clipboard or showing a toast. Both methods
 * add FLAG_ACTIVITY_NEW_TASK for any context other than an AppCompatActivity, since starting an
 * activity from a non-Activity context requires that flag.
 */
package app.ui.util

import android.content.Context
import android.content.Intent
import h5.copyToClipboardWithToast

object QqChatHelper {

    @JvmStatic
    fun openQqChat(context: Context, qqNumber: String? = null) {
        var target = qqNumber
        // A null or empty number falls back to a fixed default number.
        if (android.text.TextUtils.isEmpty(target)) {
            target = "100000000"
        }

        if (context.isQqInstalled()) {
            // 400/800 开头的号码使用 crm 参数
            val chatType = if (target!!.startsWith("400") || target.startsWith("800")) "crm" else "wpa"
            val urlStr = "mqqwpa://im/chat?chat_type=$chatType&uin=$target&version=1&src_type=web"
            val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(urlStr))
            if (context !is androidx.appcompat.app.AppCompatActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else {
            // 未安装 QQ：仅复制到剪贴板并提示
            target?.let {
                it.copyToClipboardWithToast("已复制 QQ $it")
            }
        }
    }

    @JvmStatic
    fun addQqGroup(context: Context, groupNumber: String? = null): Boolean {
        // Returns true only after startActivity succeeds. A missing number returns false with no
        // toast, and a launch failure is caught and returns false.
        if (groupNumber.isNullOrEmpty()) return false

        return if (context.isQqInstalled()) {
            val intent = Intent()
            intent.data = android.net.Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$groupNumber")
            try {
                if (context !is androidx.appcompat.app.AppCompatActivity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                false
            }
        } else {
            ToastUtils.showToast("请安装QQ客户端")
            false
        }
    }
}
