/*
 * Fills the four view fields of a list-row ViewHolder by finding each view by id in the row view,
 * and nulls them again on unbind. ButterKnife.bind in the holder constructor creates this binding.
 */
package com.obsanix.voicefix.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.view.RoundImageView;

public class RecyclerTwoFragItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecyclerTwoFragItemAdapter.ViewHolder target;

    public RecyclerTwoFragItemAdapter$ViewHolder_ViewBinding(RecyclerTwoFragItemAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row layout or the view has another type;
        // the quoted string names the field in that error.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", RoundImageView.class);
        target.iv_islock = Utils.findRequiredViewAsType(source, R.id.iv_islock, "field 'iv_islock'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecyclerTwoFragItemAdapter.ViewHolder target = this.target;
        // The target is nulled below, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name = null;
        target.tv_count = null;
        target.iv_head = null;
        target.iv_islock = null;
    }
}
