/*
 * No-op full-screen video load listener, left open so subclasses override only the callbacks they
 * need.
 */
package ad

import com.bykv.vk.openvk.TTFullVideoObject
import com.bykv.vk.openvk.TTVfNative

open class EmptyFullScreenAdListener : TTVfNative.FullScreenVideoAdListener {
    override fun onError(code: Int, message: String?) {
    }

    override fun onFullVideoVsLoad(ad: TTFullVideoObject?) {
    }

    override fun onFullVideoCached() {
    }

    override fun onFullVideoCached(ad: TTFullVideoObject?) {
    }
}
