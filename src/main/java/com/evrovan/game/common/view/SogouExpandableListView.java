/*
 * Records the vertical finger movement between successive touch events on an expandable list,
 * leaving the list's own touch handling unchanged.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class SogouExpandableListView extends ExpandableListView {

    private float eventY1;
    private float eventY2;
    /**
     * Pixels moved between the last two move events, positive when the finger goes up: previous y
     * 300, new y 280 gives 20. A new press does not reset it.
     */
    private int dxY;

    public SogouExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SogouExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SogouExpandableListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {


            case MotionEvent.ACTION_DOWN:

                eventY1 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                eventY2 = ev.getY();
                //eventY1是点在手机上移动的前一个点，eventY2是移动后的后一个点
                dxY = (int) (eventY1 - eventY2);

                eventY1 = eventY2;

                break;
            default:
                break;

        }

        // Every event, tracked or not, still reaches the normal list handling.
        return super.onTouchEvent(ev);
    }

    public int getDxY() {
        return dxY;
    }


}
