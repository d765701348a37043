// Stand-in for the Pangle (CSJ) ad SDK's loader com.bykv.vk.openvk.TTVfNative (ad service not
// rebuilt): a load answers on the main looper with a reward or full-screen video object for the
// slot, or an error for a request without a slot id.
package com.bykv.vk.openvk;

import android.os.Handler;
import android.os.Looper;

public final class TTVfNative {
    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();

        void onFullVideoCached(TTFullVideoObject ad);
    }

    static final int ERROR_NO_SLOT = 40006;

    private final Handler handler = new Handler(Looper.getMainLooper());
    TTVfNative() {
    }

    /**
     * Fails only on a missing code id; the real SDK can also report no fill or network errors.
     */
    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        handler.post(() -> {
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                listener.onError(ERROR_NO_SLOT, "slot code id is empty");
                return;
            }
            TTRdVideoObject ad = new TTRdVideoObject(slot.codeId);
            listener.onRdVideoVrLoad(ad);
            listener.onRdVideoCached(ad);
        });
    }

    public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                listener.onError(ERROR_NO_SLOT, "slot code id is empty");
                return;
            }
            TTFullVideoObject ad = new TTFullVideoObject(slot.codeId);
            listener.onFullVideoVsLoad(ad);
            listener.onFullVideoCached(ad);
        });
    }
}
