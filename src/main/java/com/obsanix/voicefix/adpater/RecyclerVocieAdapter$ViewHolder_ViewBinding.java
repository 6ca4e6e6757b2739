/*
 * Ties the view fields of RecyclerVocieAdapter.ViewHolder to views inside one row and later
 * releases them. The constructor looks up each id under the given source view and stores the cast
 * result in the holder. unbind clears the same eleven fields and forgets the holder, so it can
 * succeed only once per binding.
 */
package com.obsanix.voicefix.adpater;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class RecyclerVocieAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecyclerVocieAdapter.ViewHolder target;

  public RecyclerVocieAdapter$ViewHolder_ViewBinding(RecyclerVocieAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that message.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_collect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    target.iv_qq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'iv_qq'", ImageView.class);
    target.iv_wx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'iv_wx'", ImageView.class);
    target.iv_all = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'iv_all'", ImageView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
    target.ll_checkbox = Utils.findRequiredViewAsType(source, R.id.ll_checkbox, "field 'll_checkbox'", LinearLayout.class);
    target.fl_checkbox = Utils.findRequiredViewAsType(source, R.id.fl_checkbox, "field 'fl_checkbox'", FrameLayout.class);
    target.cb_delete = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'cb_delete'", CheckBox.class);
  }

  /**
   * Subclasses that override unbind must call this version so the fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecyclerVocieAdapter.ViewHolder target = this.target;
    // Reading the field and nulling it before touching the holder makes a second unbind throw
    // rather than clear an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.iv_collect = null;
    target.iv_play = null;
    target.ll_more = null;
    target.iv_qq = null;
    target.iv_wx = null;
    target.iv_all = null;
    target.iv_more = null;
    target.ll_checkbox = null;
    target.fl_checkbox = null;
    target.cb_delete = null;
  }
}
