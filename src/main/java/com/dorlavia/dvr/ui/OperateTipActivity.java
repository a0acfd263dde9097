/*
 * Modal tip screen whose text and buttons are picked by the tipType intent extra. Every exit
 * through a button or the back key ends with result code 3 and a boolean val extra: true only for
 * the yes button. While open it hears socket, SD card, format, fsck and update broadcasts through
 * OperateTipReceiver, registered in onCreate and unregistered in onDestroy. The static fields
 * hideTipAgain and firmwareVersion carry the don't-show-again choice and the offered firmware
 * version beyond this activity.
 */
package com.dorlavia.dvr.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.MessageFormat;

public class OperateTipActivity extends Activity implements View.OnClickListener {
    private TextView yesButton = null;
    TextView noButton = null;
    TextView mContent = null;
    CheckBox mCheckBox = null;
    private LinearLayout noLayout = null;
    LinearLayout yesLayout = null;
    ProgressBar mProgress = null;

    /**
     * Set once in onCreate from the intent; it decides the layout and, for type 4, whether the
     * back key is swallowed.
     */
    int tipType = 0;
    private String message = null;

    /**
     * Reset to false for type 5 just before the upgrade status query is sent.
     */
    boolean statusPending = false;
    boolean formatting = true;

    /**
     * Becomes true only for type 3 with status noSDcard.
     */
    boolean noSdCard = false;

    /**
     * Shared socket service; in this class it sends only the upgrade status query for type 5.
     */
    SocketService mSocketService = SocketService.getInstance();

    /**
     * Static, so the version offered by a type 25 or 27 tip outlives the activity; type 25 stores
     * only the part before the first '('.
     */
    public static String firmwareVersion = "";

    /**
     * Reset to false each time a tip with the don't-show-again checkbox, type 14 or 27, opens.
     */
    public static boolean hideTipAgain;
    public static boolean getHideTipAgain() {
        return hideTipAgain;
    }
    /**
     * Built with this activity so the receiver can reach this tip's views and fields.
     */
    BroadcastReceiver mReceiver = new OperateTipReceiver(this);

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        // A view other than the two buttons still finishes with result code 3 but puts no val
        // extra.
        switch (v.getId()) {
            case R.id.yes:
                //“确定”& “上一个”按钮
                mIntent.putExtra("val", true);
                break;
            case R.id.no:
                //“取消”& “下一个”按钮
                mIntent.putExtra("val", false);
                break;
            default:
                break;
        }
        // The same result code is used for every choice, so callers must read val to tell yes from
        // no.
        setResult(3, mIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operate_tip_activity);
        // Broadcasts are delivered on the main thread, which is busy running onCreate, so the
        // receiver cannot run before the views below are looked up.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SOCKET_DISCONNECT");
        filter.addAction("app_enter_background");
        filter.addAction("ACTION_IPCAMERA_SETTING");
        filter.addAction("CMD_Control_Sdcard_Unmount");
        filter.addAction("CMD_Control_Sdcard_Status_Unmount");
        filter.addAction("CMD_FORMAT_START");
        // Action strings must match exactly, trailing colon included.
        filter.addAction("CMD_Fsck_SDCard:");

        //软件升级
        filter.addAction("ACTION_CHECKED_NEW_VERSION");
        filter.addAction("ACTION_UNCHECKED_NEW_VERSION");
        filter.addAction("ACTION_CHECKED_SAME_VERSION");
        filter.addAction("ACTION_CHENKED_WIFI_CAN_NOT_USE");
        filter.addAction("ACTION_CAM_UPDATE_APP");
        filter.addAction("ACTION_CAN_UPDATE_MOBILE_TYPE");
        filter.addAction("ACTION_CAN_NOT_UPDATE_APP");
        filter.addAction("ACTION_NO_APP_NEW_VERSION");

        filter.addAction("ACTION_UPDATE_FIRMWARE_DOWNLOAD_PROGRESS");
        filter.addAction("ACTION_UPDATE_FIRMWARE_DOWNLOAD_FINISHED");
        filter.addAction("ACTION_FIRMWARE_TRANSFER_PROGRESS");
        filter.addAction("ACTION_FIRMWARE_TRANSFER_FINISHED");
        filter.addAction("ACTION_FIRMWARE_TRANSFER_FAILED");

        registerReceiver(mReceiver, filter);

        noLayout = (LinearLayout) findViewById(R.id.ll_no);
        yesLayout = (LinearLayout) findViewById(R.id.ll_yes);

        mCheckBox = (CheckBox) findViewById(R.id.isHide);
        mCheckBox.setOnCheckedChangeListener(new OperateTipCheckListener(this));

