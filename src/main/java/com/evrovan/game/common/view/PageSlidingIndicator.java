/*
 * Builds one TextView tab per page of the attached ViewPager and paints an underline under the
 * selected tab. setViewPager registers a listener that records the scroll position and offset for
 * onDraw and recolours the tabs on selection. It also forwards every callback to the listener
 * given to setOnPageChangeListener, and tapping a tab moves the pager. Tabs are rebuilt from the
 * adapter's titles only in setViewPager and setShouldExpand, so later adapter changes show only
 * after one of those calls.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page title, an underline that follows the scroll, a tap
 * selects the page. With shouldExpand the tabs share the width equally.
 */
public class PageSlidingIndicator extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#FF8A00");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    private boolean mShouldExpand;
    /**
     * Page and fractional offset from the latest onPageScrolled; onDraw slides the underline
     * between that tab and the next.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PageSlidingIndicator(Context context) {
        this(context, null);
    }

    public PageSlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to the full width when the tabs are narrower than
        // the view, which the weighted tabs of shouldExpand rely on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // Rebuilds the tabs so the new layout params take effect; before setViewPager this does
        // nothing.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only stores the state and redraws; the underline position is worked out in
                // onDraw.
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
                if (mDelegateListener != null) {
                    mDelegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs now, with the pager's current item marked as selected.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // 16 dp of side padding in pixels, for example 48 px at density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // With shouldExpand the tabs get zero width and equal weight, splitting the row;
            // otherwise each is as wide as its title plus padding.
            LinearLayout.LayoutParams lp = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, lp);
        }
        // Resyncs the underline and the colours with the pager, since new tabs are coloured only
        // through updateTabColors.
        mCurrentPosition = mPager.getCurrentItem();
        updateTabColors(mCurrentPosition);
    }

    private void updateTabColors(int selected) {
        // Every child is a TextView because notifyDataSetChanged adds nothing else.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an out-of-range index, so with no tabs no underline is
        // drawn.
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Moves both edges toward the next tab: with the current tab at 0–100, the next at 100–220
        // and offset 0.5, the underline runs from 50 to 160.
        if (next != null && mCurrentOffset > 0f) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // The underline is 2 dp thick, along the bottom edge.
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), mIndicatorPaint);
    }
}
