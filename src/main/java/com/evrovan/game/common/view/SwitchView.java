/*
 * Draws a pill-shaped track coloured by the on/off state, with a white thumb at the matching end,
 * and flips that state in performClick. The state lives only in mOpened, and setOpened redraws
 * only on an actual change without calling the click listener.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb. A click flips it before the click
 * listener runs, so the listener reads the new state with isOpened().
 */
public class SwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#FF8A00");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        if (mOpened != opened) {
            mOpened = opened;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        setOpened(!mOpened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wraps to 48x26 dp unless the parent gives an exact size or a smaller limit.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOpened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The track's corner radius is half the height, so its ends are semicircles, and the thumb
        // is inset by a tenth of the height: 26 px high gives radius 13 and thumb radius 10.4.
        canvas.drawCircle(mOpened ? w - r : r, r, r - h / 10f, mPaint);
    }
}
