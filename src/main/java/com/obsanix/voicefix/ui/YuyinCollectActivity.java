/*
 * Shows the favourites screen: it sets the title and puts a CollectTypeFrag into fl_container, and
 * closes when return is tapped.
 */
package com.obsanix.voicefix.ui;

import android.view.View;
import android.widget.TextView;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseActivity;
import com.obsanix.voicefix.fragment.CollectTypeFrag;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 我的收藏：收藏夹列表
 */
public class YuyinCollectActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;

    @Override
    public int getLayoutRes() {
        return R.layout.act_yuyincollect;
    }

    @Override
    protected void initData() {
        tv_title.setText("我的收藏");
        // replace swaps out any fragment already in fl_container; commit runs the transaction
        // later, not right away.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new CollectTypeFrag())
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_return})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_return) {
            finish();
        }
    }
}
