/*
 * Shows and edits device parameters held in numbered registers: a track length, seven automatic
 * parameters, two fixed-distance values, and three archive commands. On start and restart,
 * initSendReq hands four register-read requests to the shared MyApplication object. A background
 * thread polls that object every 20 ms for replies and passes each one to MyHandler on the main
 * thread, which fills the display boxes and the tvN_content fallbacks. Edits in the input boxes
 * are debounced by mRunnable, which posts the box number to mSendHandler; that handler builds a
 * single-register write and hands it to MyApplication. Every send and receive uses activityNum as
 * its key.
 */
package com.example.myapplication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 自动&定距参数配置界面
 */

public class zidong_setting extends AppCompatActivity {

    //电机报警 bypass
    private ImageButton motor_warning_bypass;
    //1表示忽略电机报警，0表示不忽略
    private int motor_bypass_flag;



    /**
     * These three dialogs are built once in onCreate by the initDialog methods and then reused;
     * GlobanSettingButtonListener shows one only when it is not already showing.
     */
    private AlertDialog alertDialog_yingjian_save_start;
    private AlertDialog alertDialog_zidong_save_start;
    private AlertDialog alertDialog_dingju_save_start;
    private AlertDialog alertDialog_warning_start;

    //UI控件
    private Button system_para_save_btn;
    private Button zidong_para_save_btn;
    private Button dingju_para_save_btn;

    private Button global_setting_back;

    //轨道长度
    private TextView track_length_tv;
    private TextView zhuche_bangzu0_zhuansu_tv;
    private TextView zhuche_bangzu1_zhuansu_tv;
    private TextView fuche_bangzu0_zhuansu_tv;
    private TextView fuche_bangzu1_zhuansu_tv;

    //自动参数
    private TextView zidong_zhendao_cengsheng_yushe_tv;
    private TextView zidong_zhendao_tingliu_shichang_tv;
    private TextView zidong_zhendao_sujaing_sudu_tv;
    private TextView zidong_zhendao_huanjiang_sudu_tv;
    private TextView zidong_zhendao_huansheng_sudu_tv;
    private TextView zidong_zhendao_susheng_sudu_tv;
    private TextView zidong_zhendao_dianji_zhuansu_tv;

    //定距参数
    private TextView zhuche_dingju_canshu_tv;
    private TextView tuigan_dingju_canshu_tv;
    private TextView zhufuche_dingju_canshu_tv;

    //更新
    private EditText track_length_ed;

    private EditText zhuche_bangzu0_zhuansu_ed;
    private EditText zhuche_bangzu1_zhuansu_ed;

    private EditText fuche_bangzu0_zhuansu_ed;
    private EditText fuche_bangzu1_zhuansu_ed;

    private EditText zidong_zhendao_cengsheng_yushe_ed;
    private EditText zidong_zhendao_tingliu_shichang_ed;
    private EditText zidong_zhendao_sujaing_sudu_ed;
    private EditText zidong_zhendao_huanjiang_sudu_ed;
    private EditText zidong_zhendao_huansheng_sudu_ed;
    private EditText zidong_zhendao_susheng_sudu_ed;
    private EditText zidong_zhendao_dianji_zhuansu_ed;

    private EditText zhuche_dingju_canshu_ed;
    private EditText tuigan_dingju_canshu_ed;
    private EditText zhufuche_dingju_canshu_ed;

    //与子线程接收app传过来的数据
    private MySubThread myThread;
    //显示框内容
    String tv1_content = null, tv2_content = null, tv3_content = null, tv4_content = null, tv5_content = null, tv6_content = null, tv7_content = null, tv8_content = null, tv9_content = null, tv10_content = null, tv11_content = null, tv12_content = null, tv13_content = null, tv14_content = null, tv15_content = null, tv16_content = null, tv17_content = null;
    /**
     * Latest text of each input box, written in its watcher's afterTextChanged and read by
     * mSendHandler when the debounce fires. The handler checks the box itself for emptiness before
     * trusting this text.
     */
    private String ed1_str, ed2_str, ed3_str, ed4_str, ed5_str, ed6_str, ed7_str, ed8_str,ed9_str,ed10_str,ed11_str,ed12_str,ed13_str,ed14_str,ed15_str,ed16_str,ed17_str;
    /**
     * Number of the input box whose send is pending: 1 for track length, 8 to 16 for the others,
     * and 0 for none. The numbers match the message what values handled by mSendHandler.
     */
    private int inputIndex = 0;

