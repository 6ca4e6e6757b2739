/*
 * Fills the five view fields of an effect-category row holder from its row view and clears them
 * again on unbind. Each lookup goes through ButterKnife's Utils, which throws if a required id is
 * missing or is of the wrong type.
 */
package com.obsanix.voicefix.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.view.RoundImageView;

public class RecyclerSmallTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the bindings as cleared.
   */
  private RecyclerSmallTypeAdapter.ViewHolder target;

  public RecyclerSmallTypeAdapter$ViewHolder_ViewBinding(RecyclerSmallTypeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // The head image is looked up as the app's RoundImageView, so a plain ImageView under this id
    // fails the lookup.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", RoundImageView.class);
    target.iv_islock = Utils.findRequiredViewAsType(source, R.id.iv_islock, "field 'iv_islock'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerSmallTypeAdapter.ViewHolder target = this.target;
    // Unbinding twice throws instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_number = null;
    target.tv_name = null;
    target.tv_count = null;
    target.iv_head = null;
    target.iv_islock = null;
  }
}
