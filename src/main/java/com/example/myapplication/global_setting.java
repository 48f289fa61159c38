/*
 * Shows device parameters on a settings screen and lets the user edit them, exchanging request and
 * reply strings with the device through MyApplication, with every call tagged by activityNum. On
 * create and on every restart, initSendReq queues four register reads. MySubThread polls
 * MyApplication every 20 ms for replies and passes them to MyHandler on the main thread. There,
 * read_req_response_chuli tells the replies apart by their length and fills both the TextViews and
 * the tvN_content cache. Edits in the seventeen input boxes are debounced through mRunnable, which
 * hands the box number to mSendHandler; that handler picks the register, falls back to the cached
 * value when the box is empty, and queues a single-register write. Confirmation dialogs queue
 * writes of 1 to save registers, and a long press followed by the right code opens
 * hardware_setting.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Message handling, the debounce, the listeners and the dialogs all run on the main thread. Only
 * MySubThread runs elsewhere, and it touches nothing but MyApplication, MyHandler, activityNum and
 * thread_flag.
 */
public class global_setting extends AppCompatActivity {
    //工程配置界面

    private Button global_setting_back;
    private Button factory_parameter_reset_btn;
    private Button system_para_save_btn,shoudong_para_save_btn,zidong_para_save_btn,dingju_para_save_btn;

    private ImageButton motor_warning_bypass;
    /**
     * Local copy of MyApplication's motor warning bypass flag. A value of 1 shows the checked icon
     * and any other value shows the unchecked one. MyApplication holds the value that counts, and
     * this copy is reloaded from it before each toggle and in initSendReq.
     */
    private int motor_bypass_flag;

    /**
     * Built by initDialog_factory_parameter_reset_start; on confirm it writes 1 to register 1018.
     */
    private AlertDialog alertDialog_warning_start;//恢复出厂参数警告对话框
    /**
     * This dialog and the three below are built once in onCreate and reused on every press of
     * their button by GlobanSettingButtonListener. Each one stays null until its init method has
     * run.
     */
    private AlertDialog alertDialog_shoudong_save_start;

    private AlertDialog alertDialog_yingjian_save_start;

    private AlertDialog alertDialog_dingju_save_start;

    private AlertDialog alertDialog_zidong_save_start;





    /**
     * Last write request string. Every write path overwrites it, so it only means something right
     * after it is set.
     */
    private String sendDataToApp_str;

    /**
     * Address and value of the write being built. They are shared by mSendHandler and every
     * confirm dialog. All of these run on the main thread, so only one write is built at a time.
     */
    private int cmd_addr,cmd_data;

    private Context mContext;

    private myfunction mf;


    /**
     * Last value read from the device for row N, as a decimal string. Each stays null until the
     * first read response for its register arrives. While null, the matching write in mSendHandler
     * is skipped. When an edit box is empty, this value is sent in its place.
     */
    String tv1_content=null;
    String tv2_content=null;
    String tv3_content=null;
    String tv4_content=null;
    String tv5_content=null;
    String tv6_content=null;
    String tv7_content=null;
    String tv8_content=null;
    String tv9_content=null;
    String tv10_content=null;
    String tv11_content=null;
    String tv12_content=null;
    /**
     * tv15 to tv17 come from the signed conversion in read_req_response_chuli, so they can hold
     * negative text such as "-2".
     */
    String tv13_content=null;
    String tv14_content=null;
    String tv15_content=null;
    String tv16_content=null;
    String tv17_content=null;

    /**
     * Each TextView shows the last value read for a register, and the matching EditText takes a
     * new value for the same register. Read replies update only the TextViews, so showing a reply
     * never fires an edit watcher and never starts a write.
     */
    private TextView track_length_tv;            //轨道长度参数
    private EditText track_length_ed;
    private TextView zhuche_bangzu0_zhuansu_tv;
    private EditText zhuche_bangzu0_zhuansu_ed;
    private TextView zhuche_bangzu1_zhuansu_tv;
    private EditText zhuche_bangzu1_zhuansu_ed;
    private TextView zhuche_bangzu2_zhuansu_tv;
    private EditText zhuche_bangzu2_zhuansu_ed;
    private TextView fuche_bangzu0_zhuansu_tv;
    private EditText fuche_bangzu0_zhuansu_ed;
    private TextView fuche_bangzu1_zhuansu_tv;
    private EditText fuche_bangzu1_zhuansu_ed;
    private TextView fuche_bangzu2_zhuansu_tv;
    private EditText fuche_bangzu2_zhuansu_ed;

    /**
     * Rows 8 to 14 map to registers 400 to 406, all read with the one eight-register request.
     */
    private TextView zidong_zhendao_cengsheng_yushe_tv;
    private EditText zidong_zhendao_cengsheng_yushe_ed;
    private TextView zidong_zhendao_tingliu_shichang_tv;
    private EditText  zidong_zhendao_tingliu_shichang_ed;
    private TextView zidong_zhendao_sujaing_sudu_tv;
    private EditText  zidong_zhendao_sujaing_sudu_ed;
    private TextView zidong_zhendao_huanjiang_sudu_tv;
    private EditText  zidong_zhendao_huanjiang_sudu_ed;
    private TextView zidong_zhendao_huansheng_sudu_tv;
    private EditText  zidong_zhendao_huansheng_sudu_ed;
    private TextView zidong_zhendao_susheng_sudu_tv;
    private EditText zidong_zhendao_susheng_sudu_ed;
    private TextView zidong_zhendao_dianji_zhuansu_tv;
    private EditText zidong_zhendao_dianji_zhuansu_ed;

