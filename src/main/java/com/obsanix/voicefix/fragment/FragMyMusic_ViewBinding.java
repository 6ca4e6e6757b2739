/*
 * Connects a FragMyMusic's views to its fields from a given root view, and sends the clicks of
 * four views to its single onClick. The constructor looks up each view by id and fails at once if
 * one is missing or has the wrong type. It keeps the four clickable views in their own fields so
 * unbind can detach their listeners later. unbind may run only once per binding; after it the
 * target's view fields are null and its views no longer call back into it.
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

public class FragMyMusic_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private FragMyMusic target;

  /**
   * This field and the next three are kept only so unbind can remove the click listeners it
   * attached.
   */
  private View viewTvTitle;

  private View viewIvPlay;

  private View viewIvNext;

  private View viewIvDown;

  @UiThread
  public FragMyMusic_ViewBinding(final FragMyMusic target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is not found under source or the view is not of
    // the given class.
    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
    target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tv_load'", TextView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    // tv_title is both a field and a click source, so it is first found as a plain View, which can
    // carry the listener, and then cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    viewTvTitle = view;
    // Every bound click goes to the same onClick, which has to tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClick'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'onClick'");
    target.iv_next = Utils.castView(view, R.id.iv_next, "field 'iv_next'", ImageView.class);
    viewIvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.music_name = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'music_name'", TextView.class);
    target.tx_turn = Utils.findRequiredViewAsType(source, R.id.tx_turn, "field 'tx_turn'", TextView.class);
    // iv_down is bound only for its click and has no field, so unbind clears just its listener.
    view = Utils.findRequiredView(source, R.id.iv_down, "method 'onClick'");
    viewIvDown = view;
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
    FragMyMusic target = this.target;
    // A second unbind, or one after a failed clear, throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references to the views of this layout.
    target.xreyclerview = null;
    target.dialog = null;
    target.sideBar = null;
    target.tv_load = null;
    target.ll_nodata = null;
    target.tv_nodata = null;
    target.tv_title = null;
    target.iv_play = null;
    target.iv_next = null;
    target.music_name = null;
    target.tx_turn = null;

    // Listeners are detached so these views stop dispatching to the fragment.
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvNext.setOnClickListener(null);
    viewIvNext = null;
    viewIvDown.setOnClickListener(null);
    viewIvDown = null;
  }
}
