// Stand-in for the Pangle (CSJ) ad SDK's reward video ad com.bykv.vk.openvk.TTRdVideoObject (ad
// service not rebuilt): show puts the plain ad screen on the activity; a video watched to the end
// (closed without skipping) earns the reward.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.os.Bundle;

public final class TTRdVideoObject {
    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean verified, int amount, String name, int code, String message);

        void onRewardArrived(boolean verified, int rewardType, Bundle extras);

        void onSkippedVideo();
    }

    private final String codeId;
    private RdVrInteractionListener listener;

    TTRdVideoObject(String codeId) {
        this.codeId = codeId;
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    public void showRdVideoVr(Activity activity) {
        new AdScreen().show(activity, codeId, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) listener.onShow();
            }

            @Override
            public void skipped() {
                if (listener != null) listener.onSkippedVideo();
            }

            @Override
            public void completed() {
                if (listener == null) return;
                listener.onVideoComplete();
                Bundle extras = new Bundle();
                extras.putString("codeId", codeId);
                listener.onRewardArrived(true, 0, extras);
            }

            @Override
            public void closed() {
                if (listener != null) listener.onClose();
            }
        });
    }
}
