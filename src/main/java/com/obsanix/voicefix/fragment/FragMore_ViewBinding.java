/*
 * Binds FragMore to its inflated layout in the constructor and undoes this in unbind. Five views
 * are stored on the fragment's fields, and ten rows, including rl_myjlsp, which is also stored,
 * get a debouncing listener that forwards to FragMore.onClick, where the view id picks the action.
 * Each click view is also kept in a field of its own so that unbind can detach its listener.
 */
package com.obsanix.voicefix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class FragMore_ViewBinding implements Unbinder {
  private FragMore target;

  private View rlMyjlspClickView;

  /**
   * Held only so unbind can remove its listener; like every other row here except rl_myjlsp, this
   * view is not stored on the fragment.
   */
  private View rlMycollectClickView;

  private View rlBfdsjClickView;

  private View rlShareClickView;

  private View rlPingjiaClickView;

  private View rlMycourseClickView;

  private View rlQchcClickView;

  private View rlChecknewClickView;

  private View rlAboutClickView;

  private View rlYjfkClickView;

  public FragMore_ViewBinding(final FragMore target, View source) {
    this.target = target;

    // The findRequired calls throw if an id is missing from the layout or a view has the wrong
    // type, so the layout must contain every id bound here.
    View view;
    target.ll_pj = Utils.findRequiredViewAsType(source, R.id.ll_pj, "field 'll_pj'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_myjlsp, "field 'rl_myjlsp' and method 'onClick'");
    target.rl_myjlsp = Utils.castView(view, R.id.rl_myjlsp, "field 'rl_myjlsp'", LinearLayout.class);
    rlMyjlspClickView = view;
    // The debouncing listener drops clicks that arrive before the previous click has been handled,
    // so a double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_second = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
    target.switch_mode = Utils.findRequiredViewAsType(source, R.id.switch_mode, "field 'switch_mode'", Switch.class);
    // The description names only the method because this row is bound for clicks and no fragment
    // field receives it.
    view = Utils.findRequiredView(source, R.id.rl_mycollect, "method 'onClick'");
    rlMycollectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The ids bound from here on are the ones FragMore.onClick switches on, so each must match a
    // case there to have any effect.
    view = Utils.findRequiredView(source, R.id.rl_bfdsj, "method 'onClick'");
    rlBfdsjClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'onClick'");
    rlShareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pingjia, "method 'onClick'");
    rlPingjiaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mycourse, "method 'onClick'");
    rlMycourseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qchc, "method 'onClick'");
    rlQchcClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_checknew, "method 'onClick'");
    rlChecknewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onClick'");
    rlAboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yjfk, "method 'onClick'");
    rlYjfkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragMore target = this.target;
    // The first call nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields and removing the listeners breaks the links between the view
    // tree and the fragment in both directions.
    target.ll_pj = null;
    target.rl_myjlsp = null;
    target.tv_title = null;
    target.tv_second = null;
    target.switch_mode = null;

    rlMyjlspClickView.setOnClickListener(null);
    rlMyjlspClickView = null;
    rlMycollectClickView.setOnClickListener(null);
    rlMycollectClickView = null;
    rlBfdsjClickView.setOnClickListener(null);
    rlBfdsjClickView = null;
    rlShareClickView.setOnClickListener(null);
    rlShareClickView = null;
    rlPingjiaClickView.setOnClickListener(null);
    rlPingjiaClickView = null;
    rlMycourseClickView.setOnClickListener(null);
    rlMycourseClickView = null;
    rlQchcClickView.setOnClickListener(null);
    rlQchcClickView = null;
    rlChecknewClickView.setOnClickListener(null);
    rlChecknewClickView = null;
    rlAboutClickView.setOnClickListener(null);
    rlAboutClickView = null;
    rlYjfkClickView.setOnClickListener(null);
    rlYjfkClickView = null;
  }
}
