/*
 * Binds AdviceActivity's title and input field and sends clicks on its return and submit buttons
 * to its single onClick. The one-argument constructor searches the window's decor view, so the
 * layout must already be set or the lookups throw. unbind nulls both fields and detaches both
 * listeners, and throws if called again.
 */
package com.obsanix.voicefix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class AdviceActivity_ViewBinding implements Unbinder {
  private AdviceActivity target;

  private View viewIvReturn;

  private View viewBtnSubmit;

  @UiThread
  public AdviceActivity_ViewBinding(AdviceActivity target) {
    // Delegates with the decor view as root, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdviceActivity_ViewBinding(final AdviceActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_advice = Utils.findRequiredViewAsType(source, R.id.et_advice, "field 'et_advice'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    viewIvReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Submit and return share one handler; onClick chooses the action by view id.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    viewBtnSubmit = view;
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
    AdviceActivity target = this.target;
    // A second unbind throws because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_advice = null;

    // Each listener is removed before its reference is dropped, so neither button can call the
    // activity afterwards.
    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
