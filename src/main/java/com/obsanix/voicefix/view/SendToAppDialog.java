/*
 * Shows a dialog with the title, message and tip texts given at construction, which are put into
 * the layout in onCreate. The confirm button dismisses the dialog and then calls the listener, if
 * one is set.
 */
package com.obsanix.voicefix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsanix.voicefix.R;

/**
 * 发送到QQ/微信等的使用说明对话框，点击确定后关闭并回调
 */
public class SendToAppDialog extends Dialog {
	private String mTitle;
	private String mMsg;
	private String mTip;
	private OnDialogClickListener mListener;

	public SendToAppDialog(Context context, String title, String msg, String tip) {
		super(context, R.style.myDialog);
		mTitle = title;
		mMsg = msg;
		mTip = tip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_to_app);
		((TextView) findViewById(R.id.tv_title)).setText(mTitle);
		((TextView) findViewById(R.id.tv_msg)).setText(mMsg);
		((TextView) findViewById(R.id.tv_tip)).setText(mTip);
		Button btn_confirm = findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then calls back; with no listener set, the button only closes
				// the dialog.
				dismiss();
				if (mListener != null) {
					mListener.onFinishBtnClick();
				}
			}
		});
	}

	/**
	 * Can be set before or after the dialog is shown, because the click reads the field when it
	 * happens.
	 */
	public void setDialogClickListener(OnDialogClickListener listener) {
		mListener = listener;
	}

	public interface OnDialogClickListener {
		void onFinishBtnClick();
	}
}
