/*
 * Shows register values read through MyApplication and writes back each value the user edits. On
 * create or restart, initSendReq queues four block reads under key activityNum. MySubThread polls
 * MyApplication every 20 ms for replies and passes them to MyHandler on the main looper. MyHandler
 * decodes each reply by its length into the labels and the tvN_content fields. Typing in an edit
 * box arms one shared 1.5 s timer; when it fires, mSendHandler encodes a single-register write and
 * hands it to MyApplication. Three save buttons open confirmation dialogs that each write 1 to one
 * register, and an image button toggles a bypass flag held in MyApplication.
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
 * The handlers, watchers, dialog buttons and click callbacks here all run on the main thread. Only
 * MySubThread.run works off it, and it touches just thread_flag, activityNum, MyApplication and
 * MyHandler.
 */
public class shoudong_setting  extends AppCompatActivity
{


    /**
     * The three save buttons share one listener class, which dispatches on view id. The back
     * button gets its own lambda in onCreate.
     */
    private Button global_setting_back,system_para_save_btn,shoudong_para_save_btn,dingju_para_save_btn;
    /**
     * Its drawable mirrors the bypass flag stored in MyApplication, both when tapped and whenever
     * initSendReq runs.
     */
    private ImageButton motor_warning_bypass;


    private TextView track_length_tv,zhuche_bangzu0_zhuansu_tv,zhuche_bangzu1_zhuansu_tv,zhuche_bangzu2_zhuansu_tv,
            fuche_bangzu0_zhuansu_tv,fuche_bangzu1_zhuansu_tv,fuche_bangzu2_zhuansu_tv,shoudong_zhendao_timing_tv,zhufuche_dingju_canshu_tv,zhuche_dingju_canshu_tv,tuigan_dingju_canshu_tv,xianlan_dingju_canshu_tv;

    /**
     * Each watched box maps to one inputIndex value, one mSendHandler message code and one
     * register address.
     */
    private EditText track_length_ed,zhuche_bangzu0_zhuansu_ed,zhuche_bangzu1_zhuansu_ed,zhuche_bangzu2_zhuansu_ed,
            fuche_bangzu0_zhuansu_ed,fuche_bangzu1_zhuansu_ed,fuche_bangzu2_zhuansu_ed,shoudong_zhendao_timing_ed,
            zhufuche_dingju_canshu_ed,zhuche_dingju_canshu_ed,tuigan_dingju_canshu_ed,xianlan_dingju_canshu_ed;

    /**
     * Hold the last values decoded from read replies, as decimal text. Each stays null until its
     * reply arrives, and while it is null mSendHandler sends nothing for that field.
     */
    String tv1_content=null, tv2_content=null, tv3_content=null, tv4_content=null, tv5_content=null, tv6_content=null, tv7_content=null, tv8_content=null,tv9_content=null,tv10_content=null,
            tv11_content=null,tv12_content=null,tv13_content=null,tv14_content=null,tv15_content=null,tv16_content=null,tv17_content=null,tv18_content=null;

    /**
     * Records which box has a delayed send pending, using the values 1 to 8, 15, 16 or 18. 0 means
     * nothing is pending, and mRunnable resets it to 0 after each send.
     */
    private int inputIndex = 0;

    /**
     * Encodes request strings. It is assigned in onCreate before initSendReq first uses it, and
     * onRestart relies on it being set already.
     */
    private myfunction mf;


    /**
     * Holds the last encoded request string. Each write path sets it just before passing it to
     * setSendData1.
     */
    private String sendDataToApp_str;


    private MySubThread myThread;//创建子线程
    /**
     * The back button and onDestroy clear this flag. MySubThread checks it once per 20 ms pass, so
     * the loop ends about one sleep after it is cleared.
     */
    private boolean thread_flag = true;//子线程运行标志位




    /**
     * Scratch address and value for the write being built. mSendHandler and the three dialog
     * confirm buttons share them; all run on the main thread, so their uses never interleave.
     */
    private int cmd_addr,cmd_data;
    /**
     * Latest text of each edit box, stored by that box's watcher. The numbers follow inputIndex
     * and the message codes, so ed15_str belongs to message 15.
     */
    private String ed1_str,ed2_str,ed3_str,ed4_str,ed5_str,ed6_str,ed7_str,ed8_str,ed9_str,ed10_str,ed11_str,ed12_str,ed13_str,ed14_str,ed15_str,ed16_str,ed17_str,ed18_str;
    private int alertDialog_warning_start_show_flag = 0;
    private int motor_bypass_flag;

