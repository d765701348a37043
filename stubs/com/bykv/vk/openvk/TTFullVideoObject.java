// Stand-in for the Pangle (CSJ) ad SDK's full-screen video ad com.bykv.vk.openvk.TTFullVideoObject
// (ad service not rebuilt): show puts the plain ad screen on the activity.
package com.bykv.vk.openvk;

import android.app.Activity;

public final class TTFullVideoObject {
    public interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String codeId;
    private FullVideoVsInteractionListener listener;

    TTFullVideoObject(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullVideoVs(Activity activity) {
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
                if (listener != null) listener.onVideoComplete();
            }

            @Override
            public void closed() {
                if (listener != null) listener.onClose();
            }
        });
    }
}
