/*
 * Search screen that takes a keyword, keeps the search history in shared preferences and opens
 * MyResultYuYinActivity with the chosen keyword as the "key" extra. The history is one string
 * under "goodsname" with entries joined by "&". Each search appends to it, and onResume splits it
 * again to fill the list. Clearing removes every entry in the preference file.
 */
package com.obsanix.voicefix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

public class MySearchActivity extends Activity {

    EditText et_name;

    Button btn_search;
    Button btn_clear;
    ListView lv_jilu;
    LinearLayout ll_list;
    TextView tv_nodata;
    ImageView iv_return;

    private SharedPreferences sp;
    /* 修改sp文件必需的类 */
    private SharedPreferences.Editor editor;
    /**
     * 历史记录
     */
    String[] historyKeys = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        ButterKnife.bind(this);
        App.SetSatus(this);
        // Both the history and the clear action use this one private file.
        sp = getSharedPreferences("lgygoodsname", MODE_PRIVATE);
        editor = sp.edit();// 获取编辑器
        setEvent();
    }

    protected void setEvent() {
        lv_jilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(MySearchActivity.this,
                        MyResultYuYinActivity.class);
                // historyKeys is the same array given to the adapter, so position maps straight to a
                // keyword.
                intent.putExtra("key", historyKeys[position]);
                startActivity(intent);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; text made only of spaces is stored and
                // searched.
                if (et_name.getText().toString().equals("")) {
                    Toast.makeText(MySearchActivity.this, "关键字不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else {

                    // The first entry is stored bare and later ones are appended after "&":
                    // searching "a" then "b" stores "a&b". Repeats are kept, and a keyword
                    // containing "&" comes back as two entries.
                    if (sp.getString("goodsname", "").equals("")) {
                        editor.putString("goodsname", et_name.getText()
                                .toString());
                    } else {
                        editor.putString(
                                "goodsname",
                                sp.getString("goodsname", "") + "&"
                                        + et_name.getText().toString());
                    }

                    editor.commit();
                    Intent intent = new Intent(MySearchActivity.this,
                            MyResultYuYinActivity.class);
                    intent.putExtra("key", et_name.getText().toString());
                    startActivity(intent);
                }
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MySearchActivity.this).setTitle("操作提示")
                        .setMessage("是否清空历史记录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // clear() removes every key in the file, not only "goodsname".
                                editor.clear();
                                editor.commit();
                                // The list is hidden rather than emptied; its adapter is replaced
                                // on the next onResume.
                                ll_list.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                            }

                        }).setNegativeButton("取消", null).create().show();
            }
        });

        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows a search made here once the user returns from the
        // results screen.
        loadData();
    }

    private void loadData() {
        // Splitting an empty string gives [""], length 1, so an empty history is caught by the
        // check on the first element, not by the length.
        historyKeys = sp.getString("goodsname", "").split("&");
        if (historyKeys.length > 0) {
            if (historyKeys[0].equals("")) {
                ll_list.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            } else {
                ll_list.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.sousuohistroy_items, historyKeys);
                lv_jilu.setAdapter(adapter);
            }
        } else {
            ll_list.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }

    }

}
