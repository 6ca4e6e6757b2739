/*
 * Search screen that keeps a history of entered keywords in SharedPreferences and opens
 * MyResultYuYinActivity with the chosen keyword as the "key" extra. The history is one string
 * under "goodsname", with keywords joined by "&". Each search appends to it, and the clear button
 * empties the preference file after a confirm dialog. onResume rebuilds the history list from that
 * string, so returning here shows searches made before leaving. onCreate binds the views before
 * setEvent attaches the listeners that use them.
 */
package com.obsanix.voicefix.ui;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;

public class MySearchActivity extends Activity {

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.btn_search)
    Button   btn_search;
    @BindView(R.id.btn_clear)
    Button   btn_clear;
    @BindView(R.id.lv_jilu)
    ListView lv_jilu;
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;
    @BindView(R.id.iv_return)
    ImageView iv_return;
    /**
     * Holds the history split into keywords, in the same order as the list adapter's array. It
     * stays null until the first onResume.
     */
    String historyKeys[]= null;
    private SharedPreferences      sp;

    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        ButterKnife.bind(this);
        App.SetSatus(this);
        sp = getSharedPreferences("lgygoodsname", MODE_PRIVATE);
        editor = sp.edit();
        setEvent();
    }

    protected void setEvent() {
        lv_jilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MySearchActivity.this,MyResultYuYinActivity.class);
                // historyKeys is rebuilt in loadData on every resume, so positions match the adapter's
                // array.
                intent.putExtra("key", historyKeys[position]);
                startActivity(intent);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (et_name.getText().toString().equals("")) {
                    Toast.makeText(MySearchActivity.this, "关键字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: a stored "a" plus a search for "b" gives "a&b". A repeated keyword
                    // is appended again, so duplicates stay in the history, and a keyword that
                    // itself contains "&" comes back as two entries after the split in loadData.
                    if (sp.getString("goodsname", "").equals("")) {
                        editor.putString("goodsname", et_name.getText().toString());
                    } else {
                        editor.putString("goodsname", sp.getString("goodsname", "") + "&" + et_name.getText().toString());
                    }
                    // commit writes synchronously, so the stored history is already updated when
                    // the result screen opens.
                    editor.commit();
                    Intent intent = new Intent(MySearchActivity.this,MyResultYuYinActivity.class);
                    intent.putExtra("key", et_name.getText().toString());
                    startActivity(intent);

                }
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MySearchActivity.this).setTitle("操作提示").setMessage("是否清空历史记录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear removes every key in this preference file, not only "goodsname".
                        // historyKeys and the adapter keep the old entries, but they stay hidden
                        // until the next onResume reloads them.
                        editor.clear();
                        editor.commit();
                        ll_list.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySearchActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * "".split("&") returns one empty string, so an empty history reaches the historyKeys[0] check, not
     * the length check.
     */
    private void loadData () {
        // Example: "a&b" splits into {"a", "b"}, which becomes two rows in that order.
        historyKeys = sp.getString("goodsname", "").split("&");
        if (historyKeys.length > 0) {
            if (historyKeys[0].equals("")) {
                ll_list.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            } else {
                ll_list.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                ArrayAdapter<String> adapter = new ArrayAdapter<String> (MySearchActivity.this, R.layout.sousuohistroy_items,historyKeys);
                lv_jilu.setAdapter(adapter);
            }
        } else {
            ll_list.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }
    }
}
