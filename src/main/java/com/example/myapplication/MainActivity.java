/*
 * Main menu screen that keeps four feature screens locked until a device reports permission, and
 * asks for hex unlock passwords. On create it stores a repeating read request in MyApplication's
 * send slots, builds two non-cancelable password dialogs and starts a worker thread that polls
 * MyApplication for received frames and posts them to MyHandler on the main thread.
 * read_glabal_state_pro decodes two 16-bit words from each 46-character frame, shows or dismisses
 * the dialogs and sets the flags the buttons check. A password goes out as two register writes 200
 * ms apart, and volatile click flags hold off further submits until a frame reports the outcome.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared application object; every send and receive call passes activityNum so this screen's
     * data is kept in its own slots.
     */
    private MyApplication app_ui;
    private AlertDialog alertDialog_permission_start;
    private AlertDialog alertDialog_remote_lock_start;
    private String ed_str=null;
    /**
     * Set to 1 on a permission or remote-unlock submit and cleared only when a decoded frame
     * reports the result, so each dialog accepts one submit at a time.
     */
    private volatile int password_click_flag=0;
    private volatile int remote_password_click_flag=0;
    /**
     * The worker copies a click flag here only after a 3 s wait; a result toast is shown only
     * while the matching period flag is 1, so the verdict comes from a frame read after that wait.
     */
    private volatile int password_click_flag_period=0;
    private volatile int remote_password_click_flag_period=0;
    /**
     * Any one of these three flags being 1 unlocks the four gated buttons; the first two are set
     * from decoded frames and administrator_flag is refreshed from MyApplication in onRestart.
     */
    private int permission_ok_flag=0;
    private int remote_lock_permission_ok_flag=0;
    /**
     * Last decoded status words: bit 0x0400 and the low byte of current_permission_state decide
     * permission, bit 0x0001 of remote_lock_reg means remotely locked.
     */
    private int current_permission_state=0;
    private int remote_lock_reg=0;
    private myfunction mf1;
    private Button global_setting;
    private int administrator_flag=0;
    private MySubThread myThread;
    /**
     * Loop condition for MySubThread; initSendReq sets it to true and onDestroy sets it to false,
     * which ends the loop after its current sleep.
     */
    private volatile boolean thread_flag =true;
    private int cmd_data = 0;
    private int cmd_data_L = 0;
    private int cmd_data_H = 0;
    private int cmd_addr = 0;
    private String sendDataToApp_str=null;

    /**
     * Key this screen passes to every MyApplication send and receive call.
     */
    private int activityNum = 7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mf1 = new myfunction();
        app_ui= (MyApplication) this.getApplication();
        Button sd = (Button) this.findViewById(R.id.sd_btn);
        sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation does nothing until a frame has granted permission, the remote lock
                // has been cleared through its dialog, or the administrator flag is 1.
                if(permission_ok_flag==1||administrator_flag==1||remote_lock_permission_ok_flag==1) {
                    Intent intent = new Intent(MainActivity.this, MainActivity_shoudong.class);
                    startActivity(intent);

                }
            }
        });
        Button zd = (Button) this.findViewById(R.id.zd_btn);
        zd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permission_ok_flag==1||administrator_flag==1||remote_lock_permission_ok_flag==1) {
                    Intent intent = new Intent(MainActivity.this, MainActivity_zidong.class);
                    startActivity(intent);
                }
            }
        });
        global_setting = (Button) this.findViewById(R.id.parameter_setting_btn);
        global_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permission_ok_flag==1||administrator_flag==1||remote_lock_permission_ok_flag==1) {
                    Intent intent = new Intent(MainActivity.this, global_setting.class);
                    startActivity(intent);
                }
            }
        });
        Button state_monitor = (Button) this.findViewById(R.id.state_monitor_btn);
        state_monitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permission_ok_flag==1||administrator_flag==1||remote_lock_permission_ok_flag==1) {
                    Intent intent = new Intent(MainActivity.this, gss_state_monitor.class);
                    startActivity(intent);
                }
            }
        });
        Button soft_permission_btn = (Button) this.findViewById(R.id.soft_permission_btn);
        soft_permission_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission screen opens with no flag check, so it stays reachable while the
                // menu is locked.
                Intent intent = new Intent(MainActivity.this, soft_permission_activity.class);
                startActivity(intent);
            }
        });



        // The send request must be stored before the worker starts so polling has something to
        // answer; the dialogs must exist before the first frame is handled, since
        // read_glabal_state_pro calls dismiss on the permission dialog without a null check.
        initSendReq();
        initDialog_permission_start();
        initDialog_remote_lock_start();
        this.myThread = new MySubThread();
        this.myThread.start();

        // If the window service is missing, dm keeps its default values and those are what get
        // logged.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        Log.i("yscccc", "density:::::::" + dm.density);
        Log.i("yscccc", "screenWidth:::::::" + dm.widthPixels);
        Log.i("yscccc", "screenHeight:::::::" + dm.heightPixels);
        Log.i("yscccc", "xdpi:::::::" + dm.xdpi);
        Log.i("yscccc", "ydpi:::::::" + dm.ydpi);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Stores the read request again and sets thread_flag back to true when the screen returns
        // to the foreground.
        initSendReq();
        MyApplication app = (MyApplication) this.getApplication();
        this.administrator_flag=app.get_administrator_flag();
    }

    private void initSendReq(){
        String t;
        thread_flag =true;
        // The same request string from mf1.read_multi_reg(0, 9) is stored in send slots 2 through
        // 5 under activityNum.
        t = mf1.read_multi_reg(0, 9);
        app_ui.setSendData2(activityNum, t);
        t = mf1.read_multi_reg(0, 9);
        app_ui.setSendData3(activityNum, t);
        t = mf1.read_multi_reg(0, 9);
        app_ui.setSendData4(activityNum, t);
        t = mf1.read_multi_reg(0, 9);
        app_ui.setSendData5(activityNum, t);
    }
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Only what==1 messages from the worker thread are handled, and only frames longer
            // than four characters starting with "0103". One that arrives after the screen is
            // destroyed is dropped, so no dialog is shown on a dead screen.
            if(msg.what==1&&!isDestroyed()) {
                if(msg.obj.toString().length()>4) {
                    if (msg.obj.toString().substring(0, 4).equals("0103")) {
                        read_glabal_state_pro(msg.obj.toString());
                    }
                }
            }
        }
    };

    /**
     * Runs off the main thread and only reads shared state; every UI change is routed through
     * MyHandler.
     */
    class MySubThread extends Thread {
        private String data_in1;
        private MyApplication app_sub = (MyApplication) MainActivity.this.getApplication();
        public void run() {
            while(thread_flag) {
                try {
                    // While a submit is pending each pass sleeps 3 s instead of 100 ms, so polling
                    // slows until a frame clears the click flag.
                    if(remote_password_click_flag==1) {
                        Thread.sleep(3000);
                        remote_password_click_flag_period=remote_password_click_flag;

                    }else if(password_click_flag==1){
                        Thread.sleep(3000);
                        password_click_flag_period=password_click_flag;

                    }else {
                        Thread.sleep(100);
                    }

                    // A null result means nothing new was received, and nothing is posted.
                    data_in1 = app_sub.getRecData(activityNum);
                    if (data_in1 != null) {
                        // 将接收到的数据交给主线程处理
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

    /**
     * Only 46-character frames are decoded. Characters 34 to 37 and 38 to 41 are each read as one
     * 16-bit hex word.
     */
    private void read_glabal_state_pro(String data_str){
        int k=data_str.length();
        if(k==46) {
            current_permission_state = Integer.parseInt(data_str.substring(34, 38),16);
            Log.i("current_permission_state", "current_permission_state is : " + current_permission_state);

            remote_lock_reg = Integer.parseInt(data_str.substring(38, 42),16);
            // Worked cases for the permission word: "0000" shows the dialog and reaches the last
            // branch, which clears permission; "0003" has bit 0x0400 clear and low byte 3, giving
            // temporary permission; "0405" has bit 0x0400 set, giving permanent permission
            // whatever the low byte is.
            if((current_permission_state&0x0400)==0&&(current_permission_state&0x00FF)==0){
                if(alertDialog_permission_start!=null) {
                    if(!alertDialog_permission_start.isShowing()) {
                        alertDialog_permission_start.show();
                    }
                }
            }
            if((current_permission_state&0x0400)==0&&(current_permission_state&0x00FF)>0){
                // The toast fires only after the worker's 3 s wait has moved the click flag into
                // the period flag; clearing both flags then lets the dialog accept a new submit.
                if(password_click_flag_period==1) {
                    Toast.makeText(MainActivity.this, "密码输入正确！已为您更新临时使用权限", Toast.LENGTH_SHORT).show();
                    password_click_flag=0;
                    password_click_flag_period=0;
                }
                permission_ok_flag=1;
                alertDialog_permission_start.dismiss();
            }else if((current_permission_state&0x0400)>0){
                if(password_click_flag_period==1) {
                    Toast.makeText(MainActivity.this, "密码输入正确！已为您开启永久使用权限", Toast.LENGTH_SHORT).show();
                    password_click_flag=0;
                    password_click_flag_period=0;
                }
                permission_ok_flag=1;
                alertDialog_permission_start.dismiss();
            }else {
                if(password_click_flag_period==1) {
                    Toast.makeText(MainActivity.this, "密码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
                    password_click_flag=0;
                    password_click_flag_period=0;
                }
                permission_ok_flag=0;
            }
            Log.i("current_permission_state", "permission_ok_flag : " + permission_ok_flag);

            // While bit 0x0001 is set the lock dialog is shown, and a pending remote submit is
            // reported as wrong.
            if((remote_lock_reg&0x0001)>0){
                if(remote_password_click_flag_period==1){
                    Toast.makeText(MainActivity.this, "密码输入错误！请重新输入！", Toast.LENGTH_SHORT).show();
                    remote_password_click_flag=0;
                    remote_password_click_flag_period=0;
                }
                if(alertDialog_remote_lock_start!=null){
                    if(!alertDialog_remote_lock_start.isShowing()) {
                        alertDialog_remote_lock_start.show();
                    }
                }
                remote_lock_permission_ok_flag=0;

            }else {
                // Once the bit is clear, the dialog is dismissed and
                // remote_lock_permission_ok_flag set to 1 only if the dialog was showing;
                // otherwise both stay as they are.
                if(alertDialog_remote_lock_start!=null){
                    if(alertDialog_remote_lock_start.isShowing()) {
                        if(remote_password_click_flag_period==1){
                            Toast.makeText(MainActivity.this, "密码输入正确！已解除远程锁定！", Toast.LENGTH_SHORT).show();
                            remote_password_click_flag=0;
                            remote_password_click_flag_period=0;
                        }
                        alertDialog_remote_lock_start.dismiss();
                        Log.i("remote lock", "dismiss ");
                        remote_lock_permission_ok_flag=1;
                    }
                }

            }
        }
    }

    /**
     * Builds the permission password dialog; a submit writes the password to registers 2000 and
     * 2001, and the outcome arrives later through read_glabal_state_pro.
     */
    public void initDialog_permission_start(){
        final EditText password_ed=new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入权限解锁密码");
        builder.setView(password_ed);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = password_ed.getText().toString().trim();
                ed_str = stringFilter(s);
                // Input with no hex characters filters to empty and sends nothing; a submit is
                // also ignored while an earlier one is still pending.
                if(!ed_str.isEmpty()&&password_click_flag==0){
                    // Hex text of any length is read and only its low 32 bits count. For example,
                    // "12345678" gives low 0x5678 for register 2000 and high 0x1234 for register 2001.
                    cmd_data=new BigInteger(ed_str, 16).intValue();
                    cmd_data_L = cmd_data & 0x0000FFFF;
                    cmd_data_H = (cmd_data >> 16) & 0x0000FFFF;
                    cmd_addr =2000;
                    sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data_L);
                    app_ui.setSendData1(activityNum, sendDataToApp_str,true);
                    // The high half is sent 200 ms after the low half through a Handler on the
                    // current thread's looper, so register 2000 is always requested before
                    // register 2001.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cmd_addr =2001;
                            sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data_H);
                            app_ui.setSendData1(activityNum, sendDataToApp_str,true);
                        }
                    }, 200);//延时200ms
                    password_click_flag=1;
                }

            }
        });

        builder.setCancelable(false);
        alertDialog_permission_start = builder.create();
        setAlertDialogManualDissMiss(alertDialog_permission_start);
    }
    /**
     * Same two-register write as the permission dialog, but it clears the text field after sending
     * and uses the remote click flag.
     */
    public void initDialog_remote_lock_start(){
        final EditText password_ed=new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设备已远程锁定\n请输入解锁密码或联系厂家！");
        builder.setView(password_ed);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = password_ed.getText().toString().trim();
                ed_str = stringFilter(s);
                if(!ed_str.isEmpty()&&remote_password_click_flag==0){
                    cmd_data=new BigInteger(ed_str, 16).intValue();
                    cmd_data_L = cmd_data & 0x0000FFFF;
                    cmd_data_H = (cmd_data >> 16) & 0x0000FFFF;
                    cmd_addr =2000;
                    sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data_L);
                    app_ui.setSendData1(activityNum, sendDataToApp_str,true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cmd_addr =2001;
                            sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data_H);
                            app_ui.setSendData1(activityNum, sendDataToApp_str,true);
                        }
                    }, 200);//延时200ms
                    password_ed.setText("");
                    remote_password_click_flag=1;
                }
            }
        });

        builder.setCancelable(false);
        alertDialog_remote_lock_start = builder.create();
        setAlertDialogManualDissMiss(alertDialog_remote_lock_start);
    }
    // 替换对话框内部的Handler，使点击按钮后对话框不自动关闭
    private void setAlertDialogManualDissMiss(DialogInterface dialog) {
        try {
            if (!(dialog instanceof AlertDialog)) {
                return;
            }
            Class<?> dialogClass = ((AlertDialog) dialog).getClass();
            Field mAlert = dialogClass.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);

            Field mHandler = mAlertController.getClass().getDeclaredField("mHandler");
            mHandler.setAccessible(true);
            mHandler.set(mAlertController, new Handler());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 过滤特殊字符
     */
    static String stringFilter(String str)throws PatternSyntaxException {
        // 只保留十六进制字符
        String   regEx  =  "[^a-fA-F0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return   m.replaceAll("").trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the worker loop, and MyHandler drops messages once the screen is destroyed. Both
        // dialogs are dismissed so no dialog window stays attached to the destroyed screen.
        thread_flag =false;
        alertDialog_permission_start.dismiss();
        alertDialog_remote_lock_start.dismiss();
    }
}
