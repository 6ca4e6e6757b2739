/*
 * Drives a settings-style page whose title, countdown label and switch state initData loads from
 * App, and whose row clicks onClick dispatches by view id to open screens, pick a countdown,
 * share, rate, clear recordings or check for a new version. The version check runs on a
 * GetSoftVersion thread, which fills the shared version, URL and notes fields and then posts a
 * numeric message to mHandler, where a dialog or toast is shown. Clearing recordings deletes the
 * SoundData rows and the files under App.dir, then broadcasts a refresh action.
 */
package com.obsanix.voicefix.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.voicefix.App;
import com.obsanix.voicefix.R;
import com.obsanix.voicefix.base.BaseFragment;
import com.obsanix.voicefix.data.SoundData;
import com.obsanix.voicefix.ui.AboutActivity;
import com.obsanix.voicefix.ui.AdviceActivity;
import com.obsanix.voicefix.ui.CourseActivity;
import com.obsanix.voicefix.ui.YuyinCollectActivity;
import com.obsanix.voicefix.util.Util;
import com.obsanix.voicefix.view.CustomAlertDialog;

import java.io.File;

import org.litepal.crud.DataSupport;

public class FragMore extends BaseFragment implements View.OnClickListener {

    public static final String ARG_PLANET_NUMBER = "planet_number";
    public static final String IS_HISTROY = "ishistory";

    LinearLayout ll_pj;
    LinearLayout rl_myjlsp;
    View rootView;
    private Intent jlIntent;
    String path = null;
    TextView tv_title;
    TextView tv_second;
    Switch switch_mode;

    @Override
    protected void initData(View rootView) {
        tv_title.setText("我的");
        path = App.dir;

        // The stored index is the seconds count: a saved 2 shows as 2S, the same label the picker
        // stored it from.
        tv_second.setText(App.getPlayIndex(getActivity()) + "S");

        if (App.getIsOpenXfcclose(getActivity())){
            switch_mode.setChecked(true);
        }else{
            switch_mode.setChecked(false);
        }

    }

