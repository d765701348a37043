// Stand-in for the Pangle (CSJ) ad SDK's manager com.bykv.vk.openvk.TTVfManager (ad service not
// rebuilt): creates the ad loader.
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfManager {
    TTVfManager() {
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative();
    }
}
