/*
 * Builds a tabbed pager of category pages from a type list fetched over HTTP. initData starts
 * AsnyLoadType, which shows a loading panel, reads the response as GBK text in the background, and
 * then parses it into mList on the main thread. With at least one entry, it creates one
 * HomeTwoItemFrag per entry, passing that entry's type and using its name as the tab title, and
 * wires them to the ViewPager and TabLayout. Otherwise it shows the no-data panel, and a tap there
 * clears mList and loads again. currTabIndex tracks the selected page so a reload reopens it.
 */
package com.obsanix.voicefix.fragment;

import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.util.NetUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;

/**
 * 首页
 */
    public class HomeTwoFrag extends BaseFragment {

        @BindView(R.id.tabtwo)
        TabLayout tabtwo;
        @BindView(R.id.viewpagertwo)
        ViewPager viewpagertwo;
        @BindView(R.id.ll_nodata)
        LinearLayout ll_nodata;
        @BindView(R.id.ll_loading)
        LinearLayout ll_loading;

        /**
         * Updated by onPageSelected and applied after each successful load. If a reload returns
         * fewer tabs, ViewPager clamps the index to the last page.
         */
        private int currTabIndex = 0;//当前选中页
        /**
         * tabsTwoTitle and fragments are rebuilt together at mList's size, so index j in each
         * refers to the same entry; the pager adapter reads both arrays.
         */
        public String[] tabsTwoTitle;
        private Fragment[] fragments;
        /**
         * Filled by JiexiJson and cleared only by the no-data retry, so a load must start on an
         * empty list, or entries repeat as extra tabs.
         */
        List<TypeData> mList;

        @Override
        protected int getLayoutRes() {
            return R.layout.frag_hometwo;
        }

        @Override
        protected void initData(View view) {
            mList = new ArrayList<TypeData>();
            new AsnyLoadType().execute();
        }


        //异步获取分类信息
        class AsnyLoadType extends AsyncTask<Void, Void, String> {
            /**
             * Runs on the main thread before the fetch, so the loading panel is visible for the
             * whole request.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ll_loading.setVisibility(View.VISIBLE);
            }

            /**
             * Any failure becomes an empty string, which onPostExecute handles like a list with no
             * entries.
             */
            protected String doInBackground(Void... voids) {
                InputStream inputStream = null;
                try {
                    inputStream = NetUtils.getResponse("http://www.voice-api.example/BsqGetType");
                    return NetUtils.inputStreamTOString(inputStream, "gbk");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The loading panel hides first, whatever the outcome.
                ll_loading.setVisibility(View.GONE);
                if (s != null && !s.equals("")) {
                    JiexiJson(s);
                    if (mList.size() > 0) {
                        ll_nodata.setVisibility(View.GONE);
                        tabtwo.setVisibility(View.VISIBLE);
                        viewpagertwo.setVisibility(View.VISIBLE);
                        // For example, a response with three entries gives three tabs titled by
                        // name and three pages, each created with that entry's type.
                        fragments = new Fragment[mList.size()];
                        tabsTwoTitle = new String[mList.size()];
                        for (int j = 0; j < mList.size(); j++) {
                            tabsTwoTitle[j] = mList.get(j).getName();
                            fragments[j] = HomeTwoItemFrag.newInstance(mList.get(j).getType());
                        }
                        // Uses the activity's fragment manager rather than this fragment's child
                        // manager, so the pages are held by the activity.
                        ViewPagerTowAdapter pagerAdapter = new ViewPagerTowAdapter(getActivity().getSupportFragmentManager());
                        viewpagertwo.setAdapter(pagerAdapter);
                        tabtwo.setupWithViewPager(viewpagertwo);
                        // Keeps up to two pages on each side of the current one alive, instead of
                        // the default of one.
                        viewpagertwo.setOffscreenPageLimit(2);
                        viewpagertwo.setCurrentItem(currTabIndex);
                        tabtwo.setupWithViewPager(viewpagertwo);
                    } else {
                        ll_nodata.setVisibility(View.VISIBLE);
                        tabtwo.setVisibility(View.GONE);
                        viewpagertwo.setVisibility(View.GONE);
                    }
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    tabtwo.setVisibility(View.GONE);
                    viewpagertwo.setVisibility(View.GONE);
                }

            }
        }


        /**
         * Appends each array element to mList as a TypeData and returns how many were added. A
         * missing key or a wrong type throws JSONException, which ends the loop and keeps the
         * earlier entries; text that is not a JSON array adds nothing and returns 0.
         */
        private int JiexiJson(String s) {
            int count = 0;
            if (s != null && !"".equals(s)) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    int j = 0;
                    for (; j < jsonArray.length(); j++) {
                        JSONObject obj = jsonArray.getJSONObject(j);
                        TypeData typeData = new TypeData();
                        typeData.setId(obj.getInt("id"));
                        typeData.setName(obj.getString("name"));
                        typeData.setType(obj.getInt("type"));
                        typeData.setRemark(obj.getString("remark"));
                        count++;
                        mList.add(typeData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return count;
        }


        @Override
        protected void initListener() {
            viewpagertwo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
            // Reachable only while the no-data panel is visible. Clearing first keeps the retry
            // from appending to leftover entries.
            ll_nodata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mList != null) {
                        mList.clear();
                    }
                    new AsnyLoadType().execute();
                }
            });
        }

        /**
         * FragmentPagerAdapter keeps each page it creates in the fragment manager and calls
         * getItem only for pages it has not created yet. Positions index the two arrays built in
         * onPostExecute.
         */
        class ViewPagerTowAdapter extends FragmentPagerAdapter {
            public ViewPagerTowAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabsTwoTitle[position];
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return tabsTwoTitle.length;
            }
        }
    }
