package adtask

import ad.AdManager
import ad.AdRecord
import ad.EmptyFullScreenAdListener
import adconfig.Config
import com.bykv.vk.openvk.TTFullVideoObject
import com.bykv.vk.openvk.VfSlot
import com.selvavia.gamespace.App

/**
 * Loads a full-screen video for the record's slot; once cached it becomes the record's ad, with the
 * record as its listener, and showAction runs. A failed load reports the error and leaves the queue.
 */
class TypeCHandler(record: AdRecord) : AdTaskHandler() {
    /**
     * The load starts as soon as the handler is built, before showAction can be set from outside.
     */
    init {
        AdManager.requestAdNative(App.instance) { native ->
            native.loadFullVideoVs(VfSlot.Builder().setCodeId(record.key).build(), object : EmptyFullScreenAdListener() {
                override fun onFullVideoCached(ad: TTFullVideoObject?) {
                    // A null ad is ignored: no error is reported and showAction does not run.
                    if (ad == null) return
                    // Listener and ad are put on the record before showAction, so the show finds
                    // both in place.
                    ad.setFullScreenVideoAdInteractionListener(record)
                    record.nativeAd = Config(ad)
                    showAction?.invoke()
                }

                override fun onError(code: Int, message: String?) {
                    record.onVideoError()
                    AdManager.scheduleClose()
                }
            })
        }
    }
}
