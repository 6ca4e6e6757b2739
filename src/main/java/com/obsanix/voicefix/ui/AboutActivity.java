/*
 * Shows the app's label and the installed version name under a fixed title, and closes when the
 * return arrow is tapped. Both values come from the PackageManager for this app's own package.
 */
package com.obsanix.voicefix.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseActivity;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 关于我们：显示应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_app_name)
    TextView tv_app_name;
    @BindView(R.id.tv_version)
    TextView tv_version;

    @Override
    public int getLayoutRes() {
        return R.layout.act_about;
    }

    @Override
    protected void initData() {
        tv_title.setText("关于我们");
        PackageManager pm = getPackageManager();
        tv_app_name.setText(pm.getApplicationLabel(getApplicationInfo()));
        try {
            // If this package cannot be found, NameNotFoundException is caught, the trace is
            // printed and tv_version keeps the text from its layout.
            tv_version.setText("版本号：" + pm.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_return})
    public void onClick(View view) {
        // Only iv_return is routed here, so any other id does nothing.
        if (view.getId() == R.id.iv_return) {
            finish();
        }
    }
}
