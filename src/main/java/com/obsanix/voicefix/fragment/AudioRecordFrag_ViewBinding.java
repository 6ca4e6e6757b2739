/*
 * Connects AudioRecordFrag's fields and click method to views in the inflated layout, in the way
 * ButterKnife serves @BindView and @OnClick. The constructor finds each view by id and casts it to
 * the field's type, and it routes clicks on tv_jlsp and save_btn to target.onClick through
 * debounced listeners. unbind undoes all of this.
 */
package com.obsanix.voicefix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.view.RecordVoiceButton;

public class AudioRecordFrag_ViewBinding implements Unbinder {
  /**
   * Keeps the target and the two clickable views so unbind can clear the fields and detach the
   * listeners.
   */
  private AudioRecordFrag target;

  private View viewTvJlsp;
  private View viewSaveBtn;

  public AudioRecordFrag_ViewBinding(final AudioRecordFrag target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the layout lacks the id, naming the field or method in the
    // message.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_jlsp, "field 'tv_jlsp' and method 'onClick'");
    target.tv_jlsp = Utils.castView(view, R.id.tv_jlsp, "field 'tv_jlsp'", TextView.class);
    viewTvJlsp = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.mBtRec = Utils.findRequiredViewAsType(source, R.id.button_rec, "field 'mBtRec'", RecordVoiceButton.class);
    target.mBtRec1 = Utils.findRequiredViewAsType(source, R.id.btn_rec1, "field 'mBtRec1'", Button.class);
    target.switch_mode = Utils.findRequiredViewAsType(source, R.id.switch_mode, "field 'switch_mode'", Switch.class);
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onClick'");
    viewSaveBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioRecordFrag target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTime = null;
    target.tv_title = null;
    target.tv_jlsp = null;
    target.gridview = null;
    target.mBtRec = null;
    target.mBtRec1 = null;
    target.switch_mode = null;

    // Detaching the listeners drops their reference to the fragment.
    viewTvJlsp.setOnClickListener(null);
    viewTvJlsp = null;
    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
  }
}
