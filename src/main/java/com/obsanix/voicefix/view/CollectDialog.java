/*
 * Shows every TypeData row from the LitePal database as a checklist. Each row gives the type's
 * name, a count of the YuyinData entries filed under that type and a checkbox. Ticking a row
 * writes isSelect straight onto the TypeData objects in typeBeans, and callers read the marks back
 * through getTypeList. The "new" and "finish" taps go to the OnDialogClickListener; the dialog
 * does not dismiss itself or save anything. Calling loadTypeData again reloads the rows from the
 * database and puts them in a fresh adapter.
 */
package com.obsanix.voicefix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.YuyinData;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * <p/>
 * 选择收藏类型的弹窗
 */

public class CollectDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so initDialog can inflate the dialog layout.
     */
    private Context mContext;
    private OnDialogClickListener mOnDialogClickListener;
    private ListView lv_mytype;
    private LinearLayout ll_new;
    private Button btn_finish;
    /**
     * The adapter reads this list and also writes each row's isSelect mark into it, so it holds
     * the user's choices.
     */
    private List<TypeData> typeBeans;//所有的类型
    MyTypeAdapter myTypeAdapter;


    public CollectDialog(Context context) {
        super(context, R.style.myDialog);
        mContext = context;
        initDialog();
    }

    /**
     * The content view must be set and lv_mytype found before loadTypeData runs, because
     * loadTypeData attaches the adapter to that ListView.
     */
    private void initDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_yuyin_collect, null);
        setContentView(view);
        lv_mytype = view.findViewById(R.id.lv_mytype);
        ll_new = view.findViewById(R.id.ll_new);
        btn_finish = view.findViewById(R.id.btn_finish);

        loadTypeData();


        ll_new.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }

    /**
     * Replaces typeBeans with newly loaded objects. Marks that were set only in memory on the old
     * objects are not carried over to the new list.
     */
    public void loadTypeData() {
        typeBeans = DataSupport.findAll(TypeData.class);
        myTypeAdapter = new MyTypeAdapter();
        lv_mytype.setAdapter(myTypeAdapter);
    }

    /**
     * Returns the same list the adapter edits, so its isSelect values reflect the checkboxes as
     * they stand now.
     */
    public List<TypeData> getTypeList() {
        return typeBeans;
    }

    /**
     * Runs one query on each call, and getView calls it every time a row is bound. Type 1 also
     * collects entries whose type is 0 or null. So for id 1 the count covers types 1, 0 and null,
     * while for id 3 it covers only type 3. An empty result or a null result gives 0.
     */
    private int loadCollectCount(int id) {
        List<YuyinData> yuyinDatas;
        if (id == 1) {
            yuyinDatas = DataSupport.where("type=" + id + " or type=0 or type is null").find(YuyinData.class);
        } else
            yuyinDatas = DataSupport.where("type=" + id).find(YuyinData.class);
        if (yuyinDatas != null && yuyinDatas.size() > 0)
            return yuyinDatas.size();
        else
            return 0;
    }

    /**
     * Stores the receiver that onClick passes both button taps to; onClick calls it directly.
     */
    public void setDialogClickListener(OnDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }


    @Override
    public void onClick(View v) {
        // Only the two registered views reach this method. Any further action, such as closing the
        // dialog, is left to the listener.
        switch (v.getId()) {
            case R.id.ll_new:
                mOnDialogClickListener.onNewBtnClick();
                break;
            case R.id.btn_finish:
                mOnDialogClickListener.onFinishBtnClick();
                break;
        }
    }

    /**
     * 接口 外部点击调用
     */
    public interface OnDialogClickListener {
        void onNewBtnClick();//新建
        void onFinishBtnClick();//完成
    }


    private class MyTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return typeBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position stands in as the id, not the TypeData's database id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern. Child views are looked up once per inflated row, kept
            // in the row's tag and reused when Android recycles the row.
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.collect_dialog_type_adpater, null);
                holderView.tv_name = convertView.findViewById(R.id.tv_name);
                holderView.tv_count = convertView.findViewById(R.id.tv_count);
                holderView.cb_type = convertView.findViewById(R.id.cb_type);
                holderView.fl_container = convertView.findViewById(R.id.fl_container);
                convertView.setTag(holderView);

            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.tv_name.setText(typeBeans.get(position).getName());
            // The count is shown with the suffix 条 and is queried again each time the row is
            // displayed.
            holderView.tv_count.setText(loadCollectCount(typeBeans.get(position).getId()) + "条");
            // A recycled row shows this type's mark, not the one of the row it showed before.
            holderView.cb_type.setChecked(typeBeans.get(position).isSelect == 1);

            // Both listeners are attached again on every bind. That way a recycled row's handlers
            // refer to the current position rather than the row it showed before.
            holderView.cb_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the CheckBox has already flipped its state, so
                    // isChecked gives the new value.
                    boolean isCheck = ((CheckBox) v).isChecked();
                    if (isCheck) {
                        typeBeans.get(position).setIsSelect(1);
                    } else {
                        typeBeans.get(position).setIsSelect(0);
                    }
                }
            });

            // A final copy so the anonymous listener can reach this row's holder.
            final HolderView finalV = holderView;
            holderView.fl_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the surrounding container flips the checkbox by hand. setChecked
                    // does not trigger the checkbox's click listener, so the mark is also written
                    // here.
                    boolean isCheck = !finalV.cb_type.isChecked();
                    finalV.cb_type.setChecked(isCheck);
                    if (finalV.cb_type.isChecked()) {
                        typeBeans.get(position).setIsSelect(1);
                    } else {
                        typeBeans.get(position).setIsSelect(0);
                    }
                }
            });

            return convertView;
        }

        class HolderView {
            public TextView tv_name;
            public TextView tv_count;
            public CheckBox cb_type;
            public FrameLayout fl_container;
        }
    }
}
