/*
 * Lists the collection folders (TypeData rows) with a count of YuyinData rows for each, lets the
 * user add a folder through a dialog, and opens CollectActivity for a tapped folder with its name
 * and id. loadTypeData reads every TypeData row and installs a fresh adapter. It runs on creation,
 * after a successful add, and on resume when the static isShanchu flag is set, which is then
 * cleared.
 */
package com.obsanix.voicefix.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.TypeData;
import com.obsanix.voicefix.data.YuyinData;
import com.obsanix.voicefix.ui.CollectActivity;
import com.obsanix.voicefix.view.MyDialog;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CollectTypeFrag extends BaseFragment {

    @BindView(R.id.btn_add)
    Button btn_add;
    @BindView(R.id.lv_mytype)
    ListView lv_mytype;


    /**
     * Extra keys under which the tapped folder's id and name are passed to CollectActivity.
     */
    public static String COLLECT_TYPE = "collect_type";
    public static String COLLECT_TYPE_NAME = "collect_type_name";
    public static boolean isShanchu = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_collecttype;
    }

    @Override
    protected void initData(View view) {
        loadTypeData();
    }


    /**
     * Rows backing both the adapter and the click handler; list position i is index i here, so
     * replacing this list must be followed by a new or notified adapter.
     */
    private List<TypeData> typeBeans;

    @Override
    protected void initListener() {
        lv_mytype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reassigns the shared intent field on every tap.
                intent = new Intent(getActivity(), CollectActivity.class);
                intent.putExtra(COLLECT_TYPE_NAME, typeBeans.get(i).getName());
                intent.putExtra(COLLECT_TYPE, typeBeans.get(i).getId());
                startActivity(intent);

            }
        });
    }

    View dialogView;
    MyDialog dialong;

    @OnClick({R.id.btn_add})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            // The dialog view and its listeners are built on the first tap only and then reused,
            // so the name field keeps its last text between showings.
            if (dialogView == null) {
                dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_addtype, null);
                Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
                Button btnOk = dialogView.findViewById(R.id.btn_ok);
                final EditText et_name = dialogView.findViewById(R.id.et_name);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialong.dismiss();
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = et_name.getText().toString();
                        // Whitespace-only names are rejected, and a valid name is stored trimmed,
                        // e.g. "  Work " is saved as "Work"; duplicate names are not checked here.
                        if (name != null && !name.trim().equals("")) {
                            //可以添加
                            TypeData typeData = new TypeData();
                            typeData.setName(name.trim());
                            // If the save fails, the dialog stays open with the entered text.
                            if (typeData.save()) {
                                dialong.dismiss();
                                Toast.makeText(getActivity(), "新建成功", Toast.LENGTH_SHORT).show();
                                loadTypeData();
                            } else {
                                Toast.makeText(getActivity(), "新建失败", Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Toast.makeText(getActivity(), "收藏夹名称不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                });

            }
            // MyDialog is created once around the cached view, with the myDialog style.
            if (dialong == null) {
                dialong = new MyDialog(getActivity(), R.style.myDialog, dialogView);
            }
            dialong.show();

        }
    }


    private void loadTypeData() {
        // A new adapter is installed on every load; it reads typeBeans directly for its count and
        // rows.
        typeBeans = DataSupport.findAll(TypeData.class);
        myTypeAdapter = new MyTypeAdapter();
        lv_mytype.setAdapter(myTypeAdapter);
    }

    Intent intent;
    MyTypeAdapter myTypeAdapter;

    private class MyTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return typeBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            HolderView holderView;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.collect_type_adpater, null);
                holderView.tv_name = convertView.findViewById(R.id.tv_name);
                holderView.tv_count = convertView.findViewById(R.id.tv_count);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            holderView.tv_name.setText(typeBeans.get(position).getName());

            // Each bind runs a database query for the folder's count, so scrolling re-queries.
            holderView.tv_count.setText(loadCollectCount(typeBeans.get(position).getId()) + "条");


            return convertView;
        }

        class HolderView {
            public TextView tv_name;
            public TextView tv_count;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isShanchu) {
            loadTypeData();
            // Cleared after reloading so that later resumes skip the database read.
            isShanchu = false;
        }
    }

    /**
     * Counts by loading the matching rows and taking the list size; a null or empty result gives
     * 0.
     */
    private int loadCollectCount(int type) {
        List<YuyinData> yuinDatas;
        // Folder id 1 also claims rows with type 0 or no type: id 1 counts types 1, 0 and null,
        // while id 3 counts only type 3.
        if (type == 1) {
            yuinDatas = DataSupport.where("type=" + type + " or type=0 or type is null").find(YuyinData.class);
        } else {
            yuinDatas = DataSupport.where("type=" + type).find(YuyinData.class);
        }

        if (yuinDatas != null && yuinDatas.size() > 0) {
            return yuinDatas.size();
        }
        return 0;
    }
}