    /**
     * Rows 15 to 17 map to registers 202 to 204 and are read as signed 16-bit values from the
     * five-register reply.
     */
    private  TextView zhufuche_liandong_dingju_canshu_tv;
    private EditText  zhufuche_liandong_dingju_canshu_ed;
    private  TextView zhufuche_tuigan_juedui_dingwei_tv;
    private EditText zhufuche_tuigan_juedui_dingwei_ed;
    private  TextView zhufuche_xianlan_dingju_canshu_tv;
    private EditText  zhufuche_xianlan_dingju_canshu_ed;

    /**
     * Text of each box at its last change, stored by the watchers. mSendHandler uses it only when
     * the box is not empty at send time.
     */
    private String ed1_str,ed2_str,ed3_str,ed4_str,ed5_str,ed6_str,ed7_str,ed8_str,ed9_str,ed10_str,
        ed11_str,ed12_str,ed13_str,ed14_str,ed15_str,ed16_str,ed17_str;

    /**
     * Values 1..17 pick both the message number in mSendHandler and the target register. mRunnable
     * sets it back to 0 once it has sent, so a later edit of another box does not send it again.
     */
    private int inputIndex=0;   //记录哪个输入框发生了变化，初始化为0，未发生变更
    /**
     * Loop condition of MySubThread. It is volatile so that the false set by onDestroy on the main
     * thread is seen by the worker, which then stops after at most about one more 20 ms sleep and
     * poll.
     */
    private volatile boolean thread_flag=true;
    /**
     * Tag passed to MyApplication with every send and receive call, so replies are handed to this
     * screen.
     */
    private int activityNum=3;   //标记当前活动，3

