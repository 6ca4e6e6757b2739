package com.obsanix.voicefix.adpater;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when a scroll towards the end of the list brings its last row (the footer of
 * LoadMoreWrapper) fully into view. Needs a LinearLayoutManager or GridLayoutManager.
 */
public abstract class EndLessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public EndLessRecyclerOnScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 只在向上滑动（列表往下走）时判断
        if (dy <= 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
        if (lastItemPosition == manager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    /**
     * 加载更多数据的方法
     */
    public abstract void onLoadMore();
}
