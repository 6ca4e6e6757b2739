/*
 * Connects HomeOneFrag to its inflated layout. The constructor looks up the refresh layout and the
 * three grids by id, casts them and stores them in the fragment's fields. It also gives the three
 * header views debounced click listeners that forward to the fragment's onClick. unbind undoes
 * both steps and may run only once per binding.
 */
package com.obsanix.voicefix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.view.GridViewForScrollView;

public class HomeOneFrag_ViewBinding implements Unbinder {
  private HomeOneFrag target;

  /**
   * The header views are kept so that unbind can remove their listeners.
   */
  private View viewTvZx;

  private View viewTvTj;

  private View viewTvPh;

  /**
   * Every lookup is required: a missing id or a wrong view type throws, and the message names the
   * field or method.
   */
  @UiThread
  public HomeOneFrag_ViewBinding(final HomeOneFrag target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.zxgridview = Utils.findRequiredViewAsType(source, R.id.gd_zx, "field 'zxgridview'", GridViewForScrollView.class);
    target.tjgridview = Utils.findRequiredViewAsType(source, R.id.gd_tj, "field 'tjgridview'", GridViewForScrollView.class);
    target.phgridview = Utils.findRequiredViewAsType(source, R.id.gd_ph, "field 'phgridview'", GridViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_zx, "method 'onClick'");
    viewTvZx = view;
    // The debouncing listener ignores further clicks until a re-enable posted to the main thread
    // runs, so a fast double tap launches one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tj, "method 'onClick'");
    viewTvTj = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ph, "method 'onClick'");
    viewTvPh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeOneFrag target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshView = null;
    target.zxgridview = null;
    target.tjgridview = null;
    target.phgridview = null;

    viewTvZx.setOnClickListener(null);
    viewTvZx = null;
    viewTvTj.setOnClickListener(null);
    viewTvTj = null;
    viewTvPh.setOnClickListener(null);
    viewTvPh = null;
  }
}
