/*
 * Wraps whatever adapter is given in a HeaderAndFooterRecyclerViewAdapter and hands that wrapper
 * to the parent RecyclerView, while getAdapter keeps returning the caller's own adapter.
 * setAdapter must come first: until then the wrapper is null, so added views are dropped and the
 * count, lookup and position queries give zero, null or false. The view holds at most one header
 * and one footer, and replacing the adapter moves them onto the new wrapper.
 */
package com.evrovan.game.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView中增加HeaderView和FooterView的功能
 */
public class HeaderAndFooterRecyclerView extends RecyclerView {

    /**
     * The wrapper actually attached to the parent; null until a non-null adapter that is not
     * itself a wrapper has been set.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * The adapter last passed to setAdapter, returned unwrapped by getAdapter so callers get back
     * exactly what they gave.
     */
    private Adapter<ViewHolder> mInnerAdapter;

    public HeaderAndFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderAndFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderAndFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Adapter getAdapter() {
        return mInnerAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mInnerAdapter = adapter;
        HeaderAndFooterRecyclerViewAdapter oldAdapter = this.headerFooterAdapter;
        // A new wrapper is built for each adapter; any header and footer are carried over to it.
        if (mInnerAdapter == null) {
            this.headerFooterAdapter = null;
        } else if (!(mInnerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            this.headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mInnerAdapter);
            // The old wrapper holds at most one header and one footer; they are added before
            // super.setAdapter so the new wrapper is attached with them in place.
            if (oldAdapter != null && oldAdapter.getHeaderViewsCount() > 0) {
                this.headerFooterAdapter.addHeaderView(oldAdapter.getHeaderView());
            }
            if (oldAdapter != null && oldAdapter.getFooterViewsCount() > 0) {
                this.headerFooterAdapter.addFooterView(oldAdapter.getFooterView());
            }
        }
        super.setAdapter(this.headerFooterAdapter);
    }

    public int getHeaderViewCount() {
        return headerFooterAdapter != null ? headerFooterAdapter.getHeaderViewsCount() : 0;
    }

    public int getFooterViewCount() {
        return headerFooterAdapter != null ? headerFooterAdapter.getFooterViewsCount() : 0;
    }

    /**
     * Throws on null, and adds the header only while the wrapper has none, so a second call is
     * ignored until removeHeaderView runs.
     */
    public void addHeaderView(View header) {
        if (header == null) {
            throw new RuntimeException("header is null");
        }

        if (mInnerAdapter != null && headerFooterAdapter == null && !(mInnerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mInnerAdapter);
        }

        if (headerFooterAdapter != null && headerFooterAdapter.getHeaderViewsCount() == 0) {
            headerFooterAdapter.addHeaderView(header);
        }
    }

    /**
     * Same rules as addHeaderView, applied to the single footer slot.
     */
    public void addFooterView(View footer) {
        if (footer == null) {
            throw new RuntimeException("footer is null");
        }

        if (mInnerAdapter != null && headerFooterAdapter == null && !(mInnerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mInnerAdapter);
        }

        if (headerFooterAdapter != null && headerFooterAdapter.getFooterViewsCount() == 0) {
            headerFooterAdapter.addFooterView(footer);
        }
    }

    /**
     * Fetches the current footer from the wrapper and passes it back for removal; does nothing
     * with no wrapper or no footer.
     */
    public void removeFooterView() {
        Adapter outerAdapter = headerFooterAdapter;
        if(outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter oAdapter = (HeaderAndFooterRecyclerViewAdapter)outerAdapter;
            int footerViewCounter = oAdapter.getFooterViewsCount();
            if(footerViewCounter > 0) {
                View footerView = oAdapter.getFooterView();
                oAdapter.removeFooterView(footerView);
            }
        }
    }

    public void removeHeaderView() {
        Adapter outerAdapter = headerFooterAdapter;
        if(outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            int headerViewCounter = ((HeaderAndFooterRecyclerViewAdapter)outerAdapter).getHeaderViewsCount();
            if(headerViewCounter > 0) {
                View headerView = ((HeaderAndFooterRecyclerViewAdapter)outerAdapter).getHeaderView();
                ((HeaderAndFooterRecyclerViewAdapter)outerAdapter).removeHeaderView(headerView);
            }
        }
    }

    /**
     * Delegates to the wrapper; with no wrapper the answer is false for every position.
     */
    public boolean isHeader(int position) {
        return headerFooterAdapter != null && headerFooterAdapter.isHeader(position);
    }

    public boolean isFooter(int position) {
        return headerFooterAdapter != null && headerFooterAdapter.isFooter(position);
    }

    public View getFooterView() {
        return headerFooterAdapter == null ? null : headerFooterAdapter.getFooterView();
    }

    public View getHeaderView() {
        return headerFooterAdapter == null ? null : headerFooterAdapter.getHeaderView();
    }
}
