/*
 * Binds CollectActivity's view fields and its click handler to the inflated layout, in the form of
 * a ButterKnife Unbinder. The constructor looks up each required view by id, assigns the fields,
 * and sends clicks from five views to target.onClick. unbind reverses this by clearing the fields
 * and detaching those listeners, and it may run only once.
 */
package com.obsanix.voicefix.ui;

import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class CollectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private CollectActivity target;

  /**
   * Kept only so unbind can detach the click listeners it set.
   */
  private View btnAllClickView;
  private View btnDeleteClickView;
  private View llEditorClickView;
  private View ivDeleteClickView;
  private View ivReturnClickView;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set when
   * this runs.
   */
  public CollectActivity_ViewBinding(CollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollectActivity_ViewBinding(final CollectActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view is not of the given class; the quoted text names
    // the field in that error.
    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", RecyclerView.class);
    target.ll_delete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btn_all' and method 'onClick'");
    target.btn_all = Utils.castView(view, R.id.btn_all, "field 'btn_all'", Button.class);
    btnAllClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClick'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    btnDeleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_editor = Utils.findRequiredViewAsType(source, R.id.tv_editor, "field 'tv_editor'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipeRefreshView, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    // ll_editor, iv_return and iv_delete have no field on the activity; only the view is kept here
    // so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.ll_editor, "method 'onClick'");
    llEditorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    ivReturnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
    ivDeleteClickView = view;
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
    CollectActivity target = this.target;
    // A second call fails here because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xreyclerview = null;
    target.ll_delete = null;
    target.btn_all = null;
    target.btn_delete = null;
    target.tv_editor = null;
    target.tv_title = null;
    target.swipeRefreshView = null;
    target.ll_nodata = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    btnAllClickView.setOnClickListener(null);
    btnAllClickView = null;
    btnDeleteClickView.setOnClickListener(null);
    btnDeleteClickView = null;
    llEditorClickView.setOnClickListener(null);
    llEditorClickView = null;
    ivDeleteClickView.setOnClickListener(null);
    ivDeleteClickView = null;
    ivReturnClickView.setOnClickListener(null);
    ivReturnClickView = null;
  }
}
