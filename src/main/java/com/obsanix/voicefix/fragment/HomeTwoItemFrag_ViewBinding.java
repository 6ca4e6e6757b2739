/*
 * Connects HomeTwoItemFrag to its inflated layout: the constructor fills the fragment's four view
 * fields by id, and unbind clears them again. It implements ButterKnife's Unbinder.
 */
package com.obsanix.voicefix.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class HomeTwoItemFrag_ViewBinding implements Unbinder {
  private HomeTwoItemFrag target;

  /**
   * Each lookup throws when the id is missing from source or the view has a different type, so the
   * layout must contain all four views.
   */
  public HomeTwoItemFrag_ViewBinding(HomeTwoItemFrag target, View source) {
    this.target = target;

    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeTwoItemFrag target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xreyclerview = null;
    target.swipeRefreshView = null;
    target.progressbar = null;
    target.ll_nodata = null;
  }
}
