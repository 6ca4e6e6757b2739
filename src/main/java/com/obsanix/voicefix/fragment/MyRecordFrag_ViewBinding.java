/*
 * Looks up MyRecordFrag's tab strip, pager and title under a given root view and stores them in
 * its fields, then nulls them in unbind. No clicks are bound, so unbind only resets fields;
 * calling it twice throws, because target is already null.
 */
package com.obsanix.voicefix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class MyRecordFrag_ViewBinding implements Unbinder {
  private MyRecordFrag target;

  @UiThread
  public MyRecordFrag_ViewBinding(MyRecordFrag target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another class.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager1, "field 'viewpager'", ViewPager.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecordFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewpager = null;
    target.tv_title = null;
  }
}
