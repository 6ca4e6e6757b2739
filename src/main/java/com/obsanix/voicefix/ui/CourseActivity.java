/*
 * Shows a two-tab tutorial: a pager with one page for games and one for WeChat, with tab titles
 * from tabsTitle and the pages built once in initData. TabLayout takes its tabs from the pager's
 * adapter. Tapping return closes the screen.
 */
package com.obsanix.voicefix.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseActivity;
import com.obsanix.voicefix.fragment.CourseGameFrag;
import com.obsanix.voicefix.fragment.CourseWxFrag;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 使用教程：游戏变声和微信变声两页
 */
public class CourseActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tab_course)
    TabLayout tabLayout;
    @BindView(R.id.viewpager_course)
    ViewPager viewpager;

    /**
     * getCount reads this length, so it must match the two entries of fragments, or getItem
     * indexes past the end.
     */
    private String[] tabsTitle = {"游戏变声", "微信变声"};
    private Fragment[] fragments;

    @Override
    public int getLayoutRes() {
        return R.layout.act_course;
    }

    @Override
    protected void initData() {
        tv_title.setText("使用教程");
        // Filled before the adapter is attached, because getItem reads this array.
        fragments = new Fragment[2];
        fragments[0] = new CourseGameFrag();
        fragments[1] = new CourseWxFrag();
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds one tab per page from getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewpager);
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

    /**
     * Returns the prebuilt pages by position instead of creating new ones.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabsTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Count taken from the titles, so titles and pages have to stay the same length.
            return tabsTitle.length;
        }
    }
}
