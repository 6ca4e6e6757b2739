/*
 * Binds CourseActivity's title, tab strip and pager, and routes the return arrow's click to its
 * onClick. The one-argument constructor searches the window's decor view, so the layout must be
 * set first or the required lookups throw. unbind nulls the three fields and detaches the
 * listener; a second call throws.
 */
package com.obsanix.voicefix.ui;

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

public class CourseActivity_ViewBinding implements Unbinder {
  private CourseActivity target;

  private View viewIvReturn;

  @UiThread
  public CourseActivity_ViewBinding(CourseActivity target) {
    // Binds against the whole window, so every id has to be in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseActivity_ViewBinding(final CourseActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The tab strip and pager ids here are tab_course and viewpager_course, not the tab1 and
    // viewpager1 used by the fragments.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_course, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_course, "field 'viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    // Kept only so unbind can detach the listener.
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
    CourseActivity target = this.target;
    // Null target means this binding was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tabLayout = null;
    target.viewpager = null;

    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
  }
}
