/*
 * Connects MyMusicActivity to its layout: the constructor finds each required view by id, casts it
 * and stores it in the activity's fields. The five clickable views get a DebouncingOnClickListener
 * that forwards to target.onClick. Those views are kept so unbind can remove their listeners after
 * nulling the activity's fields, and unbind may run only once, since a second call finds target
 * null and throws IllegalStateException.
 */
package com.obsanix.voicefix;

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

import com.obsanix.voicefix.util.SideBar;

public class MyMusicActivity_ViewBinding implements Unbinder {
  private MyMusicActivity target;

  private View tvTitleView;
  private View ivPlayView;
  private View ivNextView;
  private View ivDownView;
  private View ivReturnView;

  @UiThread
  public MyMusicActivity_ViewBinding(MyMusicActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMusicActivity_ViewBinding(final MyMusicActivity target, View source) {
    this.target = target;

    View view;
    // The description text is only used in the error raised when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    tvTitleView = view;
    // The debouncing listener lets one click through and drops rapid repeats, so a quick double
    // tap reaches onClick once.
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
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'onClick'");
    target.iv_next = Utils.castView(view, R.id.iv_next, "field 'iv_next'", ImageView.class);
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_down and iv_return have no field in the activity; they are bound only for their click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_down, "method 'onClick'");
    ivDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    ivReturnView = view;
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
    MyMusicActivity target = this.target;
    // Guards against a second unbind after the target reference has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Listeners are removed from the kept views so they no longer hold the activity once it is
    // unbound.
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivDownView.setOnClickListener(null);
    ivDownView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
  }
}
