/*
 * Binds YuyinFrag's list, its pull-to-refresh container and its empty-state layout from a given
 * root view, and nulls those three fields in unbind. No listeners are attached here.
 */
package com.obsanix.voicefix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class YuyinFrag_ViewBinding implements Unbinder {
  private YuyinFrag target;

  @UiThread
  public YuyinFrag_ViewBinding(YuyinFrag target, View source) {
    this.target = target;

    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    // The field and the id have different names: swipeRefreshView is found under
    // R.id.swipe_container.
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YuyinFrag target = this.target;
    // A null target means unbind has already run, so running it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xreyclerview = null;
    target.swipeRefreshView = null;
    target.ll_nodata = null;
  }
}