    @Override
    protected void initListener() {
        // A click listener is used rather than a checked-change one, so setChecked in initData
        // does not write the loaded value back; when onClick runs, the switch has already toggled,
        // so isChecked is the new state.
        switch_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_mode.isChecked()){
                    App.setIsOpenXfcclose(getActivity().getApplicationContext(),true);
                }else{
                    App.setIsOpenXfcclose(getActivity().getApplicationContext(),false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_more;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued version-check messages so no dialog or toast is shown for a destroyed
        // fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Depth-first: children are removed before their folder because File.delete fails on a
     * non-empty directory, and the final delete removes the folder or file itself; failures go
     * unreported, since delete just returns false.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Runs only after the user confirms; rows are deleted before files, and if the folder is
     * already gone neither is touched and the user is told it is already clean.
     */
    private void deleteCache() {
        new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                .setMessage("清除所有录音文件后，将无法恢复，是否清除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File dir = new File(path);
                if (dir.exists()) {
                    try {
                        DataSupport.deleteAll(SoundData.class);
                        deleteFile(dir);
                        sendUpdateData();
                        Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "清理失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "已经清理完成", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Reuses the shared result intent, setting its action each time, so any receiver registered
     * for that action can reload its recording list.
     */
    private void sendUpdateData() {
        result.setAction("com.obsanix.voicefix.fragment.recordfrag");
        getActivity().sendBroadcast(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mycollect://我的收藏
                startActivity(new Intent(getActivity(), YuyinCollectActivity.class));
                break;
            case R.id.rl_mycourse://我的课程
                startActivity(new Intent(getActivity(), CourseActivity.class));
                break;

            case R.id.rl_bfdsj:
                // The picker is built once and kept in builder, so later clicks reuse the same
                // items and callback.
                if (builder == null) {
                    builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("悬浮窗倒计时播放时间");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored one-based: tapping 2S gives which 1, stores 2, and sets the
                            // label to items[1], which is 2S.
                            App.setPlayIndex(getActivity(),which + 1);
                            tv_second.setText(items[which]);
                        }
                    });
                }

                builder.show();
                break;

            /*检查新版本*/
            case R.id.rl_checknew://检查新版本
                // The network check runs only when App.isShowAd is set; otherwise the user is told
                // the app is current and no request is made.
                if (App.isShowAd) {
                    new GetSoftVersion().start();
                } else {
                    Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_qchc://清除缓存
                deleteCache();
                break;
            case R.id.rl_about://关于我们
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_share:/*分享*/
                shareMsg(getActivity(), getString(R.string.app_name), "分享", getString(R.string.app_share), null);
                break;
            case R.id.rl_pingjia://评价
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getApplicationInfo().packageName));
                startActivity(intent);
                break;
            case R.id.rl_yjfk://意见反馈
                startActivity(new Intent(getActivity(), AdviceActivity.class));
                break;
            default:
                break;
        }
    }

    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            }
        }
        intent.putExtra("sms_body", msgText);
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * Written by the GetSoftVersion thread and read on the handler's thread by mHandler and
     * updateVersion.
     */
    private String version = "";
    private String URL;
    private String txtcontent;
    private String isOpenCp;
    private String[] versionInfo;
    private String current_version = "";
    /**
     * Built without a Looper argument, so it runs handleMessage on the looper of the thread that
     * constructs the fragment. Message 4 opens the update dialog; 7 dismisses any progress dialog
     * and reports the app is current; 2 only dismisses the progress dialog.
     */
    private Handler mHandler = new Handler() {
        ProgressDialog progressDialog;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    updateVersion(current_version, version);
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "您的版本已经是最新版本", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private class GetSoftVersion extends Thread {
        public GetSoftVersion() {
        }

        @Override
        public void run() {
            Looper.prepare();
            Bundle softVersion = Util.getSoftVersion("https://versions.example/videoxml/sjtpsq.txt");
            // A missing bundle or a Result of 0 ends the thread without posting any message.
            if ((softVersion != null) && (softVersion.containsKey("Result"))) {
                if (softVersion.getString("Result").equals("0")) {
                    return;
                }
                // Read by position: 0 is the remote version, 1 the address the update dialog
                // opens, 2 the notes, and 3, only when present, isOpenCp.
                versionInfo = softVersion.getStringArray("versionInfo");
                URL = versionInfo[1];
                version = versionInfo[0];
                txtcontent = versionInfo[2];

                if (versionInfo.length > 3){
                    isOpenCp = versionInfo[3];
                }

                PackageManager pm = getActivity().getPackageManager();
                PackageInfo packageInfo = null;

                try {
                    packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                current_version = packageInfo.versionName;
                // Both versions are split on dots into three parts; a current part that is not a
                // number counts as 0, so 2.1.beta compares as 2.1.0.
                String[] current_split = current_version.split("\\.");
                String[] split = version.split("\\.");

                int first = 0;
                try {
                    first = Integer.valueOf(current_split[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                int second = 0;
                try {
                    second = Integer.valueOf(current_split[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                int third = 0;
                try {
                    third = Integer.valueOf(current_split[2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Compared from the major part down: against current 1.2.5, remote 1.3.0 posts 4
                // at the minor step; current 2.0.0 against remote 1.9.9 returns at the major step
                // with no message; current 1.2.5 against remote 1.2.3 posts 7, since an equal or
                // higher patch counts as current.
                if (first < Integer.valueOf(split[0])) {
                    mHandler.sendEmptyMessage(4);
                    return;
                } else if (first > Integer.valueOf(split[0])) {
                    return;
                }
                if (second < Integer.valueOf(split[1])) {
                    mHandler.sendEmptyMessage(4);
                    return;
                } else if (second > Integer.valueOf(split[1])) {
                    return;
                } else if (third >= Integer.valueOf(split[2])) {
                    mHandler.sendEmptyMessage(7);
                    return;
                } else {
                    mHandler.sendEmptyMessage(4);
                }
            }
            // Nothing is posted to this thread's looper, so it quits at once and the thread ends.
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * Called from message 4; the right button opens URL in whatever app handles ACTION_VIEW, and
     * touches outside the dialog do not dismiss it.
     */
    private void updateVersion(String current_version, String version) {
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity()) {
            @Override
            public void onRightBtnClick() {
                super.onRightBtnClick();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL));
                startActivity(intent);
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        // Each semicolon in the notes ends a line, so the notes a;b show as a; and b on separate
        // lines.
        dialog.setMsg("当前版本:" + current_version + ", 有新版本:" + version + ", 是否更新？\r\n \r\n更新内容:\r\n" + txtcontent.replace(";", ";\r\n"));
        dialog.show();
    }

    final String[] items = new String[]{"1S", "2S", "3S"};
    AlertDialog.Builder builder;
    final Intent result = new Intent();
    Intent intent;
}