    /**
     * Shared scratch for the address and value of the write being built. mSendHandler and the
     * dialog confirm buttons each set both just before building a frame, and all of them run on
     * the main thread.
     */
    private int cmd_addr, cmd_data;
    /**
     * Frame builder for the read requests and the debounced writes. It must exist before
     * initSendReq runs, which is why onCreate creates it just before that call.
     */
    private myfunction mf;

    /**
     * Loop condition of MySubThread. The back button and onDestroy clear it, and the loop then
     * ends after its current 20 ms pass.
     */
    private boolean thread_flag = true;

    private String sendDataToApp_str;
    private int alertDialog_warning_start_show_flag = 0;

    /**
     * Key passed with every send and with getRecData, so this screen reads only the replies filed
     * under it.
     */
    private int activityNum = 10;

    /**
     * Bound to the main looper so it can update views. MySubThread posts each received string here
     * with what set to 1.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only strings longer than 4 characters that begin with "0103" go on to
                    // parsing. Anything else is dropped without effect.
                    if (!((msg.obj.toString().length() > 4) && (msg.obj.toString().substring(0, 4).equals("0103")))) {
                        break;
                    }

                    // Which request a reply answers is decided by its length alone; see the switch
                    // in read_req_response_chuli.
                    read_req_response_chuli(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Turns a box number into a single-register write, and is bound to the main looper because it
     * is created during activity construction. Each case skips while its tvN_content is still
     * null, meaning no reply for that register has been read yet. Otherwise it sends the box text,
     * or the last value read from the device when the box is empty, so clearing a box writes the
     * current device value back.
     */
    private Handler mSendHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //轨道长度
                    if (tv1_content == null) {
                        break;
                    }
                    String index_track = "";

                    // Example: a box holding "12" writes 12 to register 500. If the box is cleared
                    // while the display shows 300, 300 is written instead.
                    if (track_length_ed.getText().toString().isEmpty()) {
                        index_track = tv1_content;
                    } else {
                        index_track = ed1_str;
                    }

