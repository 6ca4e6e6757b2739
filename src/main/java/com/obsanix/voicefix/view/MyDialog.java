package com.obsanix.voicefix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 自定义对话框
 */
public class MyDialog extends Dialog {
	Context context;
	View view;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme, View view) {
		super(context, theme);
		this.context = context;
		this.view = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is set here from the view given to the three-argument constructor. With the
		// one-argument constructor, view stays null and the caller sets the content.
		if (view != null) {
			this.setContentView(view);
		}
	}
}
