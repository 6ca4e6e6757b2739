/*
 * Copies the eleven row views of a RecyclerCollectAdapter.ViewHolder from an inflated item layout
 * into its fields, and clears them again in unbind. The ViewHolder constructor creates one binding
 * per row. Each lookup goes through ButterKnife's Utils.findRequiredViewAsType, which fails at
 * bind time if an id is absent or has the wrong view type. unbind works once per binding; after
 * that the target reference is gone.
 */
package com.obsanix.voicefix.adpater;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class RecyclerCollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private RecyclerCollectAdapter.ViewHolder target;

  public RecyclerCollectAdapter$ViewHolder_ViewBinding(RecyclerCollectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The description string is used only in ButterKnife's error message when the view is missing
    // or is not a TextView.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.ll_checkbox = Utils.findRequiredViewAsType(source, R.id.ll_checkbox, "field 'll_checkbox'", LinearLayout.class);
    target.fl_checkbox = Utils.findRequiredViewAsType(source, R.id.fl_checkbox, "field 'fl_checkbox'", FrameLayout.class);
    target.cb_delete = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'cb_delete'", CheckBox.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    target.iv_qq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'iv_qq'", ImageView.class);
    target.iv_wx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'iv_wx'", ImageView.class);
    target.iv_all = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'iv_all'", ImageView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerCollectAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding holds no row views
    // afterwards.
    this.target = null;

    target.tv_name = null;
    target.iv_delete = null;
    target.iv_play = null;
    target.ll_checkbox = null;
    target.fl_checkbox = null;
    target.cb_delete = null;
    target.ll_more = null;
    target.iv_qq = null;
    target.iv_wx = null;
    target.iv_all = null;
    target.iv_more = null;
  }
}
