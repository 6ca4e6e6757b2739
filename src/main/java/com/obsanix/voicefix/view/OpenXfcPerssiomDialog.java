/*
 * Confirmation dialog with go and cancel buttons, built from dialog_xfc_open in the myDialog
 * style. Either button dismisses it first and then reports the choice to the listener set through
 * setDialogClickListener. onClick calls that listener without a null check, so it must be set
 * before a click.
 */
package com.obsanix.voicefix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obsanix.voicefix.R;

public class OpenXfcPerssiomDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button btn_go, btn_cancel;
	private OnDialogClickListener mOnDialogClickListener;


	public OpenXfcPerssiomDialog(Context context) {
		super(context, R.style.myDialog);
		this.mContext = context;
		initDialog();
	}

	private void initDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_xfc_open, null);
		setContentView(view);
		btn_go = view.findViewById(R.id.btn_go);
		btn_cancel = view.findViewById(R.id.btn_cancel);
		btn_go.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_go:
				dismiss();
				mOnDialogClickListener.onGoBtnClick();
				break;
			case R.id.btn_cancel:
				dismiss();
				mOnDialogClickListener.onCancelBtnClick();
				break;
		}
	}

	public void setDialogClickListener(OnDialogClickListener onDialogClickListener) {
		mOnDialogClickListener = onDialogClickListener;
	}

	/**
	 * Exactly one of these runs per button click, after the dialog is dismissed.
	 */
	public interface OnDialogClickListener {
		void onGoBtnClick();

		void onCancelBtnClick();
	}
}
