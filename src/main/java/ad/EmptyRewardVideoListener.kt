/*
 * No-op reward video load listener, left open so subclasses override only the callbacks they need.
 */
package ad

import com.bykv.vk.openvk.TTRdVideoObject
import com.bykv.vk.openvk.TTVfNative

open class EmptyRewardVideoListener : TTVfNative.RdVideoVfListener {
    override fun onError(code: Int, message: String?) {
    }

    override fun onRdVideoCached() {
    }

    override fun onRdVideoVrLoad(ad: TTRdVideoObject?) {
    }

    override fun onRdVideoCached(ad: TTRdVideoObject?) {
    }
}
