/*
 * Sets the seven view fields of MySearchActivity from views found by id, searching either the
 * window's decor view or a given root, and sets them back to null in unbind. No listeners are
 * attached here, because MySearchActivity adds its own in setEvent.
 */
package com.obsanix.voicefix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class MySearchActivity_ViewBinding implements Unbinder {
    private MySearchActivity target;

    @UiThread
    public MySearchActivity_ViewBinding(MySearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MySearchActivity_ViewBinding(MySearchActivity target, View source) {
        this.target = target;

        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", Button.class);
        target.btn_clear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btn_clear'", Button.class);
        target.lv_jilu = Utils.findRequiredViewAsType(source, R.id.lv_jilu, "field 'lv_jilu'", ListView.class);
        target.ll_list = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'll_list'", LinearLayout.class);
        target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
        target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MySearchActivity target = this.target;
        // Bindings can be cleared only once; a second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_name = null;
        target.btn_search = null;
        target.btn_clear = null;
        target.lv_jilu = null;
        target.ll_list = null;
        target.tv_nodata = null;
        target.iv_return = null;
    }
}
