/*
 * Shows a back button, a title and a tabbed pager of nine voice-pack list pages, each one a
 * YuyinFrag created with a category number from 1 to 9. initData builds the page array and
 * connects the ViewPager to the TabLayout through the inner adapter, which reads titles from
 * tabsTitle and pages from fragments. initListener records the selected page in currTabIndex. The
 * views are injected by the binding class before these hooks use them.
 */
package com.obsanix.voicefix.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.fragment.YuyinFrag;

/**
 * 本地语音包的列表页面
 */
public class FragMyYuyin extends BaseFragment {
    /**
     * Tab titles in page order; the adapter's page count is this array's length, so it must keep
     * the same size as fragments.
     */
    public static String[] tabsTitle = {"男声", "搞怪","游戏(女)","聊天","呆萌","女朋友","少女","御姐音","方言"};
    @BindView(R.id.tab1)
    TabLayout tabLayout;
    @BindView(R.id.viewpager1)
    ViewPager viewpager;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Index of the visible page; it starts at 0 and is overwritten on every page selection.
     */
    private int currTabIndex = 0;

    private Fragment[] fragments;

    @Override
    protected void initData(View view) {
        tv_title.setText("本地语音包");

        // Page i holds category i + 1; for example, index 2 is YuyinFrag.newInstance(3), shown
        // under the third title.
        fragments = new Fragment[9];
        fragments[0] = YuyinFrag.newInstance(1);
        fragments[1] = YuyinFrag.newInstance(2);
        fragments[2] = YuyinFrag.newInstance(3);
        fragments[3] = YuyinFrag.newInstance(4);
        fragments[4] = YuyinFrag.newInstance(5);
        fragments[5] = YuyinFrag.newInstance(6);
        fragments[6] = YuyinFrag.newInstance(7);
        fragments[7] = YuyinFrag.newInstance(8);
        fragments[8] = YuyinFrag.newInstance(9);
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
                //保存原来的界面
        viewpager.setOffscreenPageLimit(2);
        viewpager.setCurrentItem(currTabIndex);//滑动到此下标item页
        tabLayout.setupWithViewPager(viewpager);
    }

    @OnClick({R.id.iv_return})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_return) {
            getActivity().finish();
        }
    }

    @Override
    protected void initListener() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frg_myyuyin;
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions from 0 to getCount() - 1, which is 0 to 8 here.
            return tabsTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // The count follows tabsTitle, not fragments; with nine entries in each, both arrays
            // cover positions 0 to 8.
            return tabsTitle.length;
        }
    }
}
