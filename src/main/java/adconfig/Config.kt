package adconfig

import android.app.Activity
import com.bykv.vk.openvk.TTFullVideoObject
import com.bykv.vk.openvk.TTRdVideoObject

/**
 * A loaded ad of either kind, kept on its record until AdActivity shows it.
 */
class Config private constructor(private val display: (Activity) -> Unit) {
    /**
     * Each constructor binds that ad kind's own show call, so show needs no type check.
     */
    constructor(ad: TTRdVideoObject) : this(ad::showRdVideoVr)
    constructor(ad: TTFullVideoObject) : this(ad::showFullVideoVs)

    fun show(activity: Activity) = display(activity)
}
