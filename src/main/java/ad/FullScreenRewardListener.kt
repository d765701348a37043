/*
 * Joins the full-screen and reward video interaction listeners so one object can serve either ad
 * kind.
 */
package ad

import com.bykv.vk.openvk.TTFullVideoObject
import com.bykv.vk.openvk.TTRdVideoObject

interface FullScreenRewardListener: TTFullVideoObject.FullVideoVsInteractionListener, TTRdVideoObject.RdVrInteractionListener{
}
