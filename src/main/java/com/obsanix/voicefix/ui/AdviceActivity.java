package com.obsanix.voicefix.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseActivity;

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
                Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