    /**
     * Bound to the main looper, so read_req_response_chuli may update views. Only what==1
     * messages, which come from MySubThread, are handled.
     */
    Handler MyHandler=new Handler(Looper.getMainLooper()){
        /*
        这里定义的是一个Handler，用于处理接受序列收发情况
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                // Only replies longer than four characters that start with "0103" are parsed, and
                // all others are dropped. The length test also keeps substring(0,4) from throwing
                // on short strings.
                if(msg.obj.toString().length()>4 && msg.obj.toString().substring(0,4).equals("0103")){
                    read_req_response_chuli(msg.obj.toString());
                }
            }

        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity, the main thread. postDelayed and removeCallbacks in the watchers,
     * and the writes below, all run there. Each message number from 1 to 17 maps to one box and
     * one register. A case does nothing while its tvN_content is still null, so no write goes out
     * for a register before its first read reply arrives.
     */
    private Handler mSendHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //对轨道长度进行写数据
                if (tv1_content != null) {
                    // The fallback matters when the user clears the box: the clearing still
                    // schedules a send, and the last read value is written back. Example: the
                    // cache holds "120" and the box is emptied, so 120 is written to register 500.
                    String data_to_send;
                    if (track_length_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv1_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed1_str;    //修改后的内容
                    }
                    // Register 500 is the same one read by the single-register request in
                    // initSendReq, so the next read shows what was written here.
                    cmd_addr = 500;
                    // Integer.parseInt accepts an optional leading sign and decimal digits only.
                    // The box's inputType and maxLength let nothing else in.
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    // tv1_content is not updated here; the shown value and the fallback only
                    // change when a new read reply comes in, such as after onRestart.
                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 2) {
                //对助车1转速进行写数据
                if (tv2_content != null) {
                    String data_to_send;
                    if (zhuche_bangzu0_zhuansu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv2_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed2_str;    //修改后的内容
                    }
                    // Registers 300 to 305 for rows 2 to 7 line up with the six-register read that
                    // starts at 300, one register per box in row order.
                    cmd_addr = 300;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 3) {
                //对助车2转速进行写数据
                if (tv3_content != null) {
                    String data_to_send;
                    if (zhuche_bangzu1_zhuansu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv3_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed3_str;    //修改后的内容
                    }
                    // Register 301, the second value of the six-register reply.
                    cmd_addr = 301;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 4) {
                //对助车3转速进行写数据
                if (tv4_content != null) {
                    String data_to_send;
                    if (zhuche_bangzu2_zhuansu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv4_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed4_str;    //修改后的内容
                    }
                    // Register 302, the third value of the six-register reply.
                    cmd_addr = 302;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 5) {
                //对副车1转速进行写数据
                if (tv5_content != null) {
                    String data_to_send;
                    if (fuche_bangzu0_zhuansu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv5_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed5_str;    //修改后的内容
                    }
                    // Register 303, the fourth value of the six-register reply.
                    cmd_addr = 303;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 6) {
                //对副车2转速进行写数据
                if (tv6_content != null) {
                    String data_to_send;
                    if (fuche_bangzu1_zhuansu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv6_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed6_str;    //修改后的内容
                    }
                    // Register 304, the fifth value of the six-register reply.
                    cmd_addr = 304;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 7) {
                //对副车3转速进行写数据
                if (tv7_content != null) {
                    String data_to_send;
                    if (fuche_bangzu2_zhuansu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv7_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed7_str;    //修改后的内容
                    }
                    // Register 305, the last value of the six-register reply.
                    cmd_addr = 305;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 8) {
                //对自动镇盗层声预设发送写数据
                if (tv8_content != null) {
                    String data_to_send;
                    if (zidong_zhendao_cengsheng_yushe_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv8_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed8_str;    //修改后的内容
                    }
                    // Registers 400 to 406 for rows 8 to 14 are the first seven values of the
                    // eight-register read that starts at 400.
                    cmd_addr = 400;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 9) {
                //对自动镇盗停留时长预设发送写数据
                if (tv9_content != null) {
                    String data_to_send;
                    if (zidong_zhendao_tingliu_shichang_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv9_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed9_str;    //修改后的内容
                    }
                    // Register 401, the second value of the eight-register reply.
                    cmd_addr = 401;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 10) {
                //速降速度预设发送写数据
                if (tv10_content != null) {
                    String data_to_send;
                    if (zidong_zhendao_sujaing_sudu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv10_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed10_str;    //修改后的内容
                    }
                    // Register 402, the third value of the eight-register reply.
                    cmd_addr = 402;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 11) {
                //还降速度预设发送写数据
                if (tv11_content != null) {
                    String data_to_send;
                    if (zidong_zhendao_huanjiang_sudu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv11_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed11_str;    //修改后的内容
                    }
                    // Register 403, the fourth value of the eight-register reply.
                    cmd_addr = 403;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 12) {
                //还升速度预设发送写数据
                if (tv12_content != null) {
                    String data_to_send;
                    if (zidong_zhendao_huansheng_sudu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv12_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed12_str;    //修改后的内容
                    }
                    // Register 404, the fifth value of the eight-register reply.
                    cmd_addr = 404;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 13) {
                //速升速度预设发送写数据
                if (tv13_content != null) {
                    String data_to_send;
                    if (zidong_zhendao_susheng_sudu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv13_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed13_str;    //修改后的内容
                    }
                    // Register 405, the sixth value of the eight-register reply.
                    cmd_addr = 405;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 14) {
                //电机转速预设发送写数据
                if (tv14_content != null) {
                    String data_to_send;
                    if (zidong_zhendao_dianji_zhuansu_ed.getText().toString().isEmpty()) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv14_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed14_str;    //修改后的内容
                    }
                    // Register 406, the seventh value of the eight-register reply.
                    cmd_addr = 406;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 15) {
                //助副车联动定距参数
                if (tv15_content != null && !tv15_content.equals("-")) {
                    String data_to_send;
                    // A lone "-" in the box counts as empty. Typing a minus sign first produces
                    // exactly that text, and Integer.parseInt("-") would throw, so the cached
                    // value is sent instead.
                    if (zhufuche_liandong_dingju_canshu_ed.getText().toString().isEmpty() ||
                            zhufuche_liandong_dingju_canshu_ed.getText().toString().equals("-")){  //没有输入新的内容，使用原来的数据
                        data_to_send = tv15_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed15_str;    //修改后的内容
                    }
                    cmd_addr = 202;
                    // Unlike rows 1 to 14, rows 15 to 17 may hold negative numbers. A box holding
                    // "-5" parses to -5 and is passed on as is.
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 16) {
                //助副车推杆绝对定位参数
                if (tv16_content != null) {
                    String data_to_send;
                    // The same lone-minus rule as row 15 applies, and the write goes to register
                    // 203.
                    if (zhufuche_tuigan_juedui_dingwei_ed.getText().toString().isEmpty() ||
                            zhufuche_tuigan_juedui_dingwei_ed.getText().toString().equals("-")) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv16_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed16_str;    //修改后的内容
                    }
                    cmd_addr = 203;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
            else if (msg.what == 17) {
                //线揽定距参数
                if (tv17_content != null) {
                    String data_to_send;
                    if (zhufuche_xianlan_dingju_canshu_ed.getText().toString().isEmpty() ||
                            zhufuche_xianlan_dingju_canshu_ed.getText().toString().equals("-")) {  //没有输入新的内容，使用原来的数据
                        data_to_send = tv17_content;      //原来的内容

                    } else {                //使用修改后的内容
                        data_to_send = ed17_str;    //修改后的内容
                    }
                    // Register 204 is the fifth value of the five-register read that starts at
                    // 200.
                    cmd_addr = 204;
                    cmd_data = Integer.parseInt(data_to_send,10);

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+String.valueOf(cmd_addr) +"  and addr_data is : "+String.valueOf(cmd_data));

                    sendDataToApp_str = mf.write_single_reg(cmd_addr,cmd_data);

                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views and listeners, then builds the dialogs, sends the first reads and starts
        // the worker. initSendReq must run after mf is assigned and after motor_warning_bypass is
        // found, because it uses both.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.global_setting);

        global_setting_back=(Button)findViewById(R.id.back_to_first_activity_btn);
        global_setting_back.setOnClickListener(new View.OnClickListener(){
            /*
            返回主界面逻辑
             */
            @Override
            public void onClick(View view) {
                // Only this screen closes here. MySubThread keeps polling until onDestroy clears
                // thread_flag.
                finish();
            }
        });
        Button hardware_setting_btn=(Button)findViewById(R.id.hardware_setting_btn);
        /*
        设置长按逻辑，短按不起作用，长按跳转界面
         */
        hardware_setting_btn.setLongClickable(true);
        hardware_setting_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //长按事件监听
                alertDialog_password_start();
                // Returning false marks the long press as not consumed. The button has no click
                // listener, so nothing else follows from it.
                return false;
            }
        });

        // All four save buttons use the same listener class, which tells them apart by view id.
        system_para_save_btn=(Button)findViewById(R.id.system_parameter_save);
        system_para_save_btn.setOnClickListener(new global_setting.GlobanSettingButtonListener());
        shoudong_para_save_btn=(Button)findViewById(R.id.manual_parameter_save);
        shoudong_para_save_btn.setOnClickListener(new global_setting.GlobanSettingButtonListener());
        zidong_para_save_btn=(Button)findViewById(R.id.auto_parameter_save);
        zidong_para_save_btn.setOnClickListener(new global_setting.GlobanSettingButtonListener());
        dingju_para_save_btn=(Button)findViewById(R.id.dingju_parameter_save);
        dingju_para_save_btn.setOnClickListener((new global_setting.GlobanSettingButtonListener()));

        /*
        设备警告屏蔽设置控件
         */

        motor_warning_bypass=(ImageButton) findViewById(R.id.motor_warning_bypass);
        // Takes the current flag from MyApplication on each click, so a value changed elsewhere is
        // toggled from where it really stands. A value of 1 becomes 0 with the unchecked icon, and
        // any other value becomes 1 with the checked icon.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                motor_bypass_flag=((MyApplication) getApplication()).get_motor_warning_bypass_flag();
                if(motor_bypass_flag==1){
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                    motor_bypass_flag=0;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);
                }
                else{
                    motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                    motor_bypass_flag=1;
                    ((MyApplication) getApplication()).set_motor_warning_bypass_flag(motor_bypass_flag);
                }
            }
        };
        motor_warning_bypass.setOnClickListener(listener);


        // Display views for rows 1 to 7, in the same order as tv1_content to tv7_content.
        track_length_tv=(TextView)findViewById(R.id.track_length_show);
        zhuche_bangzu0_zhuansu_tv=(TextView)findViewById(R.id.zuche_bangzu0_zhuansu_show);
        zhuche_bangzu1_zhuansu_tv=(TextView)findViewById(R.id.zuche_bangzu1_zhuansu_show);
        zhuche_bangzu2_zhuansu_tv=(TextView)findViewById(R.id.zuche_bangzu2_zhuansu_show);
        fuche_bangzu0_zhuansu_tv=(TextView)findViewById(R.id.fuche_bangzu0_zhuansu_show);
        fuche_bangzu1_zhuansu_tv=(TextView)findViewById(R.id.fuche_bangzu1_zhuansu_show);
        fuche_bangzu2_zhuansu_tv=(TextView)findViewById(R.id.fuche_bangzu2_zhuansu_show);

        //自动镇道预设参数
        zidong_zhendao_cengsheng_yushe_tv=(TextView)findViewById(R.id.zidong_zhendao_cengsheng_yushe_show);
        zidong_zhendao_tingliu_shichang_tv=(TextView)findViewById(R.id.zidong_zhendao_tingliu_shichang_show);
        zidong_zhendao_sujaing_sudu_tv=(TextView)findViewById(R.id.zidong_zhendao_sujaing_sudu_show);
        zidong_zhendao_huanjiang_sudu_tv=(TextView)findViewById(R.id.zidong_zhendao_huanjiang_sudu_show);
        zidong_zhendao_huansheng_sudu_tv=(TextView)findViewById(R.id.zidong_zhendao_huansheng_sudu_show);
        zidong_zhendao_susheng_sudu_tv=(TextView)findViewById(R.id.zidong_zhendao_susheng_sudu_show);
        zidong_zhendao_dianji_zhuansu_tv=(TextView)findViewById(R.id.zidong_zhendao_dianji_zhuansu_show);

        //定距参数
        zhufuche_liandong_dingju_canshu_tv=(TextView)findViewById(R.id.zhufuche_liandong_dingju_canshu_show);
        zhufuche_tuigan_juedui_dingwei_tv=(TextView)findViewById(R.id.zhufuche_tuigan_juedui_dingwei_show);
        zhufuche_xianlan_dingju_canshu_tv=(TextView)findViewById(R.id.xianlan_dingju_canshu_show);

        // Input boxes, bound in the same row order. Each gets a watcher below that sets inputIndex
        // to its own row number.
        track_length_ed=(EditText)findViewById(R.id.track_length_update_ed);
        zhuche_bangzu0_zhuansu_ed=(EditText)findViewById(R.id.zhuche_bangzu0_zhuansu_update_ed);
        zhuche_bangzu1_zhuansu_ed=(EditText)findViewById(R.id.zhuche_bangzu1_zhuansu_update_ed);
        zhuche_bangzu2_zhuansu_ed=(EditText)findViewById(R.id.zhuche_bangzu2_zhuansu_update_ed);
        fuche_bangzu0_zhuansu_ed=(EditText)findViewById(R.id.fuche_bangzu0_zhuansu_update_ed);
        fuche_bangzu1_zhuansu_ed=(EditText)findViewById(R.id.fuche_bangzu1_zhuansu_update_ed);
        fuche_bangzu2_zhuansu_ed=(EditText)findViewById(R.id.fuche_bangzu2_zhuansu_update_ed);

        //自动镇道预设参数
        zidong_zhendao_cengsheng_yushe_ed=(EditText)findViewById(R.id.zidong_zhendao_cengsheng_yushe_update_ed);
        zidong_zhendao_tingliu_shichang_ed=(EditText)findViewById(R.id.zidong_zhendao_tingliu_shichang_update_ed);
        zidong_zhendao_sujaing_sudu_ed=(EditText)findViewById(R.id.zidong_zhendao_sujiang_sudu_update_ed);
        zidong_zhendao_huanjiang_sudu_ed=(EditText)findViewById(R.id.zidong_zhendao_huanjiang_sudu_update_ed);
        zidong_zhendao_huansheng_sudu_ed=(EditText)findViewById(R.id.zidong_zhendao_huansheng_sudu_update_ed);
        zidong_zhendao_susheng_sudu_ed=(EditText)findViewById(R.id.zidong_zhendao_susheng_sudu_update_ed);
        zidong_zhendao_dianji_zhuansu_ed=(EditText)findViewById(R.id.zidong_zhendao_dianji_zhuansu_update_ed);

        //自动镇道联动定距参数
        zhufuche_liandong_dingju_canshu_ed=(EditText)findViewById(R.id.zhufuche_liandong_dingju_canshu_update_ed);
        zhufuche_tuigan_juedui_dingwei_ed=(EditText)findViewById(R.id.zhufuche_tuigan_juedui_dingwei_update_ed);
        zhufuche_xianlan_dingju_canshu_ed=(EditText)findViewById(R.id.xianlan_dingju_canshu_update_ed);


        // The seventeen watchers differ only in their row number and in the edN_str they fill. A
        // change to one must be made in all of them, and in the matching case of mSendHandler and
        // mRunnable.
        track_length_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce. Each change cancels the pending mRunnable and schedules it again 1500
                // ms later. Typing "1", "12", "120" quickly therefore produces one write of 120.
                // A send still pending for another box goes out first, so no box's edit is lost.
                if(inputIndex!=1) mRunnable.run();
                inputIndex=1;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                // Its place after postDelayed does not matter: the delayed send runs later on this
                // same thread and reads ed1_str at that time.
                ed1_str=s.toString();
            }
        });

        zhuche_bangzu0_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the same debounce as row 1. Example: a user types in row 1 and then,
                // within 1500 ms, in row 2. Row 1 is sent at once with its stored text, and row 2
                // is sent 1500 ms after its last change.
                if(inputIndex!=2) mRunnable.run();
                inputIndex=2;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed2_str=s.toString();
            }
        });

        zhuche_bangzu1_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 3 follows the same pattern. The flush runs before inputIndex changes, so it
                // sends the row that was pending, not this one.
                if(inputIndex!=3) mRunnable.run();
                inputIndex=3;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed3_str=s.toString();
            }
        });

        zhuche_bangzu2_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 4. When nothing is pending, inputIndex is 0 and the flush call sends
                // nothing.
                if(inputIndex!=4) mRunnable.run();
                inputIndex=4;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed4_str=s.toString();
            }
        });

        fuche_bangzu0_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 5 starts the fuche rows, registers 303 to 305.
                if(inputIndex!=5) mRunnable.run();
                inputIndex=5;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed5_str=s.toString();
            }
        });

        fuche_bangzu1_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(inputIndex!=6) mRunnable.run();
                inputIndex=6;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed6_str=s.toString();
            }
        });

        fuche_bangzu2_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(inputIndex!=7) mRunnable.run();
                inputIndex=7;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed7_str=s.toString();
            }
        });


        //自动镇道预设参数
        zidong_zhendao_cengsheng_yushe_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 8 starts the rows for registers 400 to 406.
                if(inputIndex!=8) mRunnable.run();
                inputIndex=8;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed8_str=s.toString();
            }
        });

        zidong_zhendao_tingliu_shichang_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(inputIndex!=9) mRunnable.run();
                inputIndex=9;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed9_str=s.toString();
            }
        });

        zidong_zhendao_sujaing_sudu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(inputIndex!=10) mRunnable.run();
                inputIndex=10;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed10_str=s.toString();
            }
        });

        zidong_zhendao_huanjiang_sudu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(inputIndex!=11) mRunnable.run();
                inputIndex=11;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed11_str=s.toString();
            }
        });

        zidong_zhendao_huansheng_sudu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(inputIndex!=12) mRunnable.run();
                inputIndex=12;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed12_str=s.toString();
            }
        });

        zidong_zhendao_susheng_sudu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(inputIndex!=13) mRunnable.run();
                inputIndex=13;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed13_str=s.toString();
            }
        });

        zidong_zhendao_dianji_zhuansu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(inputIndex!=14) mRunnable.run();
                inputIndex=14;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed14_str=s.toString();
            }
        });


        //自动镇道联动定距参数
        zhufuche_liandong_dingju_canshu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 15. A lone "-" is stored like any other text, and mSendHandler then treats
                // it as empty.
                if(inputIndex!=15) mRunnable.run();
                inputIndex=15;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed15_str=s.toString();
            }
        });

        zhufuche_tuigan_juedui_dingwei_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 16, register 203.
                if(inputIndex!=16) mRunnable.run();
                inputIndex=16;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed16_str=s.toString();
            }
        });

        zhufuche_xianlan_dingju_canshu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 17, the last row, register 204.
                if(inputIndex!=17) mRunnable.run();
                inputIndex=17;
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable,1500);
                ed17_str=s.toString();
            }
        });

        mf=new myfunction();
        initSendReq();
        // The four save dialogs are built here once and only shown later, so their buttons depend
        // on onCreate having reached this point.
        initDialog_shoudong_save_start();
        initDialog_yingjian_save_start();
        initDialog_dingju_save_start();
        initDialog_zidong_save_start();


        // The worker starts last, after every view it feeds through MyHandler has been bound.
        myThread=new global_setting.MySubThread();
        myThread.start();  //打开收发消息线程

    }

    /**
     * Runs after the debounce delay, or at once when another box is edited. It turns the last
     * edited index into a message so mSendHandler can build and queue the write.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // inputIndex 0 means nothing is pending and falls through to default. A flush from a
            // watcher with no pending edit therefore sends nothing.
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
                // Any value outside 1 to 17 sends nothing, and inputIndex is still cleared below.
                default: break;

            }
            // Sent: a box edited next does not send this one again.
            inputIndex=0;
        }
    };






    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the screen comes back after being stopped, for example on return from
        // hardware_setting. The reads are sent again and the bypass icon is reloaded, so values
        // changed in the meantime are shown.
        initSendReq();
    }


    private void initSendReq(){
        int temp;
        temp=((MyApplication) getApplication()).get_motor_warning_bypass_flag();
        motor_bypass_flag=temp;
        // The icon follows the stored flag: 1 shows checked, and any other value shows unchecked.
        if(motor_bypass_flag==1){
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
        }
        else{
            motor_warning_bypass.setBackground(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
        }

        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        // Each read is queued through a different MyApplication setter. The replies are told apart
        // only by their length, not by the order in which they arrive. Six registers from 300 give
        // a 34-character reply.
        String read_req_str=mf.read_multi_reg(300,6);
        ((MyApplication) getApplication()).setSendData4(activityNum, read_req_str);// 读取数据（助车1-3转速、副车1-3转速）

        // Eight registers from 400 give a 42-character reply. Only the first seven, 400 to 406,
        // are shown.
        read_req_str=mf.read_multi_reg(400,8);
        ((MyApplication) getApplication()).setSendData2(activityNum, read_req_str);//读取数据（自动镇道预设）
        // Five registers from 200 give a 30-character reply. Only the last three, 202 to 204, are
        // used.
        read_req_str=mf.read_multi_reg(200,5);
        ((MyApplication) getApplication()).setSendData3(activityNum, read_req_str);//读取数据（定距参数）
        // One register at 500 gives a 14-character reply.
        read_req_str=mf.read_multi_reg(500,1);
        ((MyApplication) getApplication()).setSendData5(activityNum, read_req_str);//读取数据（轨道长度）
    }


    /**
     * Every case assumes this layout: 6 characters before the data, 4 hex characters per register,
     * then 4 more after the data. So n registers give 6 + 4n + 4 characters: 1 gives 14, 5 give
     * 30, 6 give 34 and 8 give 42. Any other length is ignored. Since only the length picks the
     * case, any 14-character reply is always taken as the track length value.
     */
    private void read_req_response_chuli(String response){          //读取保持寄存器的返回消息的处理
        int length;
        int decimal;
        String hexStr;
        length=response.length();
        // Six unsigned values for registers 300 to 305, found at offsets 6, 10, 14, 18, 22 and 26.
        if(length==34){//读多寄存器返回解析

            //助车1转速
            hexStr=response.substring(6,10);
            // Parsed as unsigned: "00C8" gives 200, and "FFFE" gives 65534.
            decimal=Integer.parseInt(hexStr,16);
            // The cache is updated along with the view, so a later write from an empty box sends
            // this same number.
            tv2_content=Integer.toString(decimal);
            zhuche_bangzu0_zhuansu_tv.setText(Integer.toString(decimal));

            //助车2转速
            hexStr=response.substring(10,14);
            decimal=Integer.parseInt(hexStr,16);
            tv3_content=Integer.toString(decimal);
            zhuche_bangzu1_zhuansu_tv.setText(Integer.toString(decimal));

            //助车3转速
            hexStr=response.substring(14,18);
            decimal=Integer.parseInt(hexStr,16);
            tv4_content=Integer.toString(decimal);
            zhuche_bangzu2_zhuansu_tv.setText(Integer.toString(decimal));

            //副车1转速
            hexStr=response.substring(18,22);
            decimal=Integer.parseInt(hexStr,16);
            tv5_content=Integer.toString(decimal);
            fuche_bangzu0_zhuansu_tv.setText(Integer.toString(decimal));


            //副车2转速
            hexStr=response.substring(22,26);
            decimal=Integer.parseInt(hexStr,16);
            tv6_content=Integer.toString(decimal);
            fuche_bangzu1_zhuansu_tv.setText(Integer.toString(decimal));

            //副车3转速
            hexStr=response.substring(26,30);
            decimal=Integer.parseInt(hexStr,16);
            tv7_content=Integer.toString(decimal);
            fuche_bangzu2_zhuansu_tv.setText(Integer.toString(decimal));



        }
        else if(length==14){//读单个寄存器返回解析
            // Register 500 only. Its value becomes the fallback for row 1.
            hexStr=response.substring(6,10);
            decimal=Integer.parseInt(hexStr,16);
            tv1_content=Integer.toString(decimal);
            track_length_tv.setText(Integer.toString(decimal));
        }
        else if(length==30){ //读5个寄存器返回解析，按有符号16位数处理
            // Offsets 14 to 26 hold the third to fifth registers, 202 to 204. The first two
            // registers, 200 and 201, are skipped.
            hexStr=response.substring(14,18);
            decimal=Integer.parseInt(hexStr,16);
            // Two's-complement conversion to a signed 16-bit value. "FFFE" is 65534, which is at
            // least 32768, so 65534 - 65536 = -2. "7FFF" stays 32767.
            if(decimal>=32768){
                decimal=decimal-65536;
            }
            tv15_content=Integer.toString(decimal);
            zhufuche_liandong_dingju_canshu_tv.setText(Integer.toString(decimal));

            hexStr=response.substring(18,22);
            decimal=Integer.parseInt(hexStr,16);
            if(decimal>=32768){
                decimal=decimal-65536;
            }
            tv16_content=Integer.toString(decimal);
            zhufuche_tuigan_juedui_dingwei_tv.setText(Integer.toString(decimal));

            hexStr=response.substring(22,26);
            decimal=Integer.parseInt(hexStr,16);
            if(decimal>=32768){
                decimal=decimal-65536;
            }
            tv17_content=Integer.toString(decimal);
            zhufuche_xianlan_dingju_canshu_tv.setText(Integer.toString(decimal));
        }
        else if(length==42){  //读8个寄存器返回解析
            //自动镇道层声预设
            hexStr=response.substring(6,10);
            // Offsets 6 to 30 hold registers 400 to 406. The eighth register, at offsets 34 to 38,
            // is left unread.
            decimal=Integer.parseInt(hexStr,16);
            tv8_content=Integer.toString(decimal);
            zidong_zhendao_cengsheng_yushe_tv.setText(Integer.toString(decimal));

            //自动镇道停留时长预设
            hexStr=response.substring(10,14);
            decimal=Integer.parseInt(hexStr,16);
            tv9_content=Integer.toString(decimal);
            zidong_zhendao_tingliu_shichang_tv.setText(Integer.toString(decimal));

            //自动镇道速降速度预设
            hexStr=response.substring(14,18);
            decimal=Integer.parseInt(hexStr,16);
            tv10_content=Integer.toString(decimal);
            zidong_zhendao_sujaing_sudu_tv.setText(Integer.toString(decimal));

            //自动镇道还降速度预设
            hexStr=response.substring(18,22);
            decimal=Integer.parseInt(hexStr,16);
            tv11_content=Integer.toString(decimal);
            zidong_zhendao_huanjiang_sudu_tv.setText(Integer.toString(decimal));


            //自动镇道还升速度预设
            hexStr=response.substring(22,26);
            decimal=Integer.parseInt(hexStr,16);
            tv12_content=Integer.toString(decimal);
            zidong_zhendao_huansheng_sudu_tv.setText(Integer.toString(decimal));

            //自动镇道速升速度预设
            hexStr=response.substring(26,30);
            decimal=Integer.parseInt(hexStr,16);
            tv13_content=Integer.toString(decimal);
            zidong_zhendao_susheng_sudu_tv.setText(Integer.toString(decimal));

            //自动镇道电机转速预设
            hexStr=response.substring(30,34);
            decimal=Integer.parseInt(hexStr,16);
            tv14_content=Integer.toString(decimal);
            zidong_zhendao_dianji_zhuansu_tv.setText(Integer.toString(decimal));

        }
    }

    /**
     * Builds the dialog without showing it. On confirm it queues a write of 1 to register 1018.
     */
    public void initDialog_factory_parameter_reset_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将恢复所有出厂默认参数！\n 请确认是否执行");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1018;
                cmd_data=1;
                sendDataToApp_str=mf.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the back key and taps outside do not close it; only the two buttons
        // do.
        builder.setCancelable(false);
        alertDialog_warning_start=builder.create();
    }



    /*
    弹出密码输入框，进入出厂参数配置
     */
    public void alertDialog_password_start(){
         //输入控件
        final EditText editText = new EditText(this);

        //设置输入文字类型为数字
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A new dialog and input box are built on each long press, so no text carries over between
        // attempts.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setView(editText);
        builder.setMessage("您将进行出厂参数配置\n请输入出厂配置界面密码");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The entry is compared with a fixed code. A match opens hardware_setting, and
                // anything else shows a toast. AlertDialog closes after either button's listener
                // runs, so a retry needs another long press.
                if(editText.getText().toString().equals("999")) {
                    Intent intent = new Intent(global_setting.this, hardware_setting.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
                else{
                    Toast.makeText(global_setting.this,"密码输入不正确，请重新输入",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show() creates and displays the dialog in one step. Unlike the save dialogs, it keeps
        // the default cancelable setting.
        builder.show();
    }


    /**
     * Confirmation for the manual_parameter_save button. Confirming queues a write of 1 to
     * register 1015.
     */
    public void initDialog_shoudong_save_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行手动参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1015;
                cmd_data=1;
                // This local myfunction hides the field mf inside this listener. The request
                // string it returns is queued the same way as the other writes.
                myfunction mf=new myfunction();
                sendDataToApp_str=mf.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_shoudong_save_start=builder.create();
    }

    /**
     * Confirmation for the auto_parameter_save button. Confirming queues a write of 1 to register
     * 1016.
     */
    public void initDialog_zidong_save_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行自动参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1016;
                cmd_data=1;
                myfunction mf=new myfunction();
                sendDataToApp_str=mf.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_zidong_save_start=builder.create();
    }


    /**
     * Confirmation for the system_parameter_save button. Confirming queues a write of 1 to
     * register 1020.
     */
    public void initDialog_yingjian_save_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行硬件参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1020;
                cmd_data=1;
                myfunction mf=new myfunction();
                sendDataToApp_str=mf.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_yingjian_save_start=builder.create();
    }


    /**
     * Confirmation for the dingju_parameter_save button. Confirming queues a write of 1 to
     * register 1014.
     */
    public void initDialog_dingju_save_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前操作将进行定距参数存档，请确认是否执行?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1014;
                cmd_data=1;
                myfunction mf=new myfunction();
                sendDataToApp_str=mf.write_single_reg(cmd_addr,cmd_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_dingju_save_start=builder.create();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the worker's loop. The thread is not interrupted or joined, so it
        // may finish one more sleep and poll after this point.
        this.thread_flag=false;
    }

    /**
     * Set and started once in onCreate.
     */
    private global_setting.MySubThread myThread;
    /**
     * Polls every 20 ms. A non-null string from getRecData(activityNum) is wrapped in a what==1
     * Message and sent to MyHandler, which does all parsing and view updates on the main thread.
     */
    class MySubThread extends Thread {
        private String data_in1;
        /**
         * This initializer runs when the thread object is built in onCreate, on the main thread,
         * where getApplication already returns the application.
         */
        private MyApplication app_sub=(MyApplication) getApplication();


        public void run() {
            while(thread_flag){

                try {
                    sleep(20);
                    data_in1 = app_sub.getRecData(activityNum);

                    if(data_in1!=null) {
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating a new one for each reply.
                        Message m =Message.obtain();
                        m.what=1;
                        m.obj=data_in1;
                        MyHandler.sendMessage(m);
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only logged. The loop carries on while thread_flag is true.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * There is one instance per save button. A click shows that button's dialog unless it is
     * already showing, so a double tap does not open two copies. It does nothing if the dialog has
     * not been built yet.
     */
    class GlobanSettingButtonListener implements Button.OnClickListener {
        final MyApplication app_inst = (MyApplication) getApplication();
        final myfunction mf_inst = new myfunction();

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // system_parameter_save opens the dialog that writes register 1020.
            if (id == R.id.system_parameter_save) {  //硬件参数存档
                if (alertDialog_yingjian_save_start != null) {
                    if (!alertDialog_yingjian_save_start.isShowing()) {
                        alertDialog_yingjian_save_start.show();
                    }
                }
            } else if (id == R.id.manual_parameter_save) {  //手动参数存档
                // manual_parameter_save opens the dialog that writes register 1015.
                if (alertDialog_shoudong_save_start != null) {
                    if (!alertDialog_shoudong_save_start.isShowing()) {
                        alertDialog_shoudong_save_start.show();
                    }
                }
            } else if (id == R.id.auto_parameter_save) {   //自动参数存档
                // auto_parameter_save opens the dialog that writes register 1016.
                if (alertDialog_zidong_save_start != null) {
                    if (!alertDialog_zidong_save_start.isShowing()) {
                        alertDialog_zidong_save_start.show();
                    }
                }
            } else if (id == R.id.dingju_parameter_save) {  //定距参数存档
                // dingju_parameter_save opens the dialog that writes register 1014.
                if (alertDialog_dingju_save_start != null) {
                    if (!alertDialog_dingju_save_start.isShowing()) {
                        alertDialog_dingju_save_start.show();
                    }
                }
            }
        }
    }



}
