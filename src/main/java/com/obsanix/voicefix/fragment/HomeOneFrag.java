/*
 * Fills three grids of voice items, each from its own HTTP endpoint, and routes taps to a detail
 * screen or a list screen. initData styles the pull-to-refresh spinner, calls startLoad, and
 * builds two intents that later taps reuse. startLoad swaps in three new empty lists and starts
 * one AsyncTask per grid. Each task reads its response as GBK text off the main thread, then on
 * the main thread parses it into its list with JiexiJson and gives the grid a new
 * MyGridViewAdapter when that list is non-empty. Pulling to refresh repeats startLoad.
 */
package com.obsanix.voicefix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.ui.MyResultYuYinActivity;
import com.obsanix.voicefix.ui.MyYuYinInfoActivity;
import com.obsanix.voicefix.util.NetUtils;
import com.obsanix.voicefix.view.GridViewForScrollView;
import com.obsanix.voicefix.view.RoundImageView;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;
import butterknife.OnClick;

public class HomeOneFrag extends BaseFragment {

    private String TAG = "RewardVideoAD";
    @BindView(R.id.swipeRefreshView)
    SwipeRefreshLayout swipeRefreshView;

    /**
     * All three grids share one adapter class and one click rule; they differ only in the list and
     * the endpoint behind them.
     */
    @BindView(R.id.gd_zx)
    GridViewForScrollView zxgridview;
    MyGridViewAdapter zxAdapter;
    @BindView(R.id.gd_tj)
    GridViewForScrollView tjgridview;
    MyGridViewAdapter tjAdapter;
    @BindView(R.id.gd_ph)
    GridViewForScrollView phgridview;
    MyGridViewAdapter phAdapter;
    /**
     * Built once in initData and reused for every header tap; onClick overwrites both flag and
     * title before each start, so values from an earlier tap never carry into the next launch.
     */
    Intent moreIntent;
    /**
     * Reused for every item tap in all three grids; putExtras merges the new bundle into the
     * intent, replacing the previous "data" extra with the tapped item.
     */
    Intent sIntent;
    /**
     * Each async load appends into whatever list is in its field when it finishes, so startLoad
     * must put fresh lists in place before it starts the tasks.
     */
    private ArrayList<SmallTypeData> mZxBeans;
    private ArrayList<SmallTypeData> mtjBeans;
    private ArrayList<SmallTypeData> mpgBeans;

    boolean adLoaded;

