/*
 * Sets up the main screen as a tabbed pager. BaseActivity inflates act_main and binds the views,
 * then calls initData and initListener in that order. initData puts the seven pages into a
 * FragmentPagerAdapter and has the TabLayout build its tabs from the pager. initListener makes the
 * search entry open MySearchActivity.
 */
package com.obsanix.voicefix;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obsanix.voicefix.base.BaseActivity;
import com.obsanix.voicefix.fragment.AudioRecordFrag;
import com.obsanix.voicefix.fragment.FragMore;
import com.obsanix.voicefix.fragment.FragMyMusic;
import com.obsanix.voicefix.fragment.FragMyYuyin;
import com.obsanix.voicefix.fragment.HomeOneFrag;
import com.obsanix.voicefix.fragment.HomeTwoFrag;
import com.obsanix.voicefix.fragment.MyRecordFrag;
import com.obsanix.voicefix.ui.MySearchActivity;

/**
 * 主界面：底部标签切换各个页面，顶部搜索入口。
 */
public class MainActivity extends BaseActivity {
    /**
     * Titles match the fragments by index. getCount uses fragments.length, so a title array that
     * is shorter than the fragment array throws when a tab asks for its label.
     */
    private final String[] tabsTitle = {"首页", "分类", "语音包", "录音", "音乐", "记录", "我的"};
    /**
     * The instances are built once, when the activity is built. getItem returns these same objects
     * instead of new ones.
     */
    private final Fragment[] fragments = {new HomeOneFrag(), new HomeTwoFrag(), new FragMyYuyin(),
            new AudioRecordFrag(), new FragMyMusic(), new MyRecordFrag(), new FragMore()};

    @Override
    public int getLayoutRes() {
        return R.layout.act_main;
    }

    @Override
    protected void initData() {
        ViewPager pager = findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager uses these strings as the tab labels, so the order of the
                // tabs follows the arrays.
                return tabsTitle[position];
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MySearchActivity.class));
            }
        });
    }
}
