/*
 * Wires CollectTypeFrag to its inflated layout: the constructor finds the list and the add button
 * in the given root view, stores them on the fragment, and routes button clicks to the fragment's
 * onClick, while unbind reverses all of this.
 */
package com.obsanix.voicefix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;

public class CollectTypeFrag_ViewBinding implements Unbinder {
  private CollectTypeFrag target;

  private View btnAddClickView;

  public CollectTypeFrag_ViewBinding(final CollectTypeFrag target, View source) {
    this.target = target;

    View view;
    target.lv_mytype = Utils.findRequiredViewAsType(source, R.id.lv_mytype, "field 'lv_mytype'", ListView.class);
    // The lookup throws if the id is missing from the layout, so the layout must contain btn_add
    // as well as lv_mytype.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add' and method 'onClick'");
    target.btn_add = Utils.castView(view, R.id.btn_add, "field 'btn_add'", Button.class);
    btnAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CollectTypeFrag target = this.target;
    // The first call nulls target, so a second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_mytype = null;
    target.btn_add = null;

    // Removing the listener releases the anonymous class, which holds the fragment.
    btnAddClickView.setOnClickListener(null);
    btnAddClickView = null;
  }
}
