/*
 * Connects MyResultYuYinActivity's view fields to the views with matching ids, and sends clicks on
 * the return icon to its onClick; unbind undoes both. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches whatever root it is given.
 */
package com.obsanix.voicefix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class MyResultYuYinActivity_ViewBinding implements Unbinder {
    private MyResultYuYinActivity target;

    private View ivReturnView;

    @UiThread
    public MyResultYuYinActivity_ViewBinding(MyResultYuYinActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyResultYuYinActivity_ViewBinding(MyResultYuYinActivity target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
        target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
        target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
        ivReturnView = view;
        // The debouncing listener passes accepted clicks to doClick, so quick repeat taps on the
        // return icon do not call onClick over and over.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyResultYuYinActivity target = this.target;
        // unbind may run once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.xreyclerview = null;
        target.swipeRefreshView = null;
        target.ll_nodata = null;

        // Clearing the listener drops the view's link to the activity through the click callback.
        ivReturnView.setOnClickListener(null);
        ivReturnView = null;
    }
}
