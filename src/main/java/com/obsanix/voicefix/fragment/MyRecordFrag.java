/*
 * Builds a titled screen with two tabs that page between a CollectTypeFrag and a RecordFrag.
 * initData creates both page fragments up front and hands them to a FragmentPagerAdapter on the
 * ViewPager, then links the TabLayout so the tab titles come from tabsTitle. initListener keeps
 * currTabIndex in step with the selected page.
 */
package com.obsanix.voicefix.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseFragment;

public class MyRecordFrag extends BaseFragment {


    @Override
    protected int getLayoutRes() {
        return R.layout.frg_myrecord;
    }

    ViewPager viewpager;
    TabLayout tabLayout;
    TextView tv_title;


    /**
     * Tab titles in the same order as fragments. getCount uses this array's length, so it must
     * match the two-element fragments array.
     */
    private String[] tabsTitle = {"收藏", "我的录音"};
    private Fragment[] fragments;
    /**
     * Updated whenever a page is selected. initData opens the pager on this index.
     */
    private int currTabIndex = 0;


    RecordFrag recordFrag;

    @Override
    protected void initData(View view) {
        tv_title.setText("我的记录");
        fragments = new Fragment[2];
        fragments[0] = new CollectTypeFrag();
        recordFrag = new RecordFrag();
        fragments[1] = recordFrag;
        // Pages are managed by this fragment's child fragment manager, so they follow its view.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        // With only two pages, a limit of 2 keeps both page fragments attached while the user
        // switches tabs.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setCurrentItem(currTabIndex);
        tabLayout.setupWithViewPager(viewpager);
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


    /**
     * Returns the pre-built fragments by position. FragmentPagerAdapter only calls getItem for a
     * page its fragment manager does not already hold.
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
            return tabsTitle.length;
        }

    }
}
