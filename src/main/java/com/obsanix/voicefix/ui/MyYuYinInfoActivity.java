/*
 * Shows the voices of one small type passed in the launching intent's "data" extra: a collapsing
 * header with the type's image, name and a play count, and a list filled from a network request.
 * initData sets up the header and starts two AsyncTasks. AysncLoadImg blurs the downloaded image
 * into the toolbar background. AsnyLoad fetches a JSON array, parses it into mBeans through
 * JiexiJson and then attaches a fresh RecyclerVocieAdapter. The editor button toggles a selection
 * mode in which rows are checked, counted in deleteCount and, through CollectDialog, saved as
 * YuyinData rows into chosen TypeData folders; mBeans is shared by the adapter and every selection
 * handler, which mark rows by setting isSelect to "1" or "0".
 */
package com.obsanix.voicefix.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.adpater.RecyclerVocieAdapter;
import com.obsanix.voicefix.base.BaseActivity;
import com.obsanix.voicefix.data.SmallTypeData;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.VoiceData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.fragment.CollectTypeFrag;
import com.obsanix.voicefix.util.FileUtil;
import com.obsanix.voicefix.util.GsdFastBlur;
import com.obsanix.voicefix.util.NetUtils;
import com.obsanix.voicefix.view.CollectDialog;
import com.obsanix.voicefix.view.MyDialog;
import com.obsanix.voicefix.view.RoundImageView;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyYuYinInfoActivity extends BaseActivity {
    @BindView(R.id.rl_top)
    LinearLayout rl_top;
    @BindView(R.id.riv_head)
    RoundImageView riv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.xreyclerview)
    RecyclerView xreyclerview;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.progressbar)
    LinearLayout progressbar;
    @BindView(R.id.tv_editor)
    TextView tv_editor;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.btn_delete)
    Button btn_delete;
    @BindView(R.id.bannerContainer)
    ViewGroup bannerContainer;
    /**
     * Type read from the intent extra "data"; the header, both background tasks and the list are
     * only set up when it is non-null.
     */
    SmallTypeData data;
    LinearLayoutManager linearLayoutManager;
    RecyclerVocieAdapter recyclerVocieAdapter;
    /**
     * Rows of the list, appended to by JiexiJson and handed by reference to each adapter; each
     * item's isSelect string holds its selection state.
     */
    private ArrayList<VoiceData> mBeans;
    /**
     * Formats the count in units of ten thousand with at most one decimal digit.
     */
    DecimalFormat df;
    /**
     * Response text written by AsnyLoad on its background thread and parsed later on the UI thread
     * in onPostExecute.
     */
    String reulst;
    /**
     * Layout of the new-folder dialog, inflated on first use and then reused with the same
     * listeners, so the name field keeps the text typed last time.
     */
    View dialogView;
    /**
     * Replaced by a new instance on every showCollectDialog call; the finish callback reads and
     * dismisses the current one.
     */
    CollectDialog collectDialog;

    /**
     * Built once around dialogView and shown again on each later new-folder click.
     */
    MyDialog dialong;

    /**
     * True while rows show checkboxes; passed to the adapter by editor and cancelEditor.
     */
    private boolean isEdit = false;
    /**
     * Toggled by btn_all to decide whether the next press selects or clears every row.
     */
    private boolean isAllSelect = false;
    /**
     * Number of checked rows, shown on btn_delete as "收藏(n)" and required to be non-zero before
     * the collect dialog opens.
     */
    private int deleteCount = 0;


    @Override
    protected void initData() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        toolbar.setTitle("语音包");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing "data" parcel only skips the block below.
        data = getIntent().getExtras().getParcelable("data");
        if (data != null) {
            // Glide fills the round head image, while AysncLoadImg downloads the same image again
            // to blur it for the background.
            Glide.with(MyYuYinInfoActivity.this).load(data.getImg()).into(riv_head);
            new AysncLoadImg().execute();
            tv_name.setText(data.getName());
            df = new DecimalFormat("#.#");
            // The shown count is the stored count plus 1000. Example: 8500 stored gives 9500,
            // shown as "9500次"; 12340 gives 13340, and 13340 / 10000.0 = 1.334 formats with "#.#"
            // to "1.3万次".
            int count = data.getCount() + 1000;
            if (count < 10000) {
                tv_count.setText(count + "次");
            } else {
                tv_count.setText(df.format(count / 10000.0) + "万次");
            }

            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
            mBeans = new ArrayList<>();
            // This adapter is not attached to the RecyclerView; AsnyLoad attaches a new one once
            // rows have arrived.
            recyclerVocieAdapter = new RecyclerVocieAdapter(this, mBeans, data.getName());
            xreyclerview.setLayoutManager(linearLayoutManager);
            startLoad();
        }
        if (App.isShowAd) {

        }
    }


    @Override
    protected void initListener() {
        // The offset is zero when expanded and grows negative while collapsing, hence Math.abs.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Switches past about 83% of the scroll range; with a 600 px range the title
                // changes beyond 500 px. Then the toolbar shows the type name and the header row
                // is hidden. Only a change of state sets the title: setting it asks for a layout,
                // and every layout calls this again.
                if (Math.abs(verticalOffset) > appbar.getTotalScrollRange() / 1.2) {
                    if (data != null && rl_top.getVisibility() == View.VISIBLE) {
                        toolbar.setTitle(data.getName());
                    }
                    rl_top.setVisibility(View.GONE);
                } else if (rl_top.getVisibility() != View.VISIBLE) {
                    toolbar.setTitle("语音包");
                    rl_top.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void startLoad() {
        new AsnyLoad().execute();
    }

    /**
     * Shows the empty view in place of the list and spinner; used both when the request fails and
     * when it yields no rows.
     */
    public void failLoadData() {
        ll_nodata.setVisibility(View.VISIBLE);
        xreyclerview.setVisibility(View.GONE);
        progressbar.setVisibility(View.GONE);

    }

    /**
     * Downloads the type image off the UI thread and, on success, sets a copy blurred with radius
     * 100 as the collapsing toolbar background; any failure leaves the background unchanged.
     */
    private class AysncLoadImg extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        //后台其他线程
        @Override
        protected Bitmap doInBackground(Void... voids) throws NullPointerException {
            String imgUrl = data.getImg();
            Bitmap bitmap = null;
            try {
                // Any exception from the download is swallowed and null is returned, which
                // onPostExecute skips.
                bitmap = FileUtil.getNetPicture(imgUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        //UI线程
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                try {
                    Bitmap blurred = GsdFastBlur.fastblur(MyYuYinInfoActivity.this, bitmap, 100);
                    final BitmapDrawable drawable = new BitmapDrawable(getResources(), blurred);
                    collapsingToolbar.setBackground(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Fetches the voices of the small type: onPreExecute shows only the progress view,
     * doInBackground returns the body or "" on any exception, and onPostExecute fills the list or
     * falls back to the empty view.
     */
    class AsnyLoad extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
            xreyclerview.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The request is keyed by the type's samlltype value, appended as a query parameter.
            String url = "http://api.voice.example/BsqGetVoiceBySamllType?samlltype=" + data.getSamlltype();
            try {
                InputStream inputStream = NetUtils.getResponse(url);
                // The body is decoded as GBK before parsing.
                reulst = NetUtils.inputStreamTOString(inputStream, "gbk");
                return reulst;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty string tells onPostExecute that the request failed.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {

                // Parses the stored reulst, the same text as s, appending rows to mBeans.
                JiexiJson(reulst);
                if (mBeans != null && mBeans.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    xreyclerview.setVisibility(View.VISIBLE);
                    // A new adapter over the now filled mBeans is attached; its checkbox listener
                    // keeps deleteCount in step with the rows marked "1".
                    recyclerVocieAdapter = new RecyclerVocieAdapter(MyYuYinInfoActivity.this, mBeans, data.getName());
                    xreyclerview.setAdapter(recyclerVocieAdapter);
                    recyclerVocieAdapter.setMyCheckOnClickListener(new RecyclerVocieAdapter.MyCheckOnClickListener() {
                        @Override
                        public void onClick(CheckBox box, int position) {
                            // The box is toggled here, so isChecked below reports the new state.
                            box.setChecked(!box.isChecked());
                            if (box.isChecked()) {
                                mBeans.get(position).setIsSelect("1");
                                deleteCount++;
                                btn_delete.setText("收藏(" + deleteCount + ")");
                            } else {
                                mBeans.get(position).setIsSelect("0");
                                // Unchecking never takes the counter below zero: at 0 the label
                                // simply drops the count.
                                if (deleteCount == 0) {
                                    btn_delete.setText("收藏");
                                } else {
                                    deleteCount--;
                                    btn_delete.setText("收藏(" + deleteCount + ")");
                                }
                            }
                        }

                        @Override
                        public void delete() {
                            // Only raises the CollectTypeFrag.isShanchu flag, as the save paths
                            // below also do.
                            CollectTypeFrag.isShanchu = true;
                        }
                    });
                } else {
                    // A response with no parsable rows shows the empty view without the toast used
                    // for a failed request.
                    failLoadData();
                }

            } else {
                failLoadData();
                Toast.makeText(MyYuYinInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Expects a top-level JSON array of objects with keys id, word, type, path, smalltype,
     * creattime and remark; each parsed object is appended to mBeans and counted. A missing key or
     * malformed entry throws JSONException, which ends parsing there but keeps the rows added
     * before it. Returns 0 for null or empty input; the caller checks mBeans instead of the count.
     */
    private int JiexiJson(String json) throws NullPointerException {
        int count = 0;
        if (json == null || "".equals(json)) {
            return count;
        }

        // 解析json
        JSONArray array;
        try {
            array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // This local VoiceData shadows the data field inside the loop.
                VoiceData data = new VoiceData();
                data.setId(object.getInt("id"));
                data.setWord(object.getString("word"));
                data.setType(object.getInt("type"));
                data.setPath(object.getString("path"));
                data.setSamlltype(object.getInt("smalltype"));
                data.setCreattime(object.getString("creattime"));
                data.setRemark(object.getString("remark"));
                count++;
                mBeans.add(data);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return count;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.act_myyuyininfo;
    }

    /**
     * Leaves selection mode: resets the counter, marks every row "0", hides the action bar and
     * redraws the list; callers set the tv_editor label.
     */
    public void cancelEditor() {
        isEdit = false;
        deleteCount = 0;
        if (recyclerVocieAdapter != null) {
            for (int i = 0; i < mBeans.size(); i++) {
                mBeans.get(i).setIsSelect("0");
            }
        }
        ll_delete.setVisibility(View.GONE);
        if (recyclerVocieAdapter != null) {
            recyclerVocieAdapter.setIsEditor(isEdit);
            recyclerVocieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Enters selection mode with the counter and label at 0; rows keep whatever marks they had,
     * which cancelEditor clears on the way out.
     */
    public void editor() {
        isEdit = true;
        deleteCount = 0;
        btn_delete.setText("收藏(" + deleteCount + ")");
        ll_delete.setVisibility(View.VISIBLE);
        if (recyclerVocieAdapter != null) {
            recyclerVocieAdapter.setIsEditor(isEdit);
            recyclerVocieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * tv_editor switches selection mode, btn_all selects or clears every row, and btn_delete opens
     * the collect dialog only when rows are counted and the list is not empty.
     */
    @OnClick({R.id.tv_editor, R.id.btn_all, R.id.btn_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_editor:
                if (isEdit) {
                    tv_editor.setText("批量收藏");
                    cancelEditor();
                } else {
                    tv_editor.setText(" 取消 ");
                    editor();
                }
                break;
            case R.id.btn_all:
                if (recyclerVocieAdapter != null) {
                    if (!isAllSelect) {
                        for (int i = 0; i < mBeans.size(); i++) {
                            mBeans.get(i).setIsSelect("1");
                        }
                        btn_all.setText("全不选");
                        // Selecting all sets the counter to the adapter's item count, so 12 rows
                        // give the label "收藏(12)".
                        deleteCount = recyclerVocieAdapter.getItemCount();
                        btn_delete.setText("收藏" + "(" + deleteCount + ")");

                    } else {
                        for (int i = 0; i < mBeans.size(); i++) {
                            mBeans.get(i).setIsSelect("0");
                        }
                        btn_all.setText("全选");
                        deleteCount = 0;
                        btn_delete.setText("收藏(0)");
                    }
                    // The flag flips after either branch, so the next press does the opposite.
                    isAllSelect = !isAllSelect;
                    recyclerVocieAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:
                if (deleteCount != 0) {
                    if (recyclerVocieAdapter != null && recyclerVocieAdapter.getItemCount() > 0) {
                        showCollectDialog();
                    }
                }
                break;
        }
    }

    /**
     * Builds a new CollectDialog each time. Its new-folder button opens a second dialog that saves
     * a TypeData and reloads the collect dialog's folder list; its finish button saves each
     * selected voice into every folder marked in the dialog.
     */
    private void showCollectDialog() {
        collectDialog = new CollectDialog(this);
        collectDialog.setDialogClickListener(new CollectDialog.OnDialogClickListener() {
            @Override
            public void onNewBtnClick() {
                // The layout and its listeners are set up only once; the listeners capture et_name
                // from this single layout.
                if (dialogView == null) {
                    dialogView = LayoutInflater.from(MyYuYinInfoActivity.this).inflate(R.layout.dialog_addtype, null);
                    final Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
                    final Button okButton = dialogView.findViewById(R.id.btn_ok);
                    final EditText et_name = dialogView.findViewById(R.id.et_name);
                    // The name field starts with the current type's name.
                    et_name.setText(data.getName());
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialong.dismiss();
                        }
                    });
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String name = et_name.getText().toString();
                            // Blank or whitespace-only names are rejected with a toast; an
                            // accepted name is saved trimmed.
                            if (name == null || name.trim().equals("")) {
                                Toast.makeText(MyYuYinInfoActivity.this, "收藏夹名称不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            TypeData typeData = new TypeData();
                            typeData.setName(name.trim());
                            boolean isSuccess = typeData.save();
                            if (isSuccess) {
                                dialong.dismiss();
                                Toast.makeText(MyYuYinInfoActivity.this, "新建成功", Toast.LENGTH_SHORT).show();
                                // Reloading lets the new folder appear in the open collect dialog.
                                collectDialog.loadTypeData();
                                CollectTypeFrag.isShanchu = true;
                            } else {
                                Toast.makeText(MyYuYinInfoActivity.this, "新建失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                if (dialong == null) {
                    dialong = new MyDialog(MyYuYinInfoActivity.this, R.style.myDialog, dialogView);
                }
                dialong.show();
            }

            @Override
            public void onFinishBtnClick() {
                // Every folder with isSelect == 1 receives the selected voices. folderChosen records
                // whether any folder was chosen.
                List<TypeData> selectlist = collectDialog.getTypeList();
                boolean folderChosen = false;
                if (selectlist != null && selectlist.size() != 0) {
                    for (int i = 0; i < selectlist.size(); i++) {
                        TypeData selectData = selectlist.get(i);
                        if (selectData.isSelect == 1) {
                            folderChosen = true;
                            ArrayList<VoiceData> lists = new ArrayList<>();
                            for (int j = 0; j < mBeans.size(); j++) {
                                VoiceData voiceData = mBeans.get(j);
                                // Rows are matched by calling equals on isSelect, so each row's
                                // isSelect must be set.
                                if (voiceData.isSelect.equals("1")) {
                                    //保存语音
                                    boolean isSUccess = saveYuyin(voiceData.getWord(), voiceData.getPath(), selectData.getId());
                                    if (isSUccess) {
                                        lists.add(voiceData);
                                        // A row that saved stays marked, so the next chosen folder
                                        // gets it too; one that failed is unmarked and skipped for
                                        // later folders. Example: with folders A and B chosen, a
                                        // voice that fails to save into A is not tried for B.
                                        mBeans.get(j).setIsSelect("1");
                                    } else {
                                        mBeans.get(j).setIsSelect("0");
                                    }
                                }
                            }
                        }
                    }
                }
                CollectTypeFrag.isShanchu = true;
                // With no folder chosen the collect dialog stays open so the user can pick one; the
                // selection, the counter and edit mode stay as they are, so that retry saves them.
                if (folderChosen) {
                    // Edit mode ends and the counter resets; cancelEditor clears the selection once
                    // every chosen folder has it.
                    deleteCount = 0;
                    btn_delete.setText("收藏");
                    if (recyclerVocieAdapter != null) {
                        recyclerVocieAdapter.getYuyinData();
                        recyclerVocieAdapter.notifyDataSetChanged();
                    }
                    tv_editor.setText("批量收藏");
                    cancelEditor();
                    Toast.makeText(MyYuYinInfoActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    collectDialog.dismiss();
                } else {
                    Toast.makeText(MyYuYinInfoActivity.this, "请选择收藏夹", Toast.LENGTH_SHORT).show();
                }
            }
        });
        collectDialog.setCanceledOnTouchOutside(true);
        collectDialog.show();
    }

    /**
     * Stores one voice as a YuyinData row under folder typeID, with raw 0 and the time in whole
     * seconds, so 12345678 ms gives "12345". Returns the result of save and raises the
     * CollectTypeFrag flag on success.
     */
    private boolean saveYuyin(String word, String path, int typeID) {
        final YuyinData data = new YuyinData();
        data.setName(word);
        data.setRaw(0);
        data.setPath(path);
        data.setType(typeID);
        data.setTime(System.currentTimeMillis() / 1000 + "");
        boolean isSave = data.save();
        if (isSave) {
            CollectTypeFrag.isShanchu = true;
        }
        return isSave;
    }
}
