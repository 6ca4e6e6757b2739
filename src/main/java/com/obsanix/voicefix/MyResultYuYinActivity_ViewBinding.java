/*
 * Binds MyResultYuYinActivity's four view fields to views found by id under the given root, and
 * routes clicks on the return button to target.onClick through a debouncing listener. unbind nulls
 * those fields and detaches the listener; a second call throws IllegalStateException.
 */
package com.obsanix.voicefix;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyResultYuYinActivity_ViewBinding implements Unbinder {
    private MyResultYuYinActivity target;
    /**
     * Keeps the return button so unbind can remove its click listener.
     */
    private View view2131230873;

    public MyResultYuYinActivity_ViewBinding(MyResultYuYinActivity target) {
        // With no root given, views are searched under the window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MyResultYuYinActivity_ViewBinding(final MyResultYuYinActivity target, View source) {
        this.target = target;
        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
        target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
        target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
        view2131230873 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        MyResultYuYinActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.xreyclerview = null;
        target.swipeRefreshView = null;
        target.ll_nodata = null;

        view2131230873.setOnClickListener(null);
        view2131230873 = null;
    }
}
