/*
 * Wraps an inner RecyclerView adapter so positions run headers first, then the inner rows, then
 * footers. Headers and footers are supplied as ready views, and each gets a reserved view type
 * that encodes its index, so onCreateViewHolder can hand back that very view. Everything else is
 * delegated with the position shifted by the header count, and adding or removing a header or
 * footer refreshes the whole list.
 */
package com.evrovan.game.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views before and footer views after the rows of an inner adapter, and passes the
 * inner adapter's change notifications on with the header offset.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types count up from here, one per header index, and footer types start 1000 higher;
     * inner view types must stay outside both ranges, which stay apart only while there are fewer
     * than 1000 headers.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inner positions are shifted past the headers, so with 2 headers an insert at
                // inner position 0 is announced at position 2.
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is announced as a full refresh instead of a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderViews.isEmpty() ? null : mHeaderViews.get(0);
    }

    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public void removeHeaderView(View view) {
        mHeaderViews.remove(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        mFooterViews.remove(view);
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < mHeaderViews.size();
    }

    public boolean isFooter(int position) {
        return position >= mHeaderViews.size() + mInnerAdapter.getItemCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER + position;
        }
        if (isFooter(position)) {
            // Gives the footer's index among the footers: with 2 headers, 5 rows and 1 footer,
            // position 7 gives index 0, so the type is TYPE_FOOTER.
            return TYPE_FOOTER + position - mHeaderViews.size() - mInnerAdapter.getItemCount();
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
            // The header view itself becomes the holder's item view, so each header lives in this
            // one holder; marking it not recyclable keeps it out of the recycled pool.
            RecyclerView.ViewHolder headerHolder = new RecyclerView.ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER)) {
            };
            headerHolder.setIsRecyclable(false);
            return headerHolder;
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooterViews.size()) {
            return new RecyclerView.ViewHolder(mFooterViews.get(viewType - TYPE_FOOTER)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views come ready-made from the caller, so only inner rows are bound,
        // at their unshifted inner position.
        if (!isHeader(position) && !isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }
}