        yesButton = (TextView) findViewById(R.id.yes);
        yesButton.setOnClickListener(this);
        noButton = (TextView) findViewById(R.id.no);
        noButton.setOnClickListener(this);

        mProgress = (ProgressBar) findViewById(R.id.progress);

        mContent = (TextView) findViewById(R.id.content);
        // A missing extra gives 1, the disconnect question.
        tipType = getIntent().getIntExtra("tipType", 1);

        // Types that hide yesLayout keep only the no button with new text, so pressing it reports
        // val false even when it reads yes. Types 10, 19 and 29 are not handled and keep the
        // inflated layout.
        if (1 == tipType) {
            //提示是否断开连接
            mContent.setText(R.string.do_disconnect);
        } else if (2 == tipType) {
            //提示是否清空缓存文件夹
            mContent.setText(R.string.clear_cache_msg);
        } else if (12 == tipType) {
            //提示清空缓存文件夹完成
            mContent.setText(R.string.clear_cache_finish);
            noButton.setText(R.string.yes);
            yesLayout.setVisibility(View.GONE);
        } else if (3 == tipType) {
            //提示是否格式化内存卡
            String status = getIntent().getStringExtra("status");
            // The status extra must be present, since a switch on a null String throws
            // NullPointerException; a status other than the three below leaves the content text as
            // inflated.
            switch (status) {
                case "idle":
                    mContent.setText(R.string.format_msg);
                    break;
                case "busy":
                    mContent.setText(R.string.formating_msg);
                    noButton.setText(R.string.close);
                    yesLayout.setVisibility(View.GONE);
                    break;
                case "noSDcard":
                    mContent.setText(R.string.format_no_sdcard);
                    noSdCard = true;
                    noButton.setText(R.string.close);
                    yesLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else if (4 == tipType) {
            //提示格式化内存卡中
            formatting = true;
            mContent.setText(R.string.formating_msg);
            noButton.setText(R.string.yes);
            noButton.setTextColor(getResources().getColor(R.color.gray));
            // With its only button disabled and the back key swallowed in onKeyDown, a type 4 tip
            // cannot be closed by the user.
            noButton.setEnabled(false);
            yesLayout.setVisibility(View.GONE);
        } else if (6 == tipType) {
            mContent.setText(R.string.recovery_msg);
        } else if (11 == tipType) {
            //确定是否退出APK
            mContent.setText(R.string.exit_apk_msg);
            noButton.setText(R.string.yes);
            yesLayout.setVisibility(View.GONE);
        } else if (7 == tipType) {
            //密码修改提示
            mContent.setText(R.string.password_change_hint);
        } else if (8 == tipType) {
            //显示提示信息
            message = getIntent().getStringExtra("msg");
            mContent.setText(message);
            noButton.setText(R.string.yes);
            yesLayout.setVisibility(View.GONE);
        } else if (9 == tipType) {
            //密码修改成功
            mContent.setText(R.string.password_change_success);
            noButton.setText(R.string.yes);
            yesLayout.setVisibility(View.GONE);
        } else if (5 == tipType) {
            statusPending = false;
            mContent.setText(R.string.updating_check);
            noButton.setText(R.string.close);
            noButton.setTextColor(getResources().getColor(R.color.gray));
            noButton.setEnabled(false);
            yesLayout.setVisibility(View.GONE);
            // Asks the device for its upgrade status, with false as the second argument.
            mSocketService.sendCommand("CMD_SYSTEM_GET_UPGRADE_STATUS", false);


            // new Handler() binds to the main looper that runs onCreate, so
            // OperateTipUpdateFailRunnable runs on the UI thread 8000 ms, 8 seconds, later.
            Handler handler = new Handler();
            Runnable runnable = new OperateTipUpdateFailRunnable(this);
            handler.postDelayed(runnable, 8000);
        } else if (13 == tipType) {
            mContent.setText(R.string.delete_file_msg);

        } else if (14 == tipType) {
            hideTipAgain = false;
            mCheckBox.setVisibility(View.VISIBLE);
            String type = getIntent().getStringExtra("type");
            String version = getIntent().getStringExtra("version");
            String updateString = "";
            // A type of mobile picks the mobile wording; a null or any other type uses the general
            // update text, with version filled in as MessageFormat argument 0.
            if (type != null && type.equals("mobile")) {
                updateString = MessageFormat.format(getResources().getString(R.string.update_app_mobile_type), version);
            } else {
                updateString = MessageFormat.format(getResources().getString(R.string.update_app), version);
            }

            mContent.setText(updateString);
        }else if (27==tipType){
            hideTipAgain = false;
            mCheckBox.setVisibility(View.VISIBLE);
            String version = getIntent().getStringExtra("version");
            // The version is stored as given, unlike type 25, which cuts it first.
            firmwareVersion = version;
            String updateString = MessageFormat.format(getResources().getString(R.string.firmware_version_new), version);
            mContent.setText(updateString);
        }else if (15== tipType) {
            mContent.setText(R.string.download_notice);
        }else if (16== tipType) {
            mContent.setText(R.string.ask_fsck_sdcard);
        }else if (17== tipType) {
            mContent.setText(R.string.fscking_sdcard);
            noButton.setText(R.string.yes);
            noButton.setTextColor(getResources().getColor(R.color.gray));
            noButton.setEnabled(false);
            yesLayout.setVisibility(View.GONE);
        }else if (18== tipType) {
            // The status bar is hidden for this tip.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            mContent.setText(R.string.video_can_not_play);
            yesButton.setText(R.string.previous_video);
            noButton.setText(R.string.next_video);
        }else if (20== tipType) {
            mContent.setText(R.string.no_network);
            noButton.setText(R.string.close);
            yesLayout.setVisibility(View.GONE);
        }else if (21== tipType) {
            mContent.setText(R.string.mobile_connected);
            yesButton.setTextColor(getResources().getColor(R.color.colorAccent));
            noButton.setTextColor(getResources().getColor(R.color.black));
        }else if (22== tipType) {
            mContent.setText(R.string.updating_check);
            noButton.setText(R.string.close);
            noButton.setTextColor(getResources().getColor(R.color.gray));
            noButton.setEnabled(false);
            yesLayout.setVisibility(View.GONE);
        }else if (23== tipType) {
            mContent.setText(R.string.firmware_downloading);
            noButton.setText(R.string.close);
            noButton.setTextColor(getResources().getColor(R.color.gray));
            noButton.setEnabled(false);
            yesLayout.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }else if (25== tipType) {
            String version = getIntent().getStringExtra("version");
            // Keeps the text before the first '(' so that, for example, "2.1(b)" becomes "2.1".
            // The extra must be non-null and contain '(', otherwise indexOf gives -1 and substring
            // throws StringIndexOutOfBoundsException.
            version = version.substring(0,version.indexOf("("));
            firmwareVersion = version;
            String updateString = MessageFormat.format(getResources().getString(R.string.firmware_transfera_ask), version);
            mContent.setText(updateString);
        }else if (35== tipType) {
            mContent.setText(R.string.not_support_software_update);
            noButton.setText(R.string.close);
            noButton.setTextColor(getResources().getColor(R.color.gray));
            // Unlike the other grey close buttons, this one stays enabled, so the tip can be
            // closed.
            noButton.setEnabled(true);
            yesLayout.setVisibility(View.GONE);
        }else if (24== tipType) {
            mContent.setText(R.string.updating_check);
            noButton.setText(R.string.close);
            noButton.setTextColor(getResources().getColor(R.color.gray));
            noButton.setEnabled(false);
            yesLayout.setVisibility(View.GONE);
        }else if (26== tipType) {
            mContent.setText(R.string.firmware_transfering);
            noButton.setText(R.string.close);
            noButton.setTextColor(getResources().getColor(R.color.gray));
            noButton.setEnabled(false);
            yesLayout.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }else if (28== tipType) {
            mContent.setText(R.string.firmware_download_completed);
            yesLayout.setVisibility(View.GONE);
            noButton.setText(R.string.close);
            noButton.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (30 == tipType) {
            mContent.setText(R.string.no_connect);
            yesLayout.setVisibility(View.GONE);
            noButton.setText(R.string.close);
            noButton.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (31 == tipType) {
            //提示确认设置灵敏度
            mContent.setText("确认设置灵敏度");
        } else if (32 == tipType) {
            //提示灵敏度参数已设置
            mContent.setText("灵敏度参数已设置");
            noButton.setText(R.string.yes);
            yesLayout.setVisibility(View.GONE);
        } else if (33 == tipType) {
            //显示提示信息
            message = getIntent().getStringExtra("msg");
            mContent.setText(message);
            noButton.setText(R.string.yes);
            yesLayout.setVisibility(View.GONE);
        } else if (34 == tipType) {
            // The sensitivity value is read from TestSensitivity's static field only once, when
            // the tip opens.
            mContent.setText("发生碰撞，当前灵敏度为：" + TestSensitivity.mSensitivityValue);
            noButton.setText(R.string.yes);
            yesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Empty, so the system back action does nothing here; the back key is handled in onKeyDown
     * instead.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down acts like the no button, with val false and result code 3, except for
        // type 4, where it is swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (4 == tipType) {
                return true;
            }
            Log.d("OperateTipActivity", "onKeyDown");
            Intent mIntent = new Intent();
            mIntent.putExtra("val", false);
            setResult(3, mIntent);
            finish();
            return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
