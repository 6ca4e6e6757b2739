/*
 * Looks up MySearchActivity's seven view fields by id under the given root and assigns them; a
 * missing view or one of the wrong type fails, naming the field. unbind nulls them once, and a
 * second call throws IllegalStateException. No listeners are set here, because the activity
 * attaches its own in setEvent.
 */
package com.obsanix.voicefix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MySearchActivity_ViewBinding implements Unbinder {
    private MySearchActivity target;

    public MySearchActivity_ViewBinding(MySearchActivity target) {
        // The decor view is used as root, so ButterKnife.bind must come after setContentView, as
        // in onCreate.
        this(target, target.getWindow().getDecorView());
    }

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
    public void unbind() {
        MySearchActivity target = this.target;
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
