// Part of the stand-in for the Pangle (CSJ) ad SDK com.bykv.vk.openvk (ad service not rebuilt):
// the plain full-screen view a video ad object puts on the activity, with a skip and a close
// button. Skip ends the video early; close ends it (complete, unless skipped) and removes the view.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdScreen {
    interface Events {
        void shown();

        void skipped();

        void completed();

        void closed();
    }

    private boolean ended;

    void show(Activity activity, String codeId, Events events) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        TextView body = new TextView(activity);
        body.setTextColor(Color.WHITE);
        body.setText("AD " + codeId);
        root.addView(body, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView skip = button(activity, "skip", "跳过");
        root.addView(skip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        TextView close = button(activity, "close", "关闭");
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        skip.setOnClickListener(v -> {
            ended = true;
            skip.setVisibility(View.GONE);
            events.skipped();
        });
        close.setOnClickListener(v -> {
            if (!ended) {
                ended = true;
                events.completed();
            }
            ((ViewGroup) root.getParent()).removeView(root);
            events.closed();
        });
        activity.addContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        events.shown();
    }

    private static TextView button(Activity activity, String tag, String text) {
        TextView view = new TextView(activity);
        view.setTag(tag);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(32, 32, 32, 32);
        return view;
    }
}
