/*
 * Shows the permission state held in controller register 7 and the app's version name, and sends a
 * typed hex password as two register writes. initSendReq fills MyApplication's four periodic slots
 * with a read of registers 0-8 under activityNum 8. MySubThread polls getRecData every 100 ms and
 * posts replies to MyHandler on the main looper, which passes function-03 replies to
 * read_permission_pro. The password writes go through setSendData1, whose one-shot queue is sent
 * ahead of the periodic reads.
 */
package com.example.myapplication;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Soft permission screen: shows the controller's permission state (register 7) and the app's
 * version, and sends an unlock password to registers 2000/2001. The controller decides.
 */
public class soft_permission_activity extends AppCompatActivity {
    private MyApplication app_ui;
    private myfunction mf1 = new myfunction();
    private TextView my_permission_tv, my_left_num_tv;
    private MySubThread myThread;
    private boolean thread_flag = true;
    private int activityNum = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_setting);
        app_ui = (MyApplication) getApplication();
        my_permission_tv = findViewById(R.id.my_permission_tv);
        my_left_num_tv = findViewById(R.id.my_left_num_tv);
        TextView myapp_version_tv = findViewById(R.id.myapp_version_tv);
        try {
            // If the package lookup fails, the version text keeps whatever the layout gave it.
            myapp_version_tv.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final EditText password_ed = findViewById(R.id.password_ed);
        Button ok = findViewById(R.id.password_editin_ok_btn);
        ok.setOnClickListener(v -> {
            String ed_str = MainActivity.stringFilter(password_ed.getText().toString().trim());
            if (!ed_str.isEmpty()) {
                // The low half goes to register 2000, the high half to 2001 200 ms later.
                int cmd_data = (int) Long.parseLong(ed_str, 16);
                app_ui.setSendData1(activityNum, mf1.write_single_reg(2000, cmd_data & 0xFFFF), true);
                // new Handler() binds to the click's looper, the main one. Both writes carry
                // activityNum 8, and their echo replies start "0106", so MyHandler ignores them.
                new Handler().postDelayed(() -> app_ui.setSendData1(activityNum,
                        mf1.write_single_reg(2001, (cmd_data >> 16) & 0xFFFF), true), 200);
            }
        });
        Button cancel = findViewById(R.id.password_editin_cancel_btn);
        // Cancel only finishes the screen; the worker stops once onDestroy clears thread_flag.
        cancel.setOnClickListener(v -> finish());

        initSendReq();
        myThread = new MySubThread();
        myThread.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initSendReq();
    }

    private void initSendReq() {
        thread_flag = true;
        // Nine registers from address 0, so register 7 is included.
        String t = mf1.read_multi_reg(0, 9);
        app_ui.setSendData2(activityNum, t);
        app_ui.setSendData3(activityNum, t);
        app_ui.setSendData4(activityNum, t);
        app_ui.setSendData5(activityNum, t);
    }

    /** A 9-register reply is 46 characters; register 7 stands at 34..38, as MainActivity reads it. */
    private void read_permission_pro(String data_str) {
        // 6 header characters, 36 data characters and 4 CRC characters.
        if (data_str.length() != 46) {
            return;
        }
        int current_permission_state = Integer.parseInt(data_str.substring(34, 38), 16);
        // The 0x0400 bit wins over the low byte: 0x0403 shows the permanent text, 0x0005 the
        // temporary one, and 0 the no-permission text.
        if ((current_permission_state & 0x0400) > 0) {
            my_permission_tv.setText("永久使用权限");
        } else if ((current_permission_state & 0x00FF) > 0) {
            my_permission_tv.setText("临时使用权限");
        } else {
            my_permission_tv.setText("无使用权限");
        }
        // The low byte is shown in every case; for example, 3 for 0x0403.
        my_left_num_tv.setText(Integer.toString(current_permission_state & 0x00FF));
    }

    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && msg.obj.toString().startsWith("0103")) {
                read_permission_pro(msg.obj.toString());
            }
        }
    };

    class MySubThread extends Thread {
        public void run() {
            while (thread_flag) {
                try {
                    Thread.sleep(100);
                    String data_in1 = app_ui.getRecData(activityNum);
                    if (data_in1 != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the worker after its current 100 ms sleep. The periodic slots
        // keep this screen's frame until another screen sets them.
        thread_flag = false;
    }
}
