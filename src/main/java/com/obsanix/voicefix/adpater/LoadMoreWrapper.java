/*
 * Presents a wrapped adapter's rows plus one extra last row, the load footer. getItemCount adds
 * one to the wrapped count, and getItemViewType marks the row at the wrapped count as TYPE_FOOTER.
 * Creation and binding go to the footer code or to the wrapped adapter, depending on that type or
 * on the holder's class. setLoadState changes the footer text and rebinds the list. The footer is
 * the row whose full visibility makes EndLessRecyclerOnScrollListener call onLoadMore.
 */
package com.obsanix.voicefix.adpater;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps a list adapter and adds one footer row after its items that shows the load state. The
 * wrapped adapter's rows keep their own view types and holders.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 正在加载
    public final int LOADING = 1;
    // 加载完成
    public final int LOADING_COMPLETE = 2;
    // 加载到底
    public final int LOADING_END = 3;

    /**
     * The wrapped adapter's own view types must not equal this value, or their rows would be given
     * a footer TextView.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private RecyclerView.Adapter adapter;
    /**
     * The footer reads 加载完成 until the first setLoadState call.
     */
    private int loadState = LOADING_COMPLETE;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 wrapped items, positions 0 to 9 go to the wrapped adapter and position 10 is the
        // footer.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.GRAY);
            return new FootViewHolder(textView);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is always the last row, so positions 0 to n-1 here are the same as the
        // wrapped adapter's positions and can be passed on unchanged.
        if (holder instanceof FootViewHolder) {
            TextView textView = (TextView) holder.itemView;
            // A value other than the three constants leaves the footer showing its previous text.
            switch (loadState) {
                case LOADING:
                    textView.setText("正在加载...");
                    break;
                case LOADING_COMPLETE:
                    textView.setText("加载完成");
                    break;
                case LOADING_END:
                    textView.setText("没有更多了");
                    break;
            }
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // 多出的一项是底部的加载状态
        return adapter.getItemCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must be set before this adapter is attached, or the grid span lookup
        // is never installed.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // 底部一项占满一整行
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer spans every column. Every other row gets one span, and this
                    // replaces any span lookup that was set before.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState LOADING, LOADING_COMPLETE or LOADING_END
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // This rebinds every row, not only the footer.
        notifyDataSetChanged();
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        FootViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