    /**
     * Built once in onCreate and reused for every tap of the matching save button.
     */
    private AlertDialog alertDialog_shoudong_save_start,alertDialog_yingjian_save_start,alertDialog_dingju_save_start;

    private AlertDialog alertDialog_warning_start;
    /**
     * First argument of every MyApplication send and receive call on this screen. The replies that
     * getRecData returns for this key are what MySubThread forwards.
     */
    private int activityNum = 9;



    /**
     * Bound to the main looper, so the label updates in read_req_response_chuli happen on the UI
     * thread even though the data comes from MySubThread.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MySubThread posts here, always with what set to 1 and the reply string as obj.
            if(msg.what == 1)
            {
                // Replies that begin with "0103" and are longer than four characters get decoded;
                // every other string is dropped. The length test runs first, so substring(0,4)
                // never sees a shorter string.
                if((msg.obj.toString().length() > 4) && msg.obj.toString().substring(0,4).equals("0103"))
                {
                    read_req_response_chuli(msg.obj.toString());
                }

            }
        }
    };

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * activity, the main thread. mRunnable is posted here, and the messages it sends come back
     * here.
     */
    private Handler mSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every branch follows the same pattern: one edit box, one tvN_content fallback, one
            // register address and one write handed to setSendData1.
            if(msg.what == 1)
            {
                // If the box is edited before the first read reply fills tv1_content, nothing is
                // sent.
                if(null != tv1_content)
                {
                    String trans_state;
                    // An empty box means the user cleared it. The last value read is sent back
                    // instead, which writes the register with the value it already had.
                    if(!track_length_ed.getText().toString().isEmpty())
                    {
                        trans_state = ed1_str;
                    }else
                        trans_state = tv1_content;
                    // Register 500 is 0x01f4, the single register that initSendReq reads for this
                    // field.
                    cmd_addr = 500;
                    // Parses as decimal. Text that is not a whole number, such as a lone "-",
                    // makes parseInt throw NumberFormatException, so only integer text reaches the
                    // encoder.
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    // For example, typing 1200 into the track length box produces
                    // write_single_reg(500, 1200), and the resulting string goes to MyApplication.
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 2)
            {
                if(null != tv2_content)
                {
                    String trans_state;
                    if(!zhuche_bangzu0_zhuansu_ed.getText().toString().isEmpty())
                    {
                        trans_state = ed2_str;
                    }else
                        trans_state = tv2_content;
                    // Messages 2 to 8 write addresses 300 to 306, the seven registers that
                    // initSendReq reads as one block from 0x012c (300).
                    cmd_addr = 300;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 3)
            {
                if(null != tv3_content)
                {
                    String trans_state;
                    if(!zhuche_bangzu1_zhuansu_ed.getText().toString().isEmpty())
                    {
                        trans_state = ed3_str;
                    }else
                        trans_state = tv3_content;
                    cmd_addr = 301;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 4)
            {
                if(null != tv4_content)
                {
                    String trans_state;
                    if(!zhuche_bangzu2_zhuansu_ed.getText().toString().isEmpty())
                    {
                        trans_state = ed4_str;
                    }else
                        trans_state = tv4_content;
                    // Register 302 is the third of the block; its read value comes from offset 14
                    // of the 38-character reply.
                    cmd_addr = 302;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 5)
            {
                if(null != tv5_content)
                {
                    String trans_state;
                    if(!fuche_bangzu0_zhuansu_ed.getText().toString().isEmpty())
                    {
                        trans_state = ed5_str;
                    }else
                        trans_state = tv5_content;
                    cmd_addr = 303;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 6)
            {
                if(null != tv6_content)
                {
                    String trans_state;
                    if(!fuche_bangzu1_zhuansu_ed.getText().toString().isEmpty())
                    {
                        trans_state = ed6_str;
                    }else
                        trans_state = tv6_content;
                    cmd_addr = 304;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 7)
            {
                if(null != tv7_content)
                {
                    String trans_state;
                    if(!fuche_bangzu2_zhuansu_ed.getText().toString().isEmpty())
                    {
                        trans_state = ed7_str;
                    }else
                        trans_state = tv7_content;
                    cmd_addr = 305;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 8)
            {
                if(null != tv8_content)
                {
                    String trans_state;
                    if(!shoudong_zhendao_timing_ed.getText().toString().isEmpty())
                    {
                        trans_state = ed8_str;
                    }else
                        trans_state = tv8_content;
                    // 306 is the last register of the 300 to 306 block, matching data8 at offsets
                    // 30 to 34 in the reply.
                    cmd_addr = 306;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 15)
            {
                // Messages 15, 16 and 18 carry signed values, so a typed negative number such as
                // -20 goes to parseInt unchanged, minus sign included.
                if(null != tv15_content)
                {
                    if(!tv15_content.equals("-"))
                    {
                        String trans_state;
                        // A box holding only "-" belongs to a user still typing a negative number.
                        // It falls back to the last read value, so parseInt always gets a whole
                        // number.
                        if(!zhuche_dingju_canshu_ed.getText().toString().isEmpty() && !zhuche_dingju_canshu_ed.getText().toString().equals("-"))
                        {
                            trans_state = ed15_str;
                        }else
                            trans_state = tv15_content;
                        // 200 is the first register of the five-register block read from 0x00c8.
                        cmd_addr = 200;
                        cmd_data = Integer.parseInt(trans_state,10);
                        Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                        sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                        Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                        ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                    }
                }
            }
            else if(msg.what == 16)
            {
                if(null != tv16_content)
                {
                    String trans_state;
                    if(!tuigan_dingju_canshu_ed.getText().toString().isEmpty()&& !tuigan_dingju_canshu_ed.getText().toString().equals("-"))
                    {
                        trans_state = ed16_str;
                    }else
                        trans_state = tv16_content;
                    // 203 and 204 are the fourth and fifth registers of that block, decoded from
                    // offsets 18 and 22 of the 30-character reply.
                    cmd_addr = 203;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
            else if(msg.what == 18)
            {
                if(null != tv18_content)
                {
                    String trans_state;
                    if(!xianlan_dingju_canshu_ed.getText().toString().isEmpty() && !xianlan_dingju_canshu_ed.getText().toString().equals("-"))
                    {
                        trans_state = ed18_str;
                    }else
                        trans_state = tv18_content;
                    cmd_addr = 204;
                    cmd_data = Integer.parseInt(trans_state,10);
                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                }
            }
        }
    };

    /**
     * Turns the pending box number into a message on mSendHandler. It either fires from the 1.5 s
     * postDelayed or is called directly by a watcher to flush another box's pending send right
     * away.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // mSendHandler has branches only for 1 to 8, 15, 16 and 18. A message with any other
            // code falls through all its branches and nothing is sent, and with inputIndex 0 no
            // message goes out at all.
            switch(inputIndex){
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
                case 18:
                    mSendHandler.sendEmptyMessage(18);
                    break;

            }
            // Sent: a box edited next does not send this one again.
            inputIndex = 0;
        }
    };



    /**
     * Builds the screen in a fixed order: views and listeners first, then mf, then initSendReq,
     * which needs both mf and motor_warning_bypass, then the three dialogs, and last the polling
     * thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoudong_setting);
        global_setting_back = (Button)findViewById(R.id.back_to_first_activity_btn);

        system_para_save_btn = (Button)findViewById(R.id.system_parameter_save);
        // Each save button gets its own listener instance, and all three reach the same dialogs by
        // view id.
        system_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());
        shoudong_para_save_btn = (Button)findViewById(R.id.manual_parameter_save);
        shoudong_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());
        dingju_para_save_btn = (Button)findViewById(R.id.dingju_parameter_save);
        dingju_para_save_btn.setOnClickListener(new GlobanSettingButtonListener());


        motor_warning_bypass = (ImageButton) findViewById(R.id.motor_warning_bypass);
        motor_warning_bypass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each tap reads the flag fresh from MyApplication rather than trusting the field,
                // so the application copy decides the state. Any stored value other than 1 counts
                // as off and becomes 1 on the tap.
                motor_bypass_flag = ((MyApplication) getApplication()).get_motor_warning_bypass_flag();
                if(motor_bypass_flag==1)
                {
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                    motor_bypass_flag = 0;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);
                }
                else
                {
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                    motor_bypass_flag = 1;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);
                }
            }
        });


        //系统参数显示
        track_length_tv  =(TextView)findViewById(R.id.track_length_show);

        zhuche_bangzu0_zhuansu_tv =(TextView)findViewById(R.id.zuche_bangzu0_zhuansu_show);
        zhuche_bangzu1_zhuansu_tv =(TextView)findViewById(R.id.zuche_bangzu1_zhuansu_show);
        zhuche_bangzu2_zhuansu_tv =(TextView)findViewById(R.id.zuche_bangzu2_zhuansu_show);
        fuche_bangzu0_zhuansu_tv =(TextView)findViewById(R.id.fuche_bangzu0_zhuansu_show);
        fuche_bangzu1_zhuansu_tv =(TextView)findViewById(R.id.fuche_bangzu1_zhuansu_show);
        fuche_bangzu2_zhuansu_tv =(TextView)findViewById(R.id.fuche_bangzu2_zhuansu_show);
        shoudong_zhendao_timing_tv =(TextView)findViewById(R.id.shoudong_zhendao_timing_show);
        zhuche_dingju_canshu_tv =(TextView)findViewById(R.id.zhuche_dingju_canshu_show);
        tuigan_dingju_canshu_tv =(TextView)findViewById(R.id.tuigan_dingju_canshu_show);
        xianlan_dingju_canshu_tv =(TextView)findViewById(R.id.xianlan_dingju_canshu_show);
//系统参数更改
        track_length_ed  =(EditText)findViewById(R.id.track_length_update_ed);

        zhuche_bangzu0_zhuansu_ed =(EditText)findViewById(R.id.zhuche_bangzu0_zhuansu_update_ed);
        zhuche_bangzu1_zhuansu_ed =(EditText)findViewById(R.id.zhuche_bangzu1_zhuansu_update_ed);
        zhuche_bangzu2_zhuansu_ed =(EditText)findViewById(R.id.zhuche_bangzu2_zhuansu_update_ed);
        fuche_bangzu0_zhuansu_ed =(EditText)findViewById(R.id.fuche_bangzu0_zhuansu_update_ed);
        fuche_bangzu1_zhuansu_ed =(EditText)findViewById(R.id.fuche_bangzu1_zhuansu_update_ed);
        fuche_bangzu2_zhuansu_ed =(EditText)findViewById(R.id.fuche_bangzu2_zhuansu_update_ed);
        shoudong_zhendao_timing_ed =(EditText)findViewById(R.id.shoudong_zhendao_timing_update_ed);
        zhuche_dingju_canshu_ed =(EditText)findViewById(R.id.zhuche_dingju_canshu_update_ed);
        tuigan_dingju_canshu_ed =(EditText)findViewById(R.id.tuigan_dingju_canshu_update_ed);
        xianlan_dingju_canshu_ed =(EditText)findViewById(R.id.xianlan_dingju_canshu_update_ed);

        // finish() comes first, then thread_flag is cleared in the same callback, so polling stops
        // even before onDestroy runs.
        global_setting_back.setOnClickListener((view) -> {
            finish();
            thread_flag = false;
        });

        // 输入停止1.5秒后再下发对应参数
        track_length_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending runnable before reposting keeps only the newest timer, so
                // the value is sent 1.5 s after typing stops. All boxes share one pending
                // runnable, so editing another box first sends the pending one at once.
                if (inputIndex != 1) mRunnable.run();
                // For example, typing 1, 2 and 0 at 0, 0.5 and 1.0 s rearms the timer each time.
                // It fires at 2.5 s, and the handler sends 120 to register 500.
                inputIndex = 1;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                // ed1_str is stored after the timer is posted. The runnable cannot run before this
                // callback returns, since both are on the main thread, so the handler always sees
                // the new text.
                ed1_str = s.toString();
            }
        });
        // Same debounce as the track length box, with index 2; mSendHandler writes this box to
        // register 300.
        zhuche_bangzu0_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switching here while box 1 has a send pending: run() sends message 1 immediately
                // and resets inputIndex to 0. This box then takes over the shared timer.
                if (inputIndex != 2) mRunnable.run();
                inputIndex = 2;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed2_str = s.toString();
            }
        });
        // Index 3; mSendHandler writes this box to register 301.
        zhuche_bangzu1_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 3) mRunnable.run();
                inputIndex = 3;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed3_str = s.toString();
            }
        });
        // Index 4; mSendHandler writes this box to register 302.
        zhuche_bangzu2_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 4) mRunnable.run();
                inputIndex = 4;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed4_str = s.toString();
            }
        });
        // Index 5; mSendHandler writes this box to register 303.
        fuche_bangzu0_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 5) mRunnable.run();
                inputIndex = 5;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed5_str = s.toString();
            }
        });
        // Index 6; mSendHandler writes this box to register 304.
        fuche_bangzu1_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 6) mRunnable.run();
                inputIndex = 6;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed6_str = s.toString();
            }
        });
        // Index 7; mSendHandler writes this box to register 305.
        fuche_bangzu2_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 7) mRunnable.run();
                inputIndex = 7;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed7_str = s.toString();
            }
        });
        // Index 8; mSendHandler writes this box to register 306.
        shoudong_zhendao_timing_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 8) mRunnable.run();
                inputIndex = 8;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed8_str = s.toString();
            }
        });
        // Index 15, register 200. The lone "-" case is filtered in mSendHandler, not here, so
        // every keystroke still rearms the timer.
        zhuche_dingju_canshu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 15) mRunnable.run();
                inputIndex = 15;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed15_str = s.toString();
            }
        });
        // Index 16; mSendHandler writes this box to register 203, again skipping a lone "-".
        tuigan_dingju_canshu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 16) mRunnable.run();
                inputIndex = 16;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed16_str = s.toString();
            }
        });
        // Index 18; mSendHandler writes this box to register 204.
        xianlan_dingju_canshu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputIndex != 18) mRunnable.run();
                inputIndex = 18;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed18_str = s.toString();
            }
        });

        // mf must exist before initSendReq on the next line, which calls mf.read_multi_reg.
        mf = new myfunction();
        //向下位机初始化请求数据
        initSendReq();
        // The dialogs are created once here. The save listener checks each for null and for
        // isShowing before calling show.
        initDialog_shoudong_save_start();
        initDialog_yingjian_save_start();
        initDialog_dingju_save_start();
        //读取数据
        myThread = new MySubThread();//创建线程
        // Starts last, after every label it will feed through MyHandler has been looked up.
        myThread.start() ;//启动线程
    }
    /**
     * Returning to the screen re-queues all four reads and redraws the bypass button, so the
     * labels are refilled from new replies.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        initSendReq();
    }
    /**
     * Queues four block reads in MyApplication under activityNum and syncs the bypass button image
     * with the stored flag. The replies come back through MySubThread, and read_req_response_chuli
     * tells them apart by length.
     */
    private void initSendReq()
    {
        // Sets the polling loop condition true again; this method does not start a thread itself.
        thread_flag = true;
        motor_bypass_flag = ((MyApplication) getApplication()).get_motor_warning_bypass_flag();
        if(motor_bypass_flag==1)
        {
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
        }
        else
        {
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
        }

        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        // Reads 7 registers from 0x012c (300). The reply is 6 + 7*4 + 4 = 38 characters, the
        // length branch that fills fields 2 to 8.
        String readMsg = mf.read_multi_reg(0x012c,7);
        ((MyApplication) getApplication()).setSendData4(activityNum, readMsg);
        // Reads 5 registers from 0x00c8 (200). The reply is 6 + 5*4 + 4 = 30 characters, the
        // branch for fields 15, 16 and 18.
        readMsg = mf.read_multi_reg(0x00c8,5);
        ((MyApplication) getApplication()).setSendData3(activityNum, readMsg);

        // Reads 8 registers from 0x0000. The reply is 6 + 8*4 + 4 = 42 characters.
        readMsg = mf.read_multi_reg(0x0000,8);
        ((MyApplication) getApplication()).setSendData2(activityNum, readMsg);

        // Reads 1 register from 0x01f4 (500). The reply is 6 + 4 + 4 = 14 characters, decoded into
        // tv1_content.
        readMsg = mf.read_multi_reg(0x01f4,1);
        ((MyApplication) getApplication()).setSendData5(activityNum, readMsg);
    }




    /**
     * Decodes a read reply by its length alone, which works because the four reads in initSendReq
     * use distinct register counts. After a six-character header, each register is four hex
     * characters, and the last four characters are not parsed. A length that matches no branch is
     * ignored.
     */
    private void read_req_response_chuli(String msg_in)
    {
        int data_length = msg_in.length();
        if(data_length == 38)
        {
            // Offset 6 is register 300, and each next register is 4 characters on, so 30..34 is
            // register 306. For example, "0BB8" parses to 3000.
            int data2 = Integer.parseInt(msg_in.substring(6,10),16);
            tv2_content = Integer.toString(data2);
            zhuche_bangzu0_zhuansu_tv.setText(Integer.toString(data2));
            int data3 = Integer.parseInt(msg_in.substring(10,14),16);
            tv3_content = Integer.toString(data3);
            zhuche_bangzu1_zhuansu_tv.setText(Integer.toString(data3));
            int data4 = Integer.parseInt(msg_in.substring(14,18),16);
            tv4_content = Integer.toString(data4);
            zhuche_bangzu2_zhuansu_tv.setText(Integer.toString(data4));
            int data5 = Integer.parseInt(msg_in.substring(18,22),16);
            tv5_content = Integer.toString(data5);
            fuche_bangzu0_zhuansu_tv.setText(Integer.toString(data5));
            int data6 = Integer.parseInt(msg_in.substring(22,26),16);
            tv6_content = Integer.toString(data6);
            fuche_bangzu1_zhuansu_tv.setText(Integer.toString(data6));
            int data7 = Integer.parseInt(msg_in.substring(26,30),16);
            tv7_content = Integer.toString(data7);
            fuche_bangzu2_zhuansu_tv.setText(Integer.toString(data7));
            int data8 = Integer.parseInt(msg_in.substring(30,34),16);
            tv8_content = Integer.toString(data8);
            shoudong_zhendao_timing_tv.setText(Integer.toString(data8));
        }
        else if(data_length == 14)
        {
            // The single register 500 sits at 6..10 and is read unsigned, giving 0 to 65535.
            int data1 = Integer.parseInt(msg_in.substring(6,10),16);
            tv1_content = Integer.toString(data1);
            track_length_tv.setText(Integer.toString(data1));
        }
        else if(data_length == 30)
        {
            // 有符号16位数值
            int data15 = Integer.parseInt(msg_in.substring(6,10),16);
            // Folds to a signed 16-bit value: "FFEC" parses to 65516, and 65516 - 65536 = -20.
            // Values up to 7FFF (32767) stay positive.
            if(data15 >= 32768)
                data15 = data15 - 65536;
            tv15_content = Integer.toString(data15);
            zhuche_dingju_canshu_tv.setText(Integer.toString(data15));

            // Offset 18 skips registers 201 and 202 (offsets 10 and 14), which this screen does
            // not show; 18..22 is register 203.
            int data16 = Integer.parseInt(msg_in.substring(18,22),16);
            if(data16 >= 32768)
                data16 = data16 - 65536;
            tv16_content = Integer.toString(data16);
            tuigan_dingju_canshu_tv.setText(Integer.toString(data16));

            Log.i("msg_my", "read_req_response_chuli: "+msg_in);
            // 22..26 is register 204, the last of the five.
            int data18 = Integer.parseInt(msg_in.substring(22, 26),16);
            if(data18 >= 32768)
                data18 = data18 - 65536;
            tv18_content = Integer.toString(data18);
            xianlan_dingju_canshu_tv.setText(Integer.toString(data18));
        }
        else if(data_length == 42)
        {
            // A 42-character reply matches the eight-register read from 0x0000. Offsets 30 and 26
            // hold its seventh and sixth registers.
            int data10 = Integer.parseInt(msg_in.substring(30,34),16);
            int data9 = Integer.parseInt(msg_in.substring(26,30),16);
        }
    }



    /**
     * Builds the confirmation shown by the manual_parameter_save button. Confirming writes 1 to
     * register 0x03f7 through a fresh myfunction and MyApplication; cancelling only closes it.
     */
    public void initDialog_shoudong_save_start() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);//图标
        builder.setMessage("当前操作将进行手动参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 0x03f7;
                cmd_data = 1;
                myfunction mfunction= new myfunction();
                sendDataToApp_str = mfunction.write_single_reg(cmd_addr,cmd_data);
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
        builder.setCancelable(false);//拦截其他界面操作
        alertDialog_shoudong_save_start  = builder.create();
    }
    /**
     * Same dialog shape for the system_parameter_save button; confirming writes 1 to register
     * 0x03fc.
     */
    public void initDialog_yingjian_save_start() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);//图标
        builder.setMessage("当前操作将进行硬件参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 0x03fc;
                cmd_data = 1;
                myfunction mfunction= new myfunction();
                sendDataToApp_str = mfunction.write_single_reg(cmd_addr,cmd_data);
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
        builder.setCancelable(false);//拦截其他界面操作
        alertDialog_yingjian_save_start  = builder.create();
    }

    /**
     * Same again for the dingju_parameter_save button; confirming writes 1 to register 0x03f6.
     */
    public void initDialog_dingju_save_start() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);//图标
        builder.setMessage("当前操作将进行定距参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 0x03f6;
                cmd_data = 1;
                myfunction mfunction= new myfunction();
                sendDataToApp_str = mfunction.write_single_reg(cmd_addr,cmd_data);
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
        builder.setCancelable(false);//拦截其他界面操作
        alertDialog_dingju_save_start  = builder.create();
    }

    //在onDestroy()方法中停止子线程
    @Override
    protected void onDestroy() {
        // Clearing the flag lets MySubThread leave its loop after its current 20 ms sleep. The
        // thread is not joined.
        super.onDestroy();
        thread_flag = false;
    }

    //子线程读取数据
    class MySubThread extends Thread {
        private String data_in1;
        /**
         * Resolved when the thread object is built in onCreate, at which point getApplication
         * already returns the application.
         */
        private MyApplication app_sub = (MyApplication) getApplication();
        /**
         * Polls every 20 ms for a reply stored under activityNum and forwards each non-null one to
         * MyHandler, because labels may only be changed on the main thread.
         */
        public void run() {
            while (thread_flag)
            {
                try {
                    Thread.sleep(20);   //休眠20ms

                    //读取app中为本界面存储的接收数据
                    data_in1 = app_sub.getRecData(activityNum);
                    // A null result means no new reply, and nothing is posted.
                    if(data_in1 != null)
                    {
                        // Takes a Message from the pool for each reply; after sendMessage the
                        // handler owns it.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop keeps going while thread_flag
                    // stays true.
                    e.printStackTrace();
                }

            }
        }
    }



    /**
     * Opens one of the three confirmation dialogs by the clicked view's id. The write itself
     * happens only in that dialog's confirm button.
     */
    class GlobanSettingButtonListener implements View.OnClickListener {
        //定义出applicatiion
        final MyApplication app_inst = (MyApplication) getApplication();
        //myfunction
        final myfunction mf_inst = new myfunction();

        public void onClick(View v) {
            int current_btn = v.getId();
            if(current_btn == R.id.system_parameter_save)
            {   //硬件参数存档
                // The isShowing check keeps a second tap from showing the same dialog twice, and
                // the null check guards against dialogs that were never built.
                if (alertDialog_yingjian_save_start  != null && !alertDialog_yingjian_save_start.isShowing()) {
                    alertDialog_yingjian_save_start.show();
                }
            }
            else if(current_btn == R.id.manual_parameter_save)
            {   //手动参数存档
                if (alertDialog_shoudong_save_start  != null && !alertDialog_shoudong_save_start.isShowing()) {
                    alertDialog_shoudong_save_start.show();
                }
            }
            else if(current_btn == R.id.dingju_parameter_save)
            {   //定距参数存档
                if (alertDialog_dingju_save_start  != null && !alertDialog_dingju_save_start.isShowing()) {
                    alertDialog_dingju_save_start.show();
                }
            }
        }
    }
}
