/*
 * Connects HomeTwoFrag to its layout. The constructor finds the tab layout, the pager and the
 * no-data and loading panels by id, casts each to its field's type, and throws if any is missing.
 * unbind sets those fields to null; calling it a second time throws IllegalStateException because
 * the target is already cleared.
 */
package com.obsanix.voicefix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class HomeTwoFrag_ViewBinding implements Unbinder {
  private HomeTwoFrag target;

  @UiThread
  public HomeTwoFrag_ViewBinding(HomeTwoFrag target, View source) {
    this.target = target;

    target.tabtwo = Utils.findRequiredViewAsType(source, R.id.tabtwo, "field 'tabtwo'", TabLayout.class);
    target.viewpagertwo = Utils.findRequiredViewAsType(source, R.id.viewpagertwo, "field 'viewpagertwo'", ViewPager.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTwoFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabtwo = null;
    target.viewpagertwo = null;
    target.ll_nodata = null;
    target.ll_loading = null;
  }
}