                    // Register 500 is the one initSendReq reads with a count of 1, so this write
                    // and the track length display refer to the same register.
                    cmd_addr = 500;
                    // Only decimal text is accepted. The box's inputType and maxLength keep out
                    // anything Integer.parseInt rejects.
                    cmd_data = Integer.parseInt(index_track, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 8:
                    //层升预设
                    if (tv8_content == null) {
                        break;
                    }
                    // index is declared in case 8, but its scope is the whole switch block, so
                    // cases 9 to 16 reassign it. Moving case 8 or wrapping it in braces would stop
                    // the later cases from compiling.
                    String index = "";

                    if (zidong_zhendao_cengsheng_yushe_ed.getText().toString().isEmpty()) {
                        index = tv8_content;
                    } else {
                        index = ed8_str;
                    }

                    // Cases 8 to 14 write registers 400 to 406 in order. These are the same
                    // registers read_req_response_chuli shows from the 42-character reply, so each
                    // box writes the register displayed beside it.
                    cmd_addr = 400; cmd_data = Integer.parseInt(index, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 9:
                    //停留时长
                    if (tv9_content == null) {
                        break;
                    }
                    index = "";

                    if (zidong_zhendao_tingliu_shichang_ed.getText().toString().isEmpty()) {
                        index = tv9_content;
                    } else {
                        index = ed9_str;
                    }

                    cmd_addr = 401; cmd_data = Integer.parseInt(index, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 10:
                    //速降速度
                    if (tv10_content == null) {
                        break;
                    }
                    index = "";

                    if (zidong_zhendao_sujaing_sudu_ed.getText().toString().isEmpty()) {
                        index = tv10_content;
                    } else {
                        index = ed10_str;
                    }

                    cmd_addr = 402; cmd_data = Integer.parseInt(index, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 11:
                    //缓降速度
                    if (tv11_content == null) {
                        break;
                    }
                    index = "";

                    if (zidong_zhendao_huanjiang_sudu_ed.getText().toString().isEmpty()) {
                        index = tv11_content;
                    } else {
                        index = ed11_str;
                    }

                    cmd_addr = 403; cmd_data = Integer.parseInt(index, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 12:
                    //缓升速度
                    if (tv12_content == null) {
                        break;
                    }
                    index = "";

                    if (zidong_zhendao_huansheng_sudu_ed.getText().toString().isEmpty()) {
                        index = tv12_content;
                    } else {
                        index = ed12_str;
                    }

                    cmd_addr = 404; cmd_data = Integer.parseInt(index, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 13:
                    //速升速度
                    if (tv13_content == null) {
                        break;
                    }
                    index = "";

                    if (zidong_zhendao_susheng_sudu_ed.getText().toString().isEmpty()) {
                        index = tv13_content;
                    } else {
                        index = ed13_str;
                    }

                    cmd_addr = 405; cmd_data = Integer.parseInt(index, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 14:
                    //电机转速
                    if (tv14_content == null) {
                        break;
                    }
                    index = "";

                    if (zidong_zhendao_dianji_zhuansu_ed.getText().toString().isEmpty()) {
                        index = tv14_content;
                    } else {
                        index = ed14_str;
                    }

                    cmd_addr = 406; cmd_data = Integer.parseInt(index, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 15:
                    //定距参数-主车定距参数
                    if (tv15_content == null || tv15_content.equals("-")) {
                        break;
                    }

                    String index_zhuche_dingju = "";

                    // A lone "-" is what the box holds right after a minus sign is typed for a
                    // negative value. Integer.parseInt throws on "-", so the last device value is
                    // sent instead, and the full number goes out after the next pause in typing.
                    if (zhuche_dingju_canshu_ed.getText().toString().isEmpty() || zhuche_dingju_canshu_ed.getText().toString().equals("-")) {
                        index_zhuche_dingju = tv15_content;
                    } else {
                        index_zhuche_dingju = ed15_str;
                    }

                    // Register 200 is the first of the four that initSendReq reads from address
                    // 200. Its value comes back at characters 6 to 10 of the 26-character reply.
                    cmd_addr = 200;
                    cmd_data = Integer.parseInt(index_zhuche_dingju, 10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;

                case 16:
                    //定距参数-推杆定距参数
                    if (tv16_content == null) {
                        break;
                    }
                    index = "";

                    // Same "-" fallback as case 15: a box holding only a minus sign resends the
                    // last value read from register 203.
                    if (tuigan_dingju_canshu_ed.getText().toString().isEmpty() || tuigan_dingju_canshu_ed.getText().toString().equals("-")) {
                        index = tv16_content;
                    } else {
                        index = ed16_str;
                    }

                    // Register 203 is the fourth register of the read from 200, shown from
                    // characters 18 to 22 of the 26-character reply.
                    cmd_addr = 203; cmd_data = Integer.parseInt(index, 10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                    Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This fires 1.5 s after the last keystroke, or at once when another field is edited, and only
     * re-posts inputIndex as a message to mSendHandler. Indices 2 to 7 and 17 have no case there,
     * so they send nothing.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            // inputIndex is read at the moment this runs, whether from the 1500 ms post or called
            // directly by a watcher, so it reports the box pending at that moment. A value of 0
            // matches no case and posts nothing.
            switch (inputIndex) {
                case 1:
                    mSendHandler.sendEmptyMessage(1);
                    break;

                case 2:
                    mSendHandler.sendEmptyMessage(2);
                    break;

                case 3:
                    mSendHandler.sendEmptyMessage(3);
                    break;

                case 4:
                    mSendHandler.sendEmptyMessage(4);
                    break;

                case 5:
                    mSendHandler.sendEmptyMessage(5);
                    break;

                case 6:
                    mSendHandler.sendEmptyMessage(6);
                    break;

                case 7:
                    mSendHandler.sendEmptyMessage(7);
                    break;

                case 8:
                    mSendHandler.sendEmptyMessage(8);
                    break;

                case 9:
                    mSendHandler.sendEmptyMessage(9);
                    break;

                case 10:
                    mSendHandler.sendEmptyMessage(10);
                    break;

                case 11:
                    mSendHandler.sendEmptyMessage(11);
                    break;

                case 12:
                    mSendHandler.sendEmptyMessage(12);
                    break;

                case 13:
                    mSendHandler.sendEmptyMessage(13);
                    break;

                case 14:
                    mSendHandler.sendEmptyMessage(14);
                    break;

                case 15:
                    mSendHandler.sendEmptyMessage(15);
                    break;

                case 16:
                    mSendHandler.sendEmptyMessage(16);
                    break;

                case 17:
                    mSendHandler.sendEmptyMessage(17);
                    break;

            }
            // Sent: a box edited next does not send this one again.
            inputIndex = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.zidong_setting);

        global_setting_back = (Button) findViewById(R.id.back_to_first_activity_btn);
        system_para_save_btn = (Button) findViewById(R.id.system_parameter_save);
        // Each save button gets its own GlobanSettingButtonListener instance, and onClick tells
        // the buttons apart by view id.
        system_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());

        zidong_para_save_btn = (Button) findViewById(R.id.auto_parameter_save);
        zidong_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());
        dingju_para_save_btn = (Button) findViewById(R.id.dingju_parameter_save);
        dingju_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());

        //电机报警 忽略 bypass
        motor_warning_bypass = (ImageButton) findViewById(R.id.motor_warning_bypass);
        motor_warning_bypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is re-read from MyApplication on each click, so the toggle starts from
                // the stored value. A stored 1 becomes 0 with the unchecked image; any other value
                // becomes 1 with the checked image. Either way the result is stored back.
                motor_bypass_flag = ((MyApplication)getApplication()).get_motor_warning_bypass_flag();
                if (motor_bypass_flag == 1) {
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                    motor_bypass_flag = 0;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);
                } else {
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                    motor_bypass_flag = 1;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);
                }
            }
        });

        //***************************显示区域*****************************
        //轨道长度
        track_length_tv = (TextView) findViewById(R.id.track_length_show);
        zhuche_bangzu0_zhuansu_tv = (TextView) findViewById(R.id.zuche_bangzu0_zhuansu_show);
        zhuche_bangzu1_zhuansu_tv = (TextView) findViewById(R.id.zuche_bangzu1_zhuansu_show);
        fuche_bangzu0_zhuansu_tv = (TextView) findViewById(R.id.fuche_bangzu0_zhuansu_show);
        fuche_bangzu1_zhuansu_tv = (TextView) findViewById(R.id.fuche_bangzu1_zhuansu_show);

        //自动参数
        zidong_zhendao_cengsheng_yushe_tv = (TextView) findViewById(R.id.zidong_zhendao_cengsheng_yushe_show);
        zidong_zhendao_tingliu_shichang_tv = (TextView) findViewById(R.id.zidong_zhendao_tingliu_shichang_show);
        zidong_zhendao_sujaing_sudu_tv = (TextView) findViewById(R.id.zidong_zhendao_sujaing_sudu_show);
        zidong_zhendao_huanjiang_sudu_tv = (TextView) findViewById(R.id.zidong_zhendao_huanjiang_sudu_show);
        zidong_zhendao_huansheng_sudu_tv = (TextView) findViewById(R.id.zidong_zhendao_huansheng_sudu_show);
        zidong_zhendao_susheng_sudu_tv = (TextView) findViewById(R.id.zidong_zhendao_susheng_sudu_show);
        zidong_zhendao_dianji_zhuansu_tv = (TextView) findViewById(R.id.zidong_zhendao_dianji_zhuansu_show);

        //定距参数
        zhuche_dingju_canshu_tv = (TextView) findViewById(R.id.zhuche_dingju_canshu_show);
        tuigan_dingju_canshu_tv = (TextView) findViewById(R.id.tuigan_dingju_canshu_show);

        //******************************更新***************************************
        //轨道长度
        track_length_ed = (EditText) findViewById(R.id.track_length_update_ed);

        zhuche_bangzu0_zhuansu_ed = (EditText) findViewById(R.id.zhuche_bangzu0_zhuansu_update_ed);
        zhuche_bangzu1_zhuansu_ed = (EditText) findViewById(R.id.zhuche_bangzu1_zhuansu_update_ed);
        fuche_bangzu0_zhuansu_ed = (EditText) findViewById(R.id.fuche_bangzu0_zhuansu_update_ed);
        fuche_bangzu1_zhuansu_ed = (EditText) findViewById(R.id.fuche_bangzu1_zhuansu_update_ed);

        //自动参数
        zidong_zhendao_cengsheng_yushe_ed = (EditText) findViewById(R.id.zidong_zhendao_cengsheng_yushe_update_ed);
        zidong_zhendao_tingliu_shichang_ed = (EditText) findViewById(R.id.zidong_zhendao_tingliu_shichang_update_ed);
        zidong_zhendao_sujaing_sudu_ed = (EditText) findViewById(R.id.zidong_zhendao_sujiang_sudu_update_ed);
        zidong_zhendao_huanjiang_sudu_ed = (EditText) findViewById(R.id.zidong_zhendao_huanjiang_sudu_update_ed);
        zidong_zhendao_huansheng_sudu_ed = (EditText) findViewById(R.id.zidong_zhendao_huansheng_sudu_update_ed);
        zidong_zhendao_susheng_sudu_ed = (EditText) findViewById(R.id.zidong_zhendao_susheng_sudu_update_ed);
        zidong_zhendao_dianji_zhuansu_ed = (EditText) findViewById(R.id.zidong_zhendao_dianji_zhuansu_update_ed);

        //定距参数
        zhuche_dingju_canshu_ed = (EditText) findViewById(R.id.zhuche_dingju_canshu_update_ed);
        tuigan_dingju_canshu_ed = (EditText) findViewById(R.id.tuigan_dingju_canshu_update_ed);

        // Clearing thread_flag after finish() stops the polling loop; onDestroy clears it again.
        global_setting_back.setOnClickListener(v -> {
            zidong_setting.this.finish();
            thread_flag = false;
        });

        track_length_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is a debounce. Each edit cancels the pending send and restarts the 1500 ms
                // wait. Editing a second field inside the window sends the first field at once.
                if (inputIndex != 1) mRunnable.run();
                // Trace of typing "12" from idle. On "1", inputIndex is 0, so run() posts nothing
                // and resets it; then 1 is set and a send is scheduled. On "2", inputIndex is
                // already 1, so only the timer restarts. 1500 ms later, message 1 writes 12 to
                // register 500.
                inputIndex = 1;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                // The text is stored after scheduling, but the send reads ed1_str only when its
                // message is handled later on the main thread, so it still sees this value.
                ed1_str = editable.toString();
            }
        });

        zidong_zhendao_cengsheng_yushe_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same debounce with box number 8. If track length was pending (inputIndex 1), the
                // direct mRunnable.run() call posts its send at once before this box takes over
                // the timer.
                if (inputIndex != 8) mRunnable.run();
                inputIndex = 8;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed8_str = editable.toString();
            }
        });

        zidong_zhendao_tingliu_shichang_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputIndex != 9) mRunnable.run();
                inputIndex = 9;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed9_str = editable.toString();

            }
        });

        zidong_zhendao_sujaing_sudu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputIndex != 10) mRunnable.run();
                inputIndex = 10;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed10_str = editable.toString();

            }
        });

        zidong_zhendao_huanjiang_sudu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputIndex != 11) mRunnable.run();
                inputIndex = 11;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed11_str = editable.toString();

            }
        });

        zidong_zhendao_huansheng_sudu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputIndex != 12) mRunnable.run();
                inputIndex = 12;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed12_str = editable.toString();

            }
        });

        zidong_zhendao_susheng_sudu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputIndex != 13) mRunnable.run();
                inputIndex = 13;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed13_str = editable.toString();

            }
        });

        zidong_zhendao_dianji_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputIndex != 14) mRunnable.run();
                inputIndex = 14;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed14_str = editable.toString();

            }
        });

        zhuche_dingju_canshu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This box can hold negative numbers. While only "-" has been typed, case 15 of
                // mSendHandler resends the device value instead of parsing.
                if (inputIndex != 15) mRunnable.run();
                inputIndex = 15;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed15_str = editable.toString();

            }
        });

        tuigan_dingju_canshu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputIndex != 16) mRunnable.run();
                inputIndex = 16;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);

                ed16_str = editable.toString();

            }
        });


        // Created here because initSendReq, called next, builds its read requests with it.
        mf = new myfunction();

        // initSendReq needs both mf and motor_warning_bypass, which are set above. The dialogs are
        // built here, so the non-null checks in GlobanSettingButtonListener pass once the screen
        // is shown.
        initSendReq();
        initDialog_zidong_save_start();
        initDialog_yingjian_save_start();
        initDialog_dingju_save_start();


        // Started last, after every view that MyHandler updates has been bound.
        myThread = new MySubThread();
        myThread.start();

    }

    protected void onRestart(){
        super.onRestart();
        // Re-requests all parameters when the screen returns to the front, so the displays and the
        // tvN_content fallbacks reflect the device again.
        initSendReq();
    }

    private void initSendReq() {
        // Set true before the requests go out; the polling loop started in onCreate checks it on
        // every pass.
        thread_flag = true;
        //全局电机报警 bypass按钮
        motor_bypass_flag = ((MyApplication) getApplication()).get_motor_warning_bypass_flag();
        // Syncs the checkbox drawable with the stored flag: 1 shows the checked image, and any
        // other value shows the unchecked one.
        if (motor_bypass_flag == 1) {
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
        } else {
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
        }

        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        // Four reads, each as start register and count: 400 with 8, 200 with 4, 0 with 7, and 500
        // with 1. Replies carry 6 characters before the data, 4 hex characters per register and 4
        // after. That makes them 6+32+4=42, 6+16+4=26, 6+28+4=38 and 6+4+4=14 characters long, the
        // lengths read_req_response_chuli switches on.
        String str2 = mf.read_multi_reg(400, 8);
        ((MyApplication) getApplication()).setSendData2(activityNum, str2);
        String str3 = mf.read_multi_reg(200, 4);
        ((MyApplication) getApplication()).setSendData3(activityNum, str3);
        String str4 = mf.read_multi_reg(0, 7);
        ((MyApplication) getApplication()).setSendData4(activityNum, str4);
        String str5 = mf.read_multi_reg(500, 1);
        ((MyApplication) getApplication()).setSendData5(activityNum, str5);
    }


    /**
     * Parses a reply into the display boxes and also stores each value as decimal text in its
     * tvN_content, which mSendHandler falls back on. Register values are 4 hex characters each,
     * starting at character 6.
     */
    private void read_req_response_chuli(String str) {
        int int_data, int_data1;
        // The length is the only thing that identifies the reply: 14 for register 500, 26 for 200
        // to 203, 38 for 0 to 6, and 42 for 400 to 407. A new read with one of these register
        // counts would have its reply shown in these boxes.
        switch (str.length()) {
            case 14:
                //轨道长度
                int_data = Integer.parseInt(str.substring(6, 10), 16);
                tv1_content = Integer.toString(int_data);
                track_length_tv.setText(Integer.toString(int_data));
                break;

            case 26:
                //主车定距，推杆定距
                int_data = Integer.parseInt(str.substring(6, 10), 16);
                // Registers 200 and 203 hold signed 16-bit values. A raw 65534 ("FFFE") becomes
                // 65534 - 65536 = -2, while values of 32767 and below are kept as they are.
                if (int_data >= 32768) {
                    int_data = int_data - 65536;
                }
                tv15_content = Integer.toString(int_data);
                zhuche_dingju_canshu_tv.setText(Integer.toString(int_data));

                int_data1 = Integer.parseInt(str.substring(18, 22), 16);
                if (int_data1 >= 32768) {
                    int_data1 = int_data1 - 65536;
                }
                tv16_content = Integer.toString(int_data1);
                tuigan_dingju_canshu_tv.setText(Integer.toString(int_data1));
                break;

            case 38:
                int_data = Integer.parseInt(str.substring(30, 34), 16);
                int_data1 = Integer.parseInt(str.substring(26, 30), 16);
                break;

            case 42:
                //自动参数，起始地址 400 的 7 个寄存器
                int_data = Integer.parseInt(str.substring(6, 10), 16);
                tv8_content = Integer.toString(int_data);
                zidong_zhendao_cengsheng_yushe_tv.setText(Integer.toString(int_data));
                int_data1 = Integer.parseInt(str.substring(10, 14), 16);
                tv9_content = Integer.toString(int_data1);
                zidong_zhendao_tingliu_shichang_tv.setText(Integer.toString(int_data1));
                int_data = Integer.parseInt(str.substring(14, 18), 16);
                tv10_content = Integer.toString(int_data);
                zidong_zhendao_sujaing_sudu_tv.setText(Integer.toString(int_data));
                int_data1 = Integer.parseInt(str.substring(18, 22), 16);
                tv11_content = Integer.toString(int_data1);
                zidong_zhendao_huanjiang_sudu_tv.setText(Integer.toString(int_data1));
                int_data = Integer.parseInt(str.substring(22, 26), 16);
                tv12_content = Integer.toString(int_data);
                zidong_zhendao_huansheng_sudu_tv.setText(Integer.toString(int_data));
                int_data1 = Integer.parseInt(str.substring(26, 30), 16);
                tv13_content = Integer.toString(int_data1);
                zidong_zhendao_susheng_sudu_tv.setText(Integer.toString(int_data1));
                int_data = Integer.parseInt(str.substring(30, 34), 16);
                tv14_content = Integer.toString(int_data);
                zidong_zhendao_dianji_zhuansu_tv.setText(Integer.toString(int_data));
                break;
        }
    }

    /**
     * Builds the automatic-parameter archive dialog once. Confirming writes 1 to register 1016
     * through a fresh frame builder, and cancelling only dismisses.
     */
    public void initDialog_zidong_save_start() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("警告"); //标题
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行自动参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1016; //自动参数存档地址
                cmd_data = 1;
                myfunction mf_inst = new myfunction();
                sendDataToApp_str = mf_inst.write_single_reg(cmd_addr, cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so the back key or a touch outside cannot close it; only the two buttons
        // do.
        builder.setCancelable(false);

        alertDialog_zidong_save_start = builder.create();
    }

    /**
     * Builds the hardware archive dialog, opened by the system parameter save button. Confirming
     * writes 1 to register 1020.
     */
    public void initDialog_yingjian_save_start() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("警告"); //标题
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行硬件参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1020; //硬件参数存档地址
                cmd_data = 1;
                myfunction mf_inst = new myfunction();
                sendDataToApp_str = mf_inst.write_single_reg(cmd_addr, cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);

        alertDialog_yingjian_save_start = builder.create();
    }

    /**
     * Builds the fixed-distance archive dialog. Confirming writes 1 to register 1014, and
     * cancelling only dismisses.
     */
    public void initDialog_dingju_save_start() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("警告"); //标题
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行定距参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1014; //定距参数存档地址
                cmd_data = 1;
                myfunction mf_inst = new myfunction();
                sendDataToApp_str = mf_inst.write_single_reg(cmd_addr, cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);


                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);

        alertDialog_dingju_save_start = builder.create();
    }


    /**
     * Polls MyApplication every 20 ms for a reply filed under activityNum and forwards each
     * non-null one to MyHandler with what set to 1. It runs until thread_flag is false.
     */
    class MySubThread extends Thread {
        private String data_in1;
        private MyApplication app_sub;

        public MySubThread() {
            // The application object is fetched once, on the main thread, since onCreate
            // constructs this thread.
            app_sub = (MyApplication) getApplication();
        }

        @Override
        public void run() {
            while (thread_flag) {
                try {
                    // Sleeping first keeps the poll to about 50 passes per second. An interrupt
                    // only prints its stack trace, and the loop goes on while thread_flag stays
                    // true.
                    Thread.sleep(20);
                    data_in1 = app_sub.getRecData(activityNum);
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

        // Ends the polling loop, so no more replies are handed to this screen's handler.
        thread_flag = false;
    }

    /*
    * 按钮事件监听类
     */
    class GlobanSettingButtonListener implements View.OnClickListener {
        final MyApplication app_inst = (MyApplication) getApplication();
        final myfunction mf_inst = new myfunction();

        /**
         * A click only shows the matching confirmation dialog; the write happens in that dialog's
         * confirm button. The isShowing check keeps a second tap from showing the same dialog
         * twice.
         */
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.system_parameter_save) {
                //硬件参数存档
                if (alertDialog_yingjian_save_start != null && !alertDialog_yingjian_save_start.isShowing()) {
                    alertDialog_yingjian_save_start.show();
                }
            } else if (id == R.id.auto_parameter_save) {
                //自动参数存档
                if (alertDialog_zidong_save_start != null && !alertDialog_zidong_save_start.isShowing()) {
                    alertDialog_zidong_save_start.show();
                }
            } else if (id == R.id.dingju_parameter_save) {
                //定距参数存档
                if (alertDialog_dingju_save_start != null && !alertDialog_dingju_save_start.isShowing()) {
                    alertDialog_dingju_save_start.show();
                }
            }
        }
    }
}
