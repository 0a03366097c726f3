/*
 * Stand-in for BubbleSeekBar (com.xw.repo, not served): the distance seek bar of
 * RetailMapFilterActivity, used in a layout. A framework SeekBar (getProgress/setProgress, range
 * from android:min/android:max) that writes its current value in a bubble above the thumb.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF bubble = new RectF();
    private final float bubblePadding;
    private final int bubbleSpace;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        bubblePaint.setColor(0xff3f51b5);
        bubblePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        bubbleSpace = (int) Math.ceil(metrics.descent - metrics.ascent + 3 * bubblePadding);
        // Room above the track for the bubble.
        setPadding(getPaddingLeft(), getPaddingTop() + bubbleSpace, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = getThumb();
        if (thumb == null) return;
        float centerX = getPaddingLeft() - getThumbOffset() + thumb.getBounds().exactCenterX();
        String text = String.valueOf(getProgress());
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float halfWidth = Math.max(textBounds.width() / 2f + 2 * bubblePadding, (metrics.descent - metrics.ascent) / 2f + bubblePadding);
        float bottom = getPaddingTop() - bubblePadding;
        float top = bottom - (metrics.descent - metrics.ascent) - 2 * bubblePadding;
        bubble.set(centerX - halfWidth, top, centerX + halfWidth, bottom);
        // The bubble is drawn on every frame in fixed colours, whereas the library's BubbleSeekBar
        // shows its bubble only while the thumb is dragged (unless set to always show it) and
        // takes its colours from its own attributes.
        canvas.drawRoundRect(bubble, bubble.height() / 2, bubble.height() / 2, bubblePaint);
        canvas.drawText(text, centerX, bottom - bubblePadding - metrics.descent, textPaint);
    }
}
