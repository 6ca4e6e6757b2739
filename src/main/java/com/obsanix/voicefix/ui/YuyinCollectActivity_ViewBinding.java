/*
 * Binds YuyinCollectActivity's title and routes the return arrow's click to its onClick. The
 * one-argument constructor searches the window's decor view, so it needs the layout already set.
 * unbind nulls the title field and detaches the listener, and throws if it runs a second time.
 */
package com.obsanix.voicefix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class YuyinCollectActivity_ViewBinding implements Unbinder {
  private YuyinCollectActivity target;

  private View viewIvReturn;

  @UiThread
  public YuyinCollectActivity_ViewBinding(YuyinCollectActivity target) {
    // Uses the decor view as root so the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YuyinCollectActivity_ViewBinding(final YuyinCollectActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    // Kept so unbind can remove this listener.
    viewIvReturn = view;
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
    YuyinCollectActivity target = this.target;
    // Null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;

    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
  }
}
