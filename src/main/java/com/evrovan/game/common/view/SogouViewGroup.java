/*
 * Stacks a header (child 0) above a content view (child 1) and scrolls the group vertically
 * between 0 and the header's height, hiding the header by dragging or by an animated snap. Drags
 * scroll only after isScroll(true), since the flag starts false. switchScreen starts a Scroller
 * run that computeScroll advances frame by frame. At least two children are required.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 实现了滑动功能的Layout
 */
public class SogouViewGroup extends ViewGroup {

    private Scroller mScroller;
    private int dxY = 0;
    private float eventY1;
    private float eventY2;

    /**
     * 是否可以滚动
     */
    private boolean isScrool;


    public SogouViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View headerView = getChildAt(0);
        int headerViewHeight = headerView.getMeasuredHeight();
        headerView.layout(0, 0, r - l, headerViewHeight);

        View contentView = getChildAt(1);
        // Content starts below the header and is as tall as the group, so at a scroll offset equal
        // to the header height it exactly fills the view.
        contentView.layout(0, headerViewHeight, r - l, headerViewHeight + (b - t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View headerView = getChildAt(0);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeaderHeight = headerView.getLayoutParams().height;
        if (heightMode == MeasureSpec.EXACTLY) {
            measureHeaderHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measureHeaderHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        headerView.measure(widthMeasureSpec, measureHeaderHeight);

        View contentView = getChildAt(1);
        int measuerContentHeight = contentView.getLayoutParams().height;
        if (heightMode == MeasureSpec.EXACTLY) {
            measuerContentHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measuerContentHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        contentView.measure(widthMeasureSpec, measuerContentHeight);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                eventY1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                eventY2 = event.getY();
                //eventY1是点在手机上移动的前一个点，eventY2是移动后的后一个点
                dxY = (int) (eventY1 - eventY2);
                eventY1 = eventY2;
                // Clamps the target to the range 0 to header height: with a 200 px header, scrollY
                // 190 and a 20 px upward move, 210 is capped at 200; a target at or below 0 resets
                // to 0.
                int toScrollY = getScrollY() + dxY;
                if (isScrool) {
                    if (toScrollY > getChildAt(0).getHeight()) {
                        scrollTo(0, getChildAt(0).getHeight());
                    } else if (toScrollY > 0) {
                        scrollBy(0, dxY);
                    } else {
                        dxY = 0;
                        scrollTo(0, 0);
                    }
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the group keeps receiving the moves of a gesture that starts on
        // it.
        return true;
    }

    /**
     * 是否可以滚动
     *
     * @param isScrool true可以滚动
     */
    public void isScroll(boolean isScrool) {
        this.isScrool = isScrool;
    }

    /**
     * Snaps fully closed or open: a positive dxY scrolls to the header height, anything else back
     * to 0, at 5 ms per pixel; from scrollY 50 with a 200 px header, dy is 150 over 750 ms.
     */
    public void switchScreen(int dxY) {
        int startY = getScrollY();
        int dy;
        if (dxY > 0) {
            dy = getChildAt(0).getHeight() - startY;
        } else {
            dy = -startY;
        }
        int duration = Math.abs(dy) * 5;
        mScroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Until the Scroller finishes, each frame applies its current y and invalidates again to
        // request the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

}
