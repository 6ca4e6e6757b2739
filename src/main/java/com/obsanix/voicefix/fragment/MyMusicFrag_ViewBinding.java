/*
 * Connects the views of the fragment's layout to its fields and sends clicks on the title, play,
 * next and down-arrow views to MyMusicFrag.onClick. The constructor runs on the UI thread over an
 * inflated layout. A required view that is missing throws, with the description string naming the
 * field or method. Click listeners are DebouncingOnClickListener, which drops repeat clicks that
 * arrive together. unbind clears the fields and listeners and may run only once.
 */
package com.obsanix.voicefix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.util.SideBar;

public class MyMusicFrag_ViewBinding implements Unbinder {
  private MyMusicFrag target;

  /**
   * Together with the next three fields, this holds a clicked view so unbind can remove its
   * listener; the down arrow is held only here.
   */
  private View view2131231001;

  private View view2131230840;

  private View view2131230839;

  private View view2131230837;

  @UiThread
  public MyMusicFrag_ViewBinding(final MyMusicFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView checks the type; both use the
    // description in their error message.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    view2131231001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tv_load'", TextView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.music_name = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'music_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClick'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    view2131230840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'onClick'");
    target.iv_next = Utils.castView(view, R.id.iv_next, "field 'iv_next'", ImageView.class);
    view2131230839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The down arrow is bound only for its click, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.iv_down, "method 'onClick'");
    view2131230837 = view;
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
    MyMusicFrag target = this.target;
    // A second unbind throws because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after unbind.
    target.tv_title = null;
    target.tv_nodata = null;
    target.xreyclerview = null;
    target.tv_load = null;
    target.ll_nodata = null;
    target.sideBar = null;
    target.dialog = null;
    target.music_name = null;
    target.iv_play = null;
    target.iv_next = null;

    // Each listener is removed before its reference is dropped, so the view no longer calls back
    // into the fragment.
    view2131231001.setOnClickListener(null);
    view2131231001 = null;
    view2131230840.setOnClickListener(null);
    view2131230840 = null;
    view2131230839.setOnClickListener(null);
    view2131230839 = null;
    view2131230837.setOnClickListener(null);
    view2131230837 = null;
  }
}
