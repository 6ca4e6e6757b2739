/*
 * Connects MyYuYinInfoActivity's @BindView fields to views found under a source view and routes
 * clicks on tv_editor, btn_all and btn_delete to its onClick. The one-argument constructor uses
 * the window's decor view as the source. unbind nulls every field and detaches the three click
 * listeners, and may run only once.
 */
package com.obsanix.voicefix.ui;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.view.RoundImageView;

public class MyYuYinInfoActivity_ViewBinding implements Unbinder {
  private MyYuYinInfoActivity target;

  /**
   * The three views with click listeners are kept so that unbind can remove the listeners.
   */
  private View view2131231119;

  private View view2131230766;

  private View view2131230770;

  @UiThread
  public MyYuYinInfoActivity_ViewBinding(MyYuYinInfoActivity target) {
    // The decor view is the root of the activity window, so every view of the content layout lies
    // below it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyYuYinInfoActivity_ViewBinding(final MyYuYinInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type.
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", LinearLayout.class);
    target.riv_head = Utils.findRequiredViewAsType(source, R.id.riv_head, "field 'riv_head'", RoundImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", LinearLayout.class);
    // Views with a click method are found once, cast into their field, remembered for unbind and
    // given a DebouncingOnClickListener, which filters out rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.tv_editor, "field 'tv_editor' and method 'onClick'");
    target.tv_editor = Utils.castView(view, R.id.tv_editor, "field 'tv_editor'", TextView.class);
    view2131231119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_delete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btn_all' and method 'onClick'");
    target.btn_all = Utils.castView(view, R.id.btn_all, "field 'btn_all'", Button.class);
    view2131230766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClick'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    view2131230770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MyYuYinInfoActivity target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_top = null;
    target.riv_head = null;
    target.tv_name = null;
    target.tv_count = null;
    target.ll_nodata = null;
    target.xreyclerview = null;
    target.appbar = null;
    target.collapsingToolbar = null;
    target.progressbar = null;
    target.tv_editor = null;
    target.toolbar = null;
    target.ll_delete = null;
    target.btn_all = null;
    target.btn_delete = null;
    target.bannerContainer = null;

    // Removing the listeners drops the views' references to the activity through the click
    // callbacks.
    view2131231119.setOnClickListener(null);
    view2131231119 = null;
    view2131230766.setOnClickListener(null);
    view2131230766 = null;
    view2131230770.setOnClickListener(null);
    view2131230770 = null;
  }
}
