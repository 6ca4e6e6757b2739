/*
 * Two-button alert with a title and a message. The setters return the dialog so calls can be
 * chained after construction. Either button first dismisses the dialog and then calls an empty
 * hook, onLeftBtnClick or onRightBtnClick, which a subclass overrides to act. The back key is
 * consumed and does nothing, so it never closes the dialog.
 */
package com.obsanix.voicefix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsanix.voicefix.R;

/**
 * 继承自Dialog的自定义提示框
 * 
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {
	private TextView titleTV;
	private TextView msgTV;
	private Button leftBtn;
	private Button rightBtn;

	private Context mContext;

	public CustomAlertDialog(Context context) {
		super(context, R.style.SW_Dialog);
		mContext = context;
		initDialog();
	}

	/**
	 * The views are looked up here, in the constructor, so the setters below can be used right
	 * after new.
	 */
	private void initDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_alert, null);
		setContentView(view);
		titleTV = view.findViewById(R.id.tv_title);
		msgTV = view.findViewById(R.id.tv_msg);
		leftBtn = view.findViewById(R.id.btn_alert_left);
		rightBtn = view.findViewById(R.id.btn_alert_right);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	/**对话框的标题栏*/
	public CustomAlertDialog setCusTitle(int cusTitle) {
		titleTV.setText(cusTitle);
		return this;
	}
	
	/**对话框的文本提示*/
	public CustomAlertDialog setMsg(int msg) {
		// Each setMsg overload also makes the message view visible, so the text shows no matter
		// what its earlier visibility was.
		msgTV.setVisibility(View.VISIBLE);
		msgTV.setText(msg);
		return this;
	}
	
	/**对话框的文本提示*/
	public CustomAlertDialog setMsg(CharSequence charSequence) {
		msgTV.setVisibility(View.VISIBLE);
		msgTV.setText(charSequence);
		return this;
	}
	
	/**左边按钮的文本*/
	public CustomAlertDialog setLeftBtnText(int leftBtnText) {
		leftBtn.setText(leftBtnText);
		return this;
	}
	
	/**右边按钮的文本*/
	public CustomAlertDialog setRightBtnText(int rightBtnText) {
		rightBtn.setText(rightBtnText);
		return this;
	}

	/**左边按钮的文本颜色*/
	public CustomAlertDialog setLeftBtnColor(int leftBtnTextColor) {
		leftBtn.setTextColor(leftBtnTextColor);
		return this;
	}
	
	/**右边按钮的文本颜色*/
	public CustomAlertDialog setRightBtnColor(int rightBtnTextColor) {
		rightBtn.setTextColor(rightBtnTextColor);
		return this;
	}
	
	/**设置左边按钮的可见性*/
	public void setLeftButtonVisible(boolean leftVisible){
		// Hiding the left button gives the right button a different background. Showing the left
		// button again does not restore the old background.
		leftBtn.setVisibility(leftVisible?View.VISIBLE:View.GONE);
		if(!leftVisible){
			rightBtn.setBackgroundResource(R.drawable.btn_dialog_bottom);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the hook runs, so a hook that shows another dialog does
		// so after this one has closed.
		switch (v.getId()) {
		case R.id.btn_alert_left:
			this.dismiss();
			onLeftBtnClick();
			break;
		case R.id.btn_alert_right:
			this.dismiss();
			onRightBtnClick();
			break;
		}
	}

	/**
	 * Does nothing by default; subclasses override it to act on the button tap.
	 */
	public void onRightBtnClick() {
	}

	public void onLeftBtnClick() {
	}

	/**避免返回键退出对话框*/
	@Override
	public void onBackPressed() {
	}

}
