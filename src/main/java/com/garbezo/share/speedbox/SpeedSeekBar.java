/*
 * A seek bar that draws a speed label at its thumb and treats a quick tap on the thumb as a click.
 * Progress below 50 snaps the thumb to one of five fixed slowdown slots, labelled "-5" to "-1" in
 * the slowdown color. From 50 up, the label shows progress minus 50 in the accelerate color.
 * Touch-down records the progress and thumb bounds and arms resetPressRunnable. A release inside
 * those bounds before the tap timeout restores that progress and notifies the listener.
 */
package com.garbezo.share.speedbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import androidx.appcompat.R;

@SuppressLint("AppCompatCustomView")
public class SpeedSeekBar extends SeekBar {

    public int accelerateColor;
    public int slowdownColor;

    public static final String LABEL_PREFIX = "X ";
    public static final String LABEL_MINUS_1 = LABEL_PREFIX + "-1";
    public static final String LABEL_MINUS_2 = LABEL_PREFIX + "-2";
    public static final String LABEL_MINUS_3 = LABEL_PREFIX + "-3";
    public static final String LABEL_MINUS_4 = LABEL_PREFIX + "-4";
    public static final String LABEL_MINUS_5 = LABEL_PREFIX + "-5";
    /**
     * Progress values below this are slowdown steps; from here up the label is the offset, e.g.
     * progress 73 shows "X 23".
     */
    public static final int PROGRESS_MIDPOINT = 50;

    public TextPaint textPaint;
    public int textSize;
    public float textAscent;
    public Paint.FontMetrics fontMetrics;
    public RelativeSizeSpan sizeSpan;

    /**
     * Holds a copy of the thumb bounds taken at touch-down, so the hit test on release checks
     * where the thumb was when the press began. onDraw shadows this name with a local.
     */
    public Rect thumbBounds = new Rect();

    public int touchProgress = 0;
    public boolean pressed = false;

    public SpeedSeekBar(Context context) {
        this(context, null);
    }

    public SpeedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public SpeedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        accelerateColor = context.getResources().getColor(com.garbezo.share.R.color.speed_accelerate);
        slowdownColor = context.getResources().getColor(com.garbezo.share.R.color.speed_slowdown);
        // Must run after both colors are read, because initPaints sets the paint color from
        // accelerateColor.
        initPaints();
    }

    public final void initPaints() {
        textSize = spToPx(16);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(accelerateColor);
        fontMetrics = textPaint.getFontMetrics();
        textAscent = Math.abs(fontMetrics.top);
        sizeSpan = new RelativeSizeSpan(0.75f);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(resetPressRunnable);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        int progress = getProgress();
        String text;
        Drawable thumbDrawable = getThumb();
        Rect thumbBounds = thumbDrawable.getBounds();
        int top = thumbBounds.top;
        int bottom = thumbBounds.bottom;
        int thumbWidth = thumbBounds.width();
        // Splits the content width into 15 slots with integer division, e.g. width 330 with
        // padding 15 on each side gives 300 / 15 = 20, so the slowdown slots start at 0, 20, 40,
        // 60 and 80.
        int unit = (getWidth() - getPaddingLeft() - getPaddingRight()) / 15 ;
        if (progress < PROGRESS_MIDPOINT) {
            textPaint.setColor(slowdownColor);
            // Below the midpoint the thumb snaps to one of five fixed slowdown steps
            int left;
            // Example: progress 25 fails the first two tests, so left = 2 * unit and the label is
            // "X -3".
            if (progress < 10) {
                left = unit * 0;
                text = LABEL_MINUS_5;
            } else if (progress < 20) {
                left = unit * 1;
                text = LABEL_MINUS_4;
            } else if (progress < 30) {
                left = unit * 2;
                text = LABEL_MINUS_3;
            } else if (progress < 40) {
                left = unit * 3;
                text = LABEL_MINUS_2;
            } else {
                left = unit * 4;
                text = LABEL_MINUS_1;
            }
            // The bounds are replaced before super.onDraw, so the thumb is drawn in the step slot
            // instead of at its proportional position.
            thumbDrawable.setBounds(left, top, left + thumbWidth, bottom);
        } else {
            textPaint.setColor(accelerateColor);
            text = LABEL_PREFIX + (progress - PROGRESS_MIDPOINT);
        }
        final SpannableString spannableText = SpannableString.valueOf(text);
        // Only the "X " prefix is drawn at 0.75 of the text size, so the number stands out.
        spannableText.setSpan(sizeSpan, 0, LABEL_PREFIX.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        float textWidth = textPaint.measureText(text);
        // Centres the label on the thumb's left edge shifted by the padding, e.g. left 80, padding
        // 15 and text width 40 give textLeft 95 - 20 = 75.
        int left = thumbDrawable.getBounds().left + getPaddingLeft();
        float textLeft = left - textWidth / 2.0f;
        // The track and thumb are drawn first, so the label lands on top. The translate that
        // follows is horizontal only.
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(textLeft, 0);
        // The layout width comes from measuring the whole text at full size, so the shrunken
        // prefix fits on one line.
        DynamicLayout dynamicLayout = new DynamicLayout(spannableText, textPaint, (int) textWidth,
                Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false);
        dynamicLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * Clears pressed after the tap timeout, so a release that comes later is handled as an
     * ordinary drag.
     */
    public Runnable resetPressRunnable = new Runnable() {
        @Override
        public void run() {
            pressed = false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchProgress = getProgress();
            pressed = true;
            thumbBounds.set(getThumb().getBounds());
            postDelayed(resetPressRunnable, ViewConfiguration.getTapTimeout());
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isTouchOnThumb(event, thumbBounds) && pressed) {
                // The framework still gets the release, so it ends the drag it began on touch-down.
                super.onTouchEvent(event);
                if (thumbClickListener != null) {
                    // Undoes any progress change made by the framework's handling of this touch,
                    // so a tap leaves the value as it was.
                    setProgress(touchProgress);
                    thumbClickListener.onThumbClick();
                }
                // A tap on the thumb is consumed even with no listener set.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public final boolean isTouchOnThumb(MotionEvent event, Rect thumbBounds) {
        float touchX = event.getX();
        float touchY = event.getY();
        // Shifts the recorded drawable bounds by the padding minus the thumb offset to match view
        // touch coordinates. The vertical check uses the bounds as they are.
        int left = thumbBounds.left - getThumbOffset() + getPaddingLeft();
        int right = left + thumbBounds.width();
        return touchX >= left && touchX <= right && touchY >= thumbBounds.top
                && touchY <= thumbBounds.bottom;
    }

    public final int spToPx(float spValue) {
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 16 sp at
        // scaledDensity 1.3 gives 20.8 + 0.5, which becomes 21.
        return (int) (spValue * fontScale + 0.5f);
    }

    public interface ThumbClickListener {
        void onThumbClick();
    }

    public ThumbClickListener thumbClickListener;

    public ThumbClickListener getThumbClickListener() {
        return thumbClickListener;
    }

    public void setThumbClickListener(ThumbClickListener thumbClickListener) {
        this.thumbClickListener = thumbClickListener;
    }


}
