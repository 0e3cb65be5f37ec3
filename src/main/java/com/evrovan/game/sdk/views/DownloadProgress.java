/*
 * A horizontal ProgressBar that paints a centred white label over itself after the normal bar
 * drawing. setProgress overwrites the label with the percentage, so a label from setText lasts
 * only until the next progress update.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of DownloadProgressButton with a label drawn in its middle. Setting
 * the progress shows it as a percentage; setText replaces the label (e.g. "等待", "继续", "安装").
 */
public class DownloadProgress extends ProgressBar {

    private String mText = "";
    private Paint mPaint;

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xffffffff);
        // 13 sp in pixels, so the label follows the user's font size.
        mPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setText(progress + "%");
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        // The text is centred by its measured bounds: with a 40 px high view and 10 px high text
        // the baseline sits at 25.
        canvas.drawText(mText, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, mPaint);
    }
}