    private int mCurrentSmallType;

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_homeone;
    }

    /**
     * Starting the loads before the intents exist is fine, because the intents are only read by
     * tap handlers, and those run on the main thread after this method returns.
     */
    @Override
    protected void initData(View view) {
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        startLoad();
        moreIntent=new Intent(getActivity(), MyResultYuYinActivity.class);
        sIntent=new Intent(getActivity(), MyYuYinInfoActivity.class);
        boolean isShowAd = App.isShowAd;
    }


    /**
     * Each task clears the refresh spinner in its own onPostExecute, so the spinner stops when the
     * first of the three finishes, not when all are done.
     */
    private void startLoad() {
        mZxBeans = new ArrayList<SmallTypeData>();
        mtjBeans = new ArrayList<SmallTypeData>();
        mpgBeans = new ArrayList<SmallTypeData>();
        new AsnyZxLoad().execute();
        new AsnyTjLoad().execute();
        new AsnyPhLoad().execute();
    }

    @Override
    protected void initListener() {
        // A pull-to-refresh reloads all three grids from scratch.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startLoad();
            }
        });
        zxgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item the grid shows: a refresh replaces the three lists before its loads end,
                // and a failed load leaves the grid on the old ones.
                SmallTypeData smallTypeData= (SmallTypeData) adapterView.getItemAtPosition(i);
                // With ads enabled, a locked item (islock 1) opens only once String.valueOf of its
                // smalltype is found in the saved unlock record; otherwise the tap does nothing.
                // With ads off, every item opens.
                if (App.isShowAd){
                    if(smallTypeData.getIslock() != 1
                            || App.getSaveSmalltypeId(getActivity()).contains(String.valueOf(smallTypeData.getSamlltype()))){
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("data",smallTypeData);
                        sIntent.putExtras(bundle);
                        startActivity(sIntent);
                    }

                }else{
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("data",smallTypeData);
                    sIntent.putExtras(bundle);
                    startActivity(sIntent);
                }
            }
        });

        // Same gate as the zx grid: while ads are shown, locked items open only after they have
        // been unlocked.
        tjgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SmallTypeData smallTypeData= (SmallTypeData) adapterView.getItemAtPosition(i);
                if (App.isShowAd){
                    if(smallTypeData.getIslock() != 1
                            || App.getSaveSmalltypeId(getActivity()).contains(String.valueOf(smallTypeData.getSamlltype()))){
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("data",smallTypeData);
                        sIntent.putExtras(bundle);
                        startActivity(sIntent);
                    }

                }else{
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("data",smallTypeData);
                    sIntent.putExtras(bundle);
                    startActivity(sIntent);
                }
            }
        });
        // Same gate again, for the ph grid.
        phgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SmallTypeData smallTypeData= (SmallTypeData) adapterView.getItemAtPosition(i);
                if (App.isShowAd){
                    if(smallTypeData.getIslock() != 1
                            || App.getSaveSmalltypeId(getActivity()).contains(String.valueOf(smallTypeData.getSamlltype()))){
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("data",smallTypeData);
                        sIntent.putExtras(bundle);
                        startActivity(sIntent);
                    }
                }else{
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("data",smallTypeData);
                    sIntent.putExtras(bundle);
                    startActivity(sIntent);
                }
            }
        });

    }

    //异步加载最新数据
    class AsnyZxLoad extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. Any network or decoding failure is printed and turned into an
         * empty string, which onPostExecute treats as no data.
         */
        protected String doInBackground(Void... voids) {
            InputStream inputStream = null;
            try {
                // Requests the first page of six items.
                inputStream = NetUtils.getResponse("http://www.voice-api.example/BsqGetNewYuyin?p=1&psize=6");
                return NetUtils.inputStreamTOString(inputStream, "gbk");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Runs on the main thread. An empty or unparsable response leaves the grid's current
         * adapter in place, and the spinner is cleared in every case.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s!=null&&!s.equals("")){
                JiexiJson(s,mZxBeans);
                // Only a non-empty result replaces the adapter, so a valid but empty array does
                // not blank a grid that already shows items.
                if (mZxBeans != null && mZxBeans.size() > 0) {
                    zxAdapter = new MyGridViewAdapter(getActivity(), mZxBeans);
                    zxgridview.setAdapter(zxAdapter);
                }
            }
            swipeRefreshView.setRefreshing(false);
        }
    }

    //异步加载推荐数据
    class AsnyTjLoad extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same flow as the zx load, but against the tj endpoint.
         */
        protected String doInBackground(Void... voids) {
            InputStream inputStream = null;
            try {
                inputStream = NetUtils.getResponse("http://www.voice-api.example/BsqGetTuijianYuyin?p=1&psize=6");
                return NetUtils.inputStreamTOString(inputStream, "gbk");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Same handling as the zx result: a new adapter only for a non-empty list, and the spinner
         * cleared either way.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s!=null&&!s.equals("")){
                JiexiJson(s,mtjBeans);
                if (mtjBeans != null && mtjBeans.size() > 0) {
                    tjAdapter = new MyGridViewAdapter(getActivity(), mtjBeans);
                    tjgridview.setAdapter(tjAdapter);
                }
            }
            swipeRefreshView.setRefreshing(false);
        }
    }
    //异步加载人气数据
    class AsnyPhLoad extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same flow as the zx load, but against the ph endpoint.
         */
        protected String doInBackground(Void... voids) {
            InputStream inputStream = null;
            try {
                inputStream = NetUtils.getResponse("http://www.voice-api.example/BsqGetCountYuyin?p=1&psize=6");
                return NetUtils.inputStreamTOString(inputStream, "gbk");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Same handling as the other two results, applied to the ph grid.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s!=null&&!s.equals("")){
                JiexiJson(s, mpgBeans);
                if (mpgBeans != null && mpgBeans.size() > 0) {
                    phAdapter = new MyGridViewAdapter(getActivity(), mpgBeans);
                    phgridview.setAdapter(phAdapter);
                }
            }
            swipeRefreshView.setRefreshing(false);
        }
    }

    /**
     * Appends one SmallTypeData per element of a top-level JSON array to listData and never clears
     * the list. Every key read here is required: a missing key or a wrong type throws
     * JSONException, which ends the loop, so elements before the bad one stay added and the rest
     * are dropped. Text that is not a JSON array adds nothing.
     */
    private void JiexiJson(String s, ArrayList<SmallTypeData> listData){
        if (s != null && !"".equals(s)) {
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject obj = jsonArray.getJSONObject(j);
                    SmallTypeData smallTypeData = new SmallTypeData();
                    smallTypeData.setId(obj.getInt("id"));
                    smallTypeData.setName(obj.getString("name"));
                    smallTypeData.setType(obj.getInt("type"));
                    smallTypeData.setSamlltype(obj.getInt("smalltype"));
                    smallTypeData.setIstuijian(obj.getInt("istuijian"));
                    smallTypeData.setCount(obj.getInt("count"));
                    smallTypeData.setIslock(obj.getInt("islock"));
                    smallTypeData.setImg(obj.getString("img"));
                    smallTypeData.setRemark(obj.getString("remark"));
                    listData.add(smallTypeData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The generated binding class attaches this method to the three header views. Any other id
     * falls through the switch and does nothing.
     */
    @OnClick({R.id.tv_zx, R.id.tv_tj, R.id.tv_ph})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zx:
                // Each header opens the same list screen: flag picks the listing and title labels
                // it: tj passes flag 3 (recommended), ph flag 4 (by play count, as the ranking grid).
                moreIntent.putExtra("flag",2);
                moreIntent.putExtra("title","最新");
                startActivity(moreIntent);
                break;
            case R.id.tv_tj:
                moreIntent.putExtra("flag",3);
                moreIntent.putExtra("title","热点");
                startActivity(moreIntent);
                break;
            case R.id.tv_ph:
                moreIntent.putExtra("flag",4);
                moreIntent.putExtra("title","排行");
                startActivity(moreIntent);
                break;
        }
    }

    /**
     * Shows a fixed list. It never changes the list itself; a reload installs a new adapter
     * instead of notifying this one.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        Context mctx;
        ArrayList<SmallTypeData> mList;
        DecimalFormat  df;
        public MyGridViewAdapter(Context mctx,ArrayList<SmallTypeData> list) {
            this.mctx = mctx;
            this.mList = list;
            // "#.#" keeps at most one decimal and drops a trailing zero, so 1.0 formats as "1".
            df = new DecimalFormat("#.#");
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        /**
         * Inflates a cell once and caches its child views in a ViewHolder stored as the tag.
         * Recycled cells reuse that holder, so every field, including the lock badge's visibility,
         * is set again on each call.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LinearLayout.inflate(mctx, R.layout.adapter_smalltype, null);
                viewHolder.iv_head = view.findViewById(R.id.iv_head);
                viewHolder.tv_name = view.findViewById(R.id.tv_name);
                viewHolder.tv_count=view.findViewById(R.id.tv_count);
                viewHolder.iv_islock=view.findViewById(R.id.iv_islock);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            SmallTypeData mSmallTypeData=mList.get(i);
            // Glide ties each request to its target view, so loading into a recycled cell replaces
            // that cell's earlier image request.
            Glide.with(mctx).load(mSmallTypeData.getImg()).into(viewHolder.iv_head);
            viewHolder.tv_name.setText(mSmallTypeData.getName());
            //设置播放量初始值
            int count=1000+mSmallTypeData.getCount();
            // The shown count is the server value plus 1000. For example, 500 shows "1500次"; 8999
            // gives 9999 and still shows "9999次"; 9000 gives 10000 and shows "1万次"; 12345 gives
            // 13345, and 1.3345 formats to "1.3万次".
            if (count<10000){
                viewHolder.tv_count.setText(count+"次");
            }else{
                viewHolder.tv_count.setText(df.format(count/10000.0)+"万次");
            }

            //显示的是是否加锁
            if (App.isShowAd){
                //查询是否被解锁
                if(mSmallTypeData.getIslock() == 1){
                    // Reached only when ads are on and islock is 1. The badge hides once the
                    // item's smalltype is in the saved unlock record, using the same test as the
                    // tap gate in initListener.
                    if(App.getSaveSmalltypeId(mctx).contains(String.valueOf(mSmallTypeData.getSamlltype()))){
                        viewHolder.iv_islock.setVisibility(View.GONE);
                    }else{
                        viewHolder.iv_islock.setVisibility(View.VISIBLE);
                    }
                }else{
                    viewHolder.iv_islock.setVisibility(View.GONE);
                }
            }else{
                viewHolder.iv_islock.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Holds the cached child views of one cell, stored as that cell's tag.
         */
        class ViewHolder {
            public RoundImageView iv_head ;
            public TextView tv_name;
            public TextView tv_count;
            public ImageView iv_islock;
        }
    }
}
