/*
 * Reads the feedback text and, when it is not blank, passes it to FragMore.shareMsg with a title
 * and the app name, thanks the user and closes. Blank input only shows a toast and leaves the
 * screen open with its text.
 */
package com.obsanix.voicefix.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseActivity;
import com.obsanix.voicefix.fragment.FragMore;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_advice)
    EditText et_advice;

    @Override
    public int getLayoutRes() {
        return R.layout.act_advice;
    }

    @Override
    protected void initData() {
        tv_title.setText("意见反馈");
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_return, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_submit:
                // Trimmed first, so input made only of spaces or newlines counts as empty.
                String advice = et_advice.getText().toString().trim();
                if (TextUtils.isEmpty(advice)) {
                    Toast.makeText(this, "意见内容不能为空", Toast.LENGTH_SHORT).show();
                    // Leaving the switch here keeps the activity open so the user can type.
                    break;
                }
                // The advice goes out as plain text through the system chooser (FragMore's share).
                FragMore.shareMsg(this, "意见反馈", getString(R.string.app_name), advice, null);
                // The thanks and finish() follow as soon as shareMsg returns, whether or not
                // anything is sent afterwards.
                Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
