/*
 * Fills the seven view fields of a music-list row holder from its row view and clears them again
 * on unbind. Each lookup goes through ButterKnife's Utils, which throws if a required id is absent
 * or is not of the requested type.
 */
package com.obsanix.voicefix.adpater;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class RecyclerMusicAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the bindings as already cleared.
   */
  private RecyclerMusicAdapter.ViewHolder target;

  public RecyclerMusicAdapter$ViewHolder_ViewBinding(RecyclerMusicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the view is missing or of another
    // type.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_countTime = Utils.findRequiredViewAsType(source, R.id.tv_countTime, "field 'tv_countTime'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.tvLetter = Utils.findRequiredViewAsType(source, R.id.tvLetter, "field 'tvLetter'", TextView.class);
  }

  @Override
  public void unbind() {
    RecyclerMusicAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is released even if a later line fails.
    this.target = null;

    target.tv_name = null;
    target.tv_type = null;
    target.tv_countTime = null;
    target.tv_time = null;
    target.iv_play = null;
    target.btn_save = null;
    target.tvLetter = null;
  }
}
