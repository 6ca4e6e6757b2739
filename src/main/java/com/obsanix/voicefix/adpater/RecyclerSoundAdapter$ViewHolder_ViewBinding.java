/*
 * Looks up each of the row's thirteen child views by id inside the source view and stores it in
 * the matching field of a RecyclerSoundAdapter.ViewHolder, then clears those fields again on
 * unbind. The constructor does every lookup at once, and unbind can run only once per binding.
 */
package com.obsanix.voicefix.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class RecyclerSoundAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, which is how a second unbind
   * is detected.
   */
  private RecyclerSoundAdapter.ViewHolder target;

  public RecyclerSoundAdapter$ViewHolder_ViewBinding(RecyclerSoundAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the source view's subtree by id and casts to the given class; the
    // quoted string only names the field in the error thrown when the view is missing.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_countTime = Utils.findRequiredViewAsType(source, R.id.tv_countTime, "field 'tv_countTime'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_update = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'iv_update'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    target.iv_qq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'iv_qq'", ImageView.class);
    target.iv_wx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'iv_wx'", ImageView.class);
    target.iv_all = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'iv_all'", ImageView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local before it is nulled, so the view fields below can still be
    // cleared through the local.
    RecyclerSoundAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every reference the constructor set, in the same order, so the holder no longer
    // points at the row's views.
    target.tv_name = null;
    target.tv_type = null;
    target.tv_countTime = null;
    target.tv_time = null;
    target.iv_update = null;
    target.iv_delete = null;
    target.iv_share = null;
    target.iv_play = null;
    target.ll_more = null;
    target.iv_qq = null;
    target.iv_wx = null;
    target.iv_all = null;
    target.iv_more = null;
  }
}
