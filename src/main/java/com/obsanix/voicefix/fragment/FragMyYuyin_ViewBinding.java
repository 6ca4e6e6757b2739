/*
 * Binds FragMyYuyin to its layout with ButterKnife. The constructor finds the tab strip, pager and
 * title views in the source view and assigns them to the fragment's fields. It also puts a
 * debouncing click listener on the return button that forwards to onClick. unbind reverses all of
 * this and may run only once.
 */
package com.obsanix.voicefix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class FragMyYuyin_ViewBinding implements Unbinder {
  private FragMyYuyin target;

  /**
   * Holds the return button so unbind can detach its click listener.
   */
  private View view2131230867;

  @UiThread
  public FragMyYuyin_ViewBinding(final FragMyYuyin target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager1, "field 'viewpager'", ViewPager.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    view2131230867 = view;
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
    FragMyYuyin target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewpager = null;
    target.tv_title = null;

    view2131230867.setOnClickListener(null);
    view2131230867 = null;
  }
}
