/*
 * Binds the views of one RecyclerYuyinAdapter list row to the holder's fields, and clears them
 * again. The constructor looks up each view by id and type in the row's root view. unbind nulls
 * the same fields. The holder's constructor starts the binding through ButterKnife.bind.
 */
package com.obsanix.voicefix.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class RecyclerYuyinAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecyclerYuyinAdapter.ViewHolder target;

  /**
   * Each lookup throws an exception naming the field if the id is absent or the view has another
   * type, so the row layout must contain all eight views.
   */
  public RecyclerYuyinAdapter$ViewHolder_ViewBinding(RecyclerYuyinAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_collect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    target.iv_qq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'iv_qq'", ImageView.class);
    target.iv_wx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'iv_wx'", ImageView.class);
    target.iv_all = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'iv_all'", ImageView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerYuyinAdapter.ViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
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
  }
}
