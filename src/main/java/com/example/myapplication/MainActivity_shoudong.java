/*
 * Runs a manual-control screen that polls a device through MyApplication and mirrors its registers
 * on screen, sending operator commands back. initSendReq queues four multi-register read requests.
 * MyThread then loops about every 20 ms, handing each received hex reply and the link state to
 * MyHandler on the main thread. MyHandler routes replies that begin with 0103 to read_chuli, which
 * splits them by length. read_chuli and read_glabal_state_pro store decoded registers in fields
 * that ButtonListener reads to gate commands, and they open or close the stop and warning dialogs
 * built in onCreate. Polling stops in onStop and onDestroy and resumes in onRestart.
 */
package com.example.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;

public class MainActivity_shoudong extends AppCompatActivity {
    private MyApplication app_ui;
    private ImageView ljzs_imag,tuigan_select_en,xianlan_select_en,zhufuche_select_en,yidong_left2,yidong_right2;
    /**
     * One select-state icon per arm group, in shoudong_reg1 bit order: zhuche0, zhuche1 and
     * zhuche2 use bits 0x1, 0x2 and 0x4, and fuche0, fuche1 and fuche2 use 0x8, 0x10 and 0x20.
     */
    private ImageView zhuche0_bizu_selece_en,zhuche1_bizu_selece_en,zhuche2_bizu_selece_en,
            fuche0_bizu_selece_en,fuche1_bizu_selece_en,fuche2_bizu_selece_en;
    private TextView current_lidar_distance,mokuang_height_save_tv,total_tv_current_cmd,total_tv_last_cmd;
    /**
     * These rows of six TextViews are filled from the 114-character reply. Each group gets three
     * consecutive registers, in the order xianlanN_sc, xianlanN_position, tuiganN_shenchu, and
     * each value is shown as a signed 16-bit number.
     */
    private TextView tuigan1_shenchu,tuigan2_shenchu,tuigan3_shenchu,
            tuigan4_shenchu,tuigan5_shenchu,tuigan6_shenchu;
    private TextView xianlan1_sc,xianlan2_sc,xianlan3_sc,xianlan4_sc,xianlan5_sc,xianlan6_sc;
    private TextView xianlan1_position,xianlan2_position,xianlan3_position,xianlan4_position,xianlan5_position,xianlan6_position;
    private TextView zhuche_position,fuche_position;
    private TextView zhuche,fuche;
    private TextView zhendao_timer_increase;
    private TextView zhendao_timer_decrease;
    /**
     * Recolored by read_glabal_state_pro from bits 0x2 and 0x4 of register 0 in the 38-character
     * reply.
     */
    private View zhuche_left_limit,fuche_right_limit;
    /**
     * Min-limit bars and max-limit icons for each group's tuigan. Each is driven by one bit of
     * register 2 (zhuche) or register 3 (fuche) in the 38-character reply, following the
     * five-bits-per-group layout described in read_glabal_state_pro.
     */
    private View zhuche_tuigan0_min_limit,zhuche_tuigan1_min_limit,zhuche_tuigan2_min_limit;
    private View fuche_tuigan0_min_limit,fuche_tuigan1_min_limit,fuche_tuigan2_min_limit;
    private ImageView zhuche_tuigan0_max_limit,zhuche_tuigan1_max_limit,zhuche_tuigan2_max_limit;
    private ImageView fuche_tuigan0_max_limit,fuche_tuigan1_max_limit,fuche_tuigan2_max_limit;
    /**
     * Shown or hidden from bits 0x1 to 0x20 of register 1 in the 114-character reply, with bang1
     * on the lowest bit.
     */
    private ImageView bang1_zhendong,bang2_zhendong,bang3_zhendong,bang4_zhendong,bang5_zhendong,bang6_zhendong;
    /**
     * Up and down arrows for each group's xianlan. They turn red from bits +0x8 and +0x10 of that
     * group's five bits in register 2 or 3. The up bits are also the ones that block a manual
     * vibration start in ButtonListener.
     */
    private ImageView zhuche_xianlan0_max_up_limit,zhuche_xianlan1_max_up_limit,zhuche_xianlan2_max_up_limit;
    private ImageView fuche_xianlan0_max_up_limit,fuche_xianlan1_max_up_limit,fuche_xianlan2_max_up_limit;
    private ImageView zhuche_xianlan0_max_down_limit,zhuche_xianlan1_max_down_limit,zhuche_xianlan2_max_down_limit;
    private ImageView fuche_xianlan0_max_down_limit,fuche_xianlan1_max_down_limit,fuche_xianlan2_max_down_limit;
    /**
     * Group-select toggles. A tap sends shoudong_reg1 with that button's bit flipped. The image
     * changes only when read_chuli handles the next 22-character reply, so the screen shows a tap
     * only after the device has echoed it back.
     */
    private ImageButton tuigan1,tuigan2,tuigan3,tuigan4,tuigan5,tuigan6;
    private Button zhuchehuiling,fuchehuiling,state_monitor,parameter_setting_btn;
    private Button jizhunbuhuo;
    int fragment_select_id = 0;
    dingju_fragment fragment1;
    private ImageButton home_image_btn;
    /**
     * Group selection mask taken from chars 10..14 of the last 22-character reply. It starts at 0,
     * and so does moving_global_setting_reg, so every toggle is refused by the enable check until
     * the first reply arrives.
     */
    private int shoudong_reg1 = 0;
    /**
     * moving_global_setting_reg holds the enable bits from the 22-character reply.
     * glabal_state_reg0_int to glabal_state_reg4_int hold registers 0 to 4 of the 38-character
     * reply. They are kept as fields so that ButtonListener can test limit bits between replies.
     */
    private int moving_global_setting_reg,glabal_state_reg0_int,glabal_state_reg1_int,glabal_state_reg2_int,glabal_state_reg3_int,glabal_state_reg4_int;
    private String sendDataToApp_str;
    /**
     * Scratch values shared by every command path. Each handler sets cmd_addr and cmd_data right
     * before building its write. All of these handlers run on the main thread, so one command's
     * values cannot be overwritten halfway by another.
     */
    private int cmd_addr,cmd_data,radio_button_id;
    private MyThread myThread;
    private String TAG = "mytag";
    /**
     * Start dialogs write 1 to a command register on confirm, and the matching stop dialog writes
     * 0 to the same register. The pairs are: zchl 1001, xianlan_huiling 1003, dingju 1007,
     * tuigan_dingju 1010, xianlan_dingju 1023. shoudong_zhendao uses 1012 and is stopped by
     * sd_tzzd_btn without a dialog.
     */
    private AlertDialog alertDialog_zchl_start,alertDialog_zchl_stop;
    private AlertDialog alertDialog_xianlan_dingju_start,alertDialog_xianlan_dingju_stop;
    private AlertDialog alertDialog_tuigan_dingju_start,alertDialog_tuigan_dingju_stop;
    private AlertDialog alertDialog_dingju_start,alertDialog_dingju_stop;
    private AlertDialog alertDialog_xianlan_huiling_start,alertDialog_xianlan_huiling_stop;
    private AlertDialog alertDialog_shoudong_zhendao_start,alertDialog_shoudong_zhendong_warning_start;
    private AlertDialog alertDialog_fuche_dingju_start,alertDialog_fuche_dingju_stop;
    private AlertDialog alertDialog_zhuche_dingju_start,alertDialog_zhuche_dingju_stop;
    private AlertDialog alertDialog_liandong_dingju_start,alertDialog_liandong_dingju_stop;
    private AlertDialog alertDialog_warning_start,alertDialog_emergency_stop,alertDialog_motor_warning_start;
    /**
     * Builds every read and write request string this screen hands to MyApplication.
     */
    myfunction mf1;

    /**
     * Loop condition for MyThread. It is written on the main thread by initSendReq, onStop and
     * onDestroy, and read by the worker at the top of each pass.
     */
    private boolean thread_flag = true;

    /**
     * Each flag is 1 while its warning dialog is on screen. read_glabal_state_pro sets it right
     * after show, and only that dialog's confirm button clears it. Replies that keep reporting the
     * same fault therefore do not open a second copy.
     */
    private int alertDialog_warning_start_show_flag = 0;
    private int alertDialog_motor_warning_start_show_flag = 0;

    /**
     * Passed as the first argument of every setSendData and getRecData call this screen makes. It
     * never changes.
     */
    private int activityNum = 1;

    /**
     * Bound to the main looper, so the worker thread reaches views only through messages. what 1
     * carries a received reply string and what 2 carries the link state as the text true or false.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message posted before the thread stopped is dropped once the screen is destroyed.
            if (isDestroyed()) return;
            switch (msg.what) {
                case 1:

                    Log.i(TAG, "handleMessage: 子线程像主线程发送了信息");
                    // Replies of four characters or fewer are dropped. The first four characters
                    // select the reply kind, and only replies starting 0103 are decoded;
                    // read_chuli then tells them apart by total length.
                    if(msg.obj.toString().length()>4){
                        String addr_temp = msg.obj.toString().substring(0,4);
                        if(addr_temp.equals("0103")){
                            read_chuli(msg.obj.toString());
                        }else if(addr_temp.equals("0106")){

                        }else if(addr_temp.equals("0110")){

                        }
                    }

                    break;
                case 2:
                    // Arrives on every worker pass, so the LED drawable is set again about every
                    // 20 ms even when the state is unchanged. Any text other than true or false
                    // leaves the LED as it was.
                    String tonxin_state = msg.obj.toString();
                    if(tonxin_state.equals("true")){
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                        Log.i(TAG, "tonxin_state  is "+ tonxin_state + " set imageview is green");
                    }else if(tonxin_state.equals("false")){
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view lookup and dialog is set up before initSendReq and initThread run. The first
        // reply handled by MyHandler may touch any of these fields, so they must already be
        // assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shoudong);
        mf1 = new myfunction();
        app_ui = (MyApplication)getApplication();
        ljzs_imag   =   (ImageView)findViewById(R.id.ljzs_led_imag);
        current_lidar_distance = (TextView)findViewById(R.id.current_lidar_distance);
        tuigan1_shenchu = (TextView) findViewById(R.id.tuigan1_shenchu);
        tuigan2_shenchu = (TextView) findViewById(R.id.tuigan2_shenchu);
        tuigan3_shenchu = (TextView) findViewById(R.id.tuigan3_shenchu);
        tuigan4_shenchu = (TextView) findViewById(R.id.tuigan4_shenchu);
        tuigan5_shenchu = (TextView) findViewById(R.id.tuigan5_shenchu);
        tuigan6_shenchu = (TextView) findViewById(R.id.tuigan6_shenchu);
        xianlan1_sc = (TextView) findViewById(R.id.zhuche0_xianlan_out_length);
        xianlan2_sc = (TextView) findViewById(R.id.zhuche1_xianlan_out_length);
        xianlan3_sc = (TextView) findViewById(R.id.zhuche2_xianlan_out_length);
        xianlan4_sc = (TextView) findViewById(R.id.fuche0_xianlan_out_length);
        xianlan5_sc = (TextView) findViewById(R.id.fuche1_xianlan_out_length);
        xianlan6_sc = (TextView) findViewById(R.id.fuche2_xianlan_out_length);
        xianlan1_position = (TextView) findViewById(R.id.zhuche0_bangzu0_mokuang_distans);
        xianlan2_position = (TextView) findViewById(R.id.zhuche0_bangzu1_mokuang_distans);
        xianlan3_position = (TextView) findViewById(R.id.zhuche0_bangzu2_mokuang_distans);
        xianlan4_position = (TextView) findViewById(R.id.fuche0_bangzu0_mokuang_distans);
        xianlan5_position = (TextView) findViewById(R.id.fuche0_bangzu1_mokuang_distans);
        xianlan6_position = (TextView) findViewById(R.id.fuche0_bangzu2_mokuang_distans);
        bang1_zhendong = (ImageView)findViewById(R.id.bang1_zd_imag);
        bang2_zhendong = (ImageView)findViewById(R.id.bang2_zd_imag);
        bang3_zhendong = (ImageView)findViewById(R.id.bang3_zd_imag);
        bang4_zhendong = (ImageView)findViewById(R.id.bang4_zd_imag);
        bang5_zhendong = (ImageView)findViewById(R.id.bang5_zd_imag);
        bang6_zhendong = (ImageView)findViewById(R.id.bang6_zd_imag);
        total_tv_current_cmd = (TextView)findViewById(R.id.current_cmd_text);
        total_tv_last_cmd = (TextView)findViewById(R.id.last_cmd_text);
        zhufuche_select_en = (ImageView)findViewById(R.id.zhufuche_yidong_select_state);
        tuigan_select_en = (ImageView) findViewById(R.id.tuigan_yidong_select_state);
        xianlan_select_en = (ImageView)findViewById(R.id.xianlan_yidong_select_state);
        yidong_left2 = (ImageView)findViewById(R.id.left2);
        yidong_right2 = (ImageView)findViewById(R.id.right2);
        zhuche0_bizu_selece_en = (ImageView)findViewById(R.id.zhuche_bizu0_select_state);
        zhuche1_bizu_selece_en = (ImageView)findViewById(R.id.zhuche_bizu1_select_state);
        zhuche2_bizu_selece_en = (ImageView)findViewById(R.id.zhuche_bizu2_select_state);
        fuche0_bizu_selece_en = (ImageView)findViewById(R.id.fuche_bizu0_select_state);
        fuche1_bizu_selece_en = (ImageView)findViewById(R.id.fuche_bizu1_select_state);
        fuche2_bizu_selece_en = (ImageView)findViewById(R.id.fuche_bizu2_select_state);
        zhuche_position = (TextView) findViewById(R.id.zhuche_weizhi);
        fuche_position = (TextView) findViewById(R.id.fuche_weizhi);
        zhuche_left_limit=findViewById(R.id.zhuche_xianwei);
        fuche_right_limit=findViewById(R.id.fuche_xianwei);
        zhuche_tuigan0_min_limit=findViewById(R.id.zhuche_tugan0_yuandianxianwei);
        zhuche_tuigan1_min_limit=findViewById(R.id.zhuche_tugan1_yuandianxianwei);
        zhuche_tuigan2_min_limit=findViewById(R.id.zhuche_tugan2_yuandianxianwei);
        fuche_tuigan0_min_limit=findViewById(R.id.fuche_tugan0_yuandianxianwei);
        fuche_tuigan1_min_limit=findViewById(R.id.fuche_tugan1_yuandianxianwei);
        fuche_tuigan2_min_limit=findViewById(R.id.fuche_tugan2_yuandianxianwei);
        zhuche_tuigan0_max_limit=findViewById(R.id.zhuche_tuigan0_max);
        zhuche_tuigan1_max_limit=findViewById(R.id.zhuche_tuigan1_max);
        zhuche_tuigan2_max_limit=findViewById(R.id.zhuche_tuigan2_max);
        fuche_tuigan0_max_limit=findViewById(R.id.fuche_tuigan0_max);
        fuche_tuigan1_max_limit=findViewById(R.id.fuche_tuigan1_max);
        fuche_tuigan2_max_limit=findViewById(R.id.fuche_tuigan2_max);
        zhuche_xianlan0_max_up_limit=findViewById(R.id.zhuche_xianlan0_max_up);
        zhuche_xianlan1_max_up_limit=findViewById(R.id.zhuche_xianlan1_max_up);
        zhuche_xianlan2_max_up_limit=findViewById(R.id.zhuche_xianlan2_max_up);
        fuche_xianlan0_max_up_limit=findViewById(R.id.fuche_xianlan0_max_up);
        fuche_xianlan1_max_up_limit=findViewById(R.id.fuche_xianlan1_max_up);
        fuche_xianlan2_max_up_limit=findViewById(R.id.fuche_xianlan2_max_up);
        zhuche_xianlan0_max_down_limit=findViewById(R.id.zhuche_xianlan0_max_down);
        zhuche_xianlan1_max_down_limit=findViewById(R.id.zhuche_xianlan1_max_down);
        zhuche_xianlan2_max_down_limit=findViewById(R.id.zhuche_xianlan2_max_down);
        fuche_xianlan0_max_down_limit=findViewById(R.id.fuche_xianlan0_max_down);
        fuche_xianlan1_max_down_limit=findViewById(R.id.fuche_xianlan1_max_down);
        fuche_xianlan2_max_down_limit=findViewById(R.id.fuche_xianlan2_max_down);
        zhendao_timer_increase = (TextView)findViewById(R.id.timer_increase_tv);
        zhendao_timer_decrease = (TextView)findViewById(R.id.timer_decrease_tv);

        home_image_btn=(ImageButton) findViewById(R.id.gotohome);
        // Opening MainActivity and finishing this screen leads to onStop and onDestroy, which
        // clear thread_flag and end polling.
        home_image_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity_shoudong.this,MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        ImageButton zidong_mode_btn = (ImageButton) findViewById(R.id.change_to_zidong_mode);
        // Works like the home button but opens MainActivity_zidong.
        zidong_mode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(MainActivity_shoudong.this,MainActivity_zidong.class);
                startActivity(intent1);
                finish();
            }
        });

        Button btn_dingju_kaishi=(Button)findViewById(R.id.sd_djks_btn);
        // Each button gets its own ButtonListener instance. Every instance fetches the application
        // once when built, and onClick tells the buttons apart by view id.
        btn_dingju_kaishi.setOnClickListener(new ButtonListener());

        Button btn_xianlandj=(Button) findViewById(R.id.xianlan_dingju_btn);
        btn_xianlandj.setOnClickListener(new ButtonListener());

        Button btn_tuigandj=(Button) findViewById(R.id.tuigan_dingju_btn);
        btn_tuigandj.setOnClickListener(new ButtonListener());

        Button btn_xianlanhuiling=(Button) findViewById(R.id.sd_xlhl_btn);
        btn_xianlanhuiling.setOnClickListener(new ButtonListener());

        Button btn_zidongzhendao_kaishi=(Button) findViewById(R.id.sd_kszd_btn);
        btn_zidongzhendao_kaishi.setOnClickListener(new ButtonListener());

        Button btn_zidongzhendao_jieshu=(Button) findViewById(R.id.sd_tzzd_btn);
        btn_zidongzhendao_jieshu.setOnClickListener(new ButtonListener());

        zhuchehuiling = (Button) findViewById(R.id.xthl_btn);
        zhuchehuiling.setOnClickListener(new ButtonListener());

        parameter_setting_btn = (Button) findViewById(R.id.setting_btn);
        // This screen stays underneath. onStop stops polling, and onRestart sends the reads again
        // and restarts the thread on return.
        parameter_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(MainActivity_shoudong.this,shoudong_setting.class);
                startActivity(i1);
            }
        });
        jizhunbuhuo = (Button) findViewById(R.id.jzbh_btn);
        // Opens its screen on top without finishing this one, like state_monitor below. Polling
        // pauses in onStop and resumes in onRestart.
        jizhunbuhuo.setOnClickListener(view -> startActivity(new Intent(MainActivity_shoudong.this, mokuang_jizhun_huoqu.class)));
        state_monitor = (Button) findViewById(R.id.ztjs_btn);
        state_monitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i1 = new Intent(MainActivity_shoudong.this,gss_state_monitor.class);
                startActivity(i1);

            }
        });

        tuigan1 = (ImageButton) findViewById(R.id.tuigan1);
        tuigan1.setOnClickListener(new ButtonListener());
        tuigan2 = (ImageButton) findViewById(R.id.tuigan2);
        tuigan2.setOnClickListener(new ButtonListener());
        tuigan3 = (ImageButton) findViewById(R.id.tuigan3);
        tuigan3.setOnClickListener(new ButtonListener());
        tuigan4 = (ImageButton) findViewById(R.id.tuigan4);
        tuigan4.setOnClickListener(new ButtonListener());
        tuigan5 = (ImageButton) findViewById(R.id.tuigan5);
        tuigan5.setOnClickListener(new ButtonListener());
        tuigan6 = (ImageButton) findViewById(R.id.tuigan6);
        tuigan6.setOnClickListener(new ButtonListener());

        // Each initDialog call builds one dialog into its field and shows nothing. The stop
        // dialogs also pass through setAlertDialogManualDissMiss. All of them must exist before
        // the worker starts, because the first 38-character reply may show any of them.
        initDialog_zchl_start();//初始化对话框 主车回零（开始）
        initDialog_zchl_stop();
        initDialog_zhendao_start();//初始化对话框 手动振捣（开始）
        initDialog_dingju_start();//初始化对话框 定距移动（开始）
        initDialog_dingju_stop();//初始化对话框 定距移动（结束）
        initDialog_xianlan_dingju_start();//初始化对话框 线缆定距移动（开始）
        initDialog_xianlan_dingju_stop();//初始化对话框 线缆定距移动（结束）
        initDialog_tuigan_dingju_start();//初始化对话框 推杆定距移动（开始）
        initDialog_tuigan_dingju_stop();//初始化对话框 推杆定距移动（结束）
        initDialog_xianlan_huiling_start();//初始化对话框 线缆回零（开始）
        initDialog_xianlan_huiling_stop();//初始化对话框 线缆回零（结束）
        initDialog_emergency_stop();//初始化对话框 紧急停止
        initSendReq();
        initThread();//初始化子线程
    }
    /**
     * initSendReq sets thread_flag back to true before the alive check. If the old worker has not
     * yet reached the top of its loop, it sees true and simply keeps polling. A new thread is
     * started only when the old loop has already ended.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initSendReq();
        if(!myThread.isAlive()){
            Log.i(TAG, "onRestart: 被pause了后，restart重新开启子线程");
            initThread();
        }
    }
    /**
     * Re-arms thread_flag and queues the four read requests through setSendData2 to setSendData5;
     * both onCreate and onRestart call it. read_chuli expects replies of 38, 114, 22 and 18
     * characters. These lengths fit a six-character head, four hex characters per register for 7,
     * 26, 3 and 2 registers, and a four-character tail: 6 + 4 × 26 + 4 = 114.
     */
    private void initSendReq(){
        thread_flag = true;

        Log.i(TAG, "initSendReq: mainactivity shoudong 手动界面初始向application请求的数据");
        String reg_addr_str1 = mf1.read_multi_reg(0,7);
        app_ui.setSendData2(activityNum,reg_addr_str1);
        String reg_addr_str3 = mf1.read_multi_reg(10,26);
        app_ui.setSendData3(activityNum,reg_addr_str3);

        // The block read from 50 includes address 51, the selection mask that tuigan1 to tuigan6
        // write back. It comes back as the second register, chars 10..14, of the 22-character
        // reply.
        String reg_addr_str4 = mf1.read_multi_reg(50,3);
        app_ui.setSendData4(activityNum,reg_addr_str4);
        String reg_addr_str5 = mf1.read_multi_reg(100,2);
        app_ui.setSendData5(activityNum,reg_addr_str5);
    }
    /**
     * A new Thread object is created each time because a Thread that has finished cannot be
     * started again.
     */
    private void initThread() {

        myThread=new MyThread();
        myThread.start();
    }
    /**
     * Built once and reused. The positive button writes 1 to 1001 and closes the dialog.
     * setCancelable(false) means back or an outside tap cannot close it; only the two buttons can.
     */
    public void initDialog_zchl_start()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. 设置对话框标题
        builder.setTitle("提示");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("主/副车本体将同时进行回零移动操作，所有臂组推杆及线缆将同步回零，请确认是否继续执行？");

        // 4. 设置对话框按钮点击事件（“确定”/“取消”）
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1001;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);

                dialog.dismiss(); // 关闭对话框
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭对话框
            }
        });
        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_zchl_start = builder.create();
    }

    /**
     * Has only a positive button and cannot be cancelled. After setAlertDialogManualDissMiss the
     * button sends the 0 write but leaves the dialog open. It closes only when read_chuli sees
     * current code 0 or last code 21 or 22.
     */
    public void initDialog_zchl_stop()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("提示");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前车体正在回零中，是否要手动停止？");
        // 4. 设置对话框按钮点击事件
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1001;
                cmd_data = 0;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_zchl_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_zchl_stop);
    }
    /**
     * Writes 1 to 1012. ButtonListener opens it only after the up-limit lockout check for
     * sd_kszd_btn passes. The positive button does not dismiss it explicitly; the dialog closes
     * through AlertDialog's default behaviour after any button click.
     */
    public void initDialog_zhendao_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("选中振动棒将进行手动启动振动作业，请确认是否执行？");
        // 4. 设置对话框按钮点击事件（“确定”/“取消”）
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1012;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭对话框
            }
        });
        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_shoudong_zhendao_start = builder.create();
    }
    /**
     * The positive button writes 1 to 1007. Once the device reports current command code 80,
     * read_chuli opens alertDialog_dingju_stop.
     */
    public void initDialog_dingju_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("主副车本体将同时进行定距移动操作，所有臂组线缆及推杆将同步回零！请确认是否继续执行？");
        // 4. 设置对话框按钮点击事件（“确定”/“取消”）
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1007;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭对话框
            }
        });
        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_dingju_start = builder.create();
    }

    /**
     * Stays open after its button because of setAlertDialogManualDissMiss. read_chuli closes it on
     * current code 0 or on last code 81, 82 or 83.
     */
    public void initDialog_dingju_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("定距移动正在执行中，是否要手动停止？");
        // 4. 设置对话框按钮点击事件
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1007;
                cmd_data = 0;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });

        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_dingju_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_dingju_stop);
    }
    /**
     * The positive button writes 1 to 1023. Current code 210 from the device makes read_chuli open
     * the matching stop dialog.
     */
    public void initDialog_xianlan_dingju_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("所有选中臂组线缆将进行定距移动，请确认是否继续执行？");
        // 4. 设置对话框按钮点击事件（“确定”/“取消”）
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1023;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭对话框
            }
        });
        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_xianlan_dingju_start = builder.create();
    }

    /**
     * Stays open after its button. read_chuli closes it on current code 0 or last code 211 or 212.
     */
    public void initDialog_xianlan_dingju_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前线缆定距移动正在执行中，是否要手动停止？");
        // 4. 设置对话框按钮点击事件
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1023;
                cmd_data = 0;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });

        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_xianlan_dingju_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_xianlan_dingju_stop);
    }
    /**
     * The positive button writes 1 to 1010. Current code 110 opens the matching stop dialog.
     */
    public void initDialog_tuigan_dingju_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("所有选中臂组推杆将进行定距移动，请确认是否继续执行？");
        // 4. 设置对话框按钮点击事件（“确定”/“取消”）
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1010;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭对话框
            }
        });
        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_tuigan_dingju_start = builder.create();
    }

    /**
     * Stays open after its button. read_chuli closes it on current code 0 or last code 111, 112 or
     * 113.
     */
    public void initDialog_tuigan_dingju_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前推杆绝对移动正在执行中，是否要手动停止？");
        // 4. 设置对话框按钮点击事件
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1010;
                cmd_data = 0;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });

        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_tuigan_dingju_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_tuigan_dingju_stop);
    }
    /**
     * The positive button writes 1 to 1003. Current code 40 opens the matching stop dialog.
     */
    public void initDialog_xianlan_huiling_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("所有选中臂组线缆将进行回零操作，请确认是否继续执行？");
        // 4. 设置对话框按钮点击事件（“确定”/“取消”）
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1003;
                cmd_data = 1;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭对话框
            }
        });
        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_xianlan_huiling_start = builder.create();
    }
    /**
     * Stays open after its button. read_chuli closes it on current code 0 or last code 41 or 42.
     */
    public void initDialog_xianlan_huiling_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前线缆回零正在执行中，是否要手动停止？");
        // 4. 设置对话框按钮点击事件
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr=1003;
                cmd_data = 0;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str );
                sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app1=(MyApplication)getApplication();
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });

        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_xianlan_huiling_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_xianlan_huiling_stop);
    }
    /**
     * Sends nothing; its button only closes it. read_glabal_state_pro shows it whenever bit 0x1 of
     * register 0 is set and it is not already showing. If the bit is still set after confirming,
     * the next 38-character reply opens it again.
     */
    public void initDialog_emergency_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. 设置对话框标题
        builder.setTitle("警告");
        // 3. 设置对话框内容
        builder.setIcon(R.mipmap.critical_warning);
        builder.setMessage("当前振捣机器人被紧急停止！！！\n请解除紧急停止状态后点击确认关闭弹窗");
        // 4. 设置对话框按钮点击事件
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss(); // 关闭对话框
            }
        });
        builder.setCancelable(false);
        // 5. 创建对话框
        alertDialog_emergency_stop = builder.create();
    }

    /**
     * Clearing the flag ends MyThread's loop within one pass. The flag is set back to true only in
     * onCreate and onRestart, which always follows onStop. A pause alone (a window over part of
     * the screen) leaves polling on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        thread_flag = false;
    }
    /**
     * Click handler for the command buttons. The dialog buttons only open their confirmation
     * dialog and send nothing from here. Only sd_tzzd_btn and tuigan1 to tuigan6 set send_flag,
     * and so only they send a write at the end of onClick.
     */
    class ButtonListener implements View.OnClickListener {
        /**
         * Fetched when the listener is built in onCreate. The application object outlives this
         * activity, so the reference stays usable.
         */
        final MyApplication app1 = (MyApplication) getApplication();
        @Override
        public void onClick(View view) {
            boolean send_flag = false;
            int n = view.getId();
            Log.i(TAG, "onClick: " + n);

            if(n==R.id.sd_djks_btn){
                // The null and isShowing checks stop a second tap from calling show on a dialog
                // that is already visible.
                if(alertDialog_dingju_start != null && !alertDialog_dingju_start.isShowing()){
                    alertDialog_dingju_start.show();
                    Log.i(TAG, "onClick: 定距开始弹窗 alertdialog is  showing ");
                }
            }else if(n==R.id.tuigan_dingju_btn){
                if(alertDialog_tuigan_dingju_start != null && !alertDialog_tuigan_dingju_start.isShowing()){
                    alertDialog_tuigan_dingju_start.show();
                    Log.i(TAG, "onClick: 推杆定距开始弹窗 alertdialog is  showing ");
                }

            }else if(n==R.id.xianlan_dingju_btn){
                if(alertDialog_xianlan_dingju_start != null && !alertDialog_xianlan_dingju_start.isShowing()){
                    alertDialog_xianlan_dingju_start.show();
                    Log.i(TAG, "onClick: 线缆定距开始弹窗 alertdialog is  showing ");
                }
            }else if(n==R.id.sd_xlhl_btn){
                if(alertDialog_xianlan_huiling_start != null && !alertDialog_xianlan_huiling_start.isShowing()){
                    alertDialog_xianlan_huiling_start.show();
                    Log.i(TAG, "onClick: 线缆回零开始弹窗 alertdialog is  showing ");
                }
            }else if(n==R.id.sd_kszd_btn){
                // Refuses a vibration start when enable bit 0x4 or 0x8 is on and any selected
                // group has its xianlan up-limit bit set. For zhuche groups 0 to 2 these are bits
                // 0x8, 0x100 and 0x2000 of glabal_state_reg2_int, and for fuche groups the same
                // bits of glabal_state_reg3_int. Example: shoudong_reg1 = 0x02 with reg2 = 0x100
                // blocks the start. With neither enable bit on, the check is skipped and the
                // normal start dialog opens.
                if((moving_global_setting_reg & 0xC)>0
                        && ((shoudong_reg1&1)>0 && (glabal_state_reg2_int&8)>0 ||(shoudong_reg1&2)>0 && (glabal_state_reg2_int&0x100)>0 ||
                        (shoudong_reg1&4)>0 && (glabal_state_reg2_int&0x2000)>0 || (shoudong_reg1&8)>0 && (glabal_state_reg3_int&8)>0 || (shoudong_reg1&0x10)>0 && (glabal_state_reg3_int&0x100)>0 ||
                        (shoudong_reg1&0x20)>0 && (glabal_state_reg3_int&0x2000)>0)){
                    // The chain picks the first blocked group in bit order, so the message names
                    // one group even when several are blocked.
                    String error_type_bizu = null;
                    if((shoudong_reg1&1)>0 && (glabal_state_reg2_int&8)>0){
                        error_type_bizu = "当前主车0号臂组线缆处于零点限位状态";
                    }else if((shoudong_reg1&2)>0 && (glabal_state_reg2_int&0x100)>0){
                        error_type_bizu = "当前主车1号臂组线缆处于零点限位状态";
                    }else if((shoudong_reg1&4)>0 && (glabal_state_reg2_int&0x2000)>0){
                        error_type_bizu = "当前主车2号臂组线缆处于零点限位状态";
                    }else if((shoudong_reg1&8)>0 && (glabal_state_reg3_int&8)>0){
                        error_type_bizu = "当前副车0号臂组线缆处于零点限位状态";
                    }else if((shoudong_reg1&0x10)>0 && (glabal_state_reg3_int&0x100)>0){
                        error_type_bizu = "当前副车1号臂组线缆处于零点限位状态";
                    }else if((shoudong_reg1&0x20)>0 && (glabal_state_reg3_int&0x2000)>0){
                        error_type_bizu = "当前副车2号臂组线缆处于零点限位状态";
                    }
                    // A fresh dialog is built on every blocked tap, and the field is overwritten
                    // each time.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity_shoudong.this);
                    // 2. 设置对话框标题
                    builder.setTitle("警告：手动启动异常");
                    // 3. 设置对话框内容
                    builder.setIcon(R.mipmap.warning);
                    builder.setMessage(error_type_bizu+"！\n 不允许进行振动！");
                    // 4. 设置对话框按钮点击事件
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss(); // 关闭对话框
                        }
                    });
                    builder.setCancelable(false);
                    // 5. 创建对话框并显示
                    alertDialog_shoudong_zhendong_warning_start = builder.create();
                    if(alertDialog_shoudong_zhendong_warning_start != null && !alertDialog_shoudong_zhendong_warning_start.isShowing()){
                        alertDialog_shoudong_zhendong_warning_start.show();
                    }

                }else{
                    if(alertDialog_shoudong_zhendao_start != null && !alertDialog_shoudong_zhendao_start.isShowing()){
                        alertDialog_shoudong_zhendao_start.show();
                        Log.i(TAG, "onClick: 手动开始振动弹窗 alertdialog is  showing ");
                    }
                }

            }else if(n==R.id.sd_tzzd_btn){
                // Stopping vibration needs no confirmation: 0 goes straight to 1012 through the
                // send block below.
                cmd_addr=1012;
                cmd_data = 0;
                send_flag = true;
            }else if(n==R.id.tuigan1){
                // Allowed only when enable bit 0x4 or 0x8 is set. XOR flips this button's bit in
                // the last-read mask, and the whole mask is written to 51. Example: with mask
                // 0x05, tuigan2 sends 0x07 and tuigan1 sends 0x04. Two taps before the next
                // 22-character reply both start from the same mask, so the second write carries
                // only the second flip.
                if((moving_global_setting_reg & 0xc)>0){
                    cmd_addr=51;
                    cmd_data = shoudong_reg1^0x01;
                    send_flag = true;
                }else Toast.makeText(MainActivity_shoudong.this,"请先打开线缆全局移动使能",Toast.LENGTH_SHORT).show();
            }else if(n==R.id.tuigan2){
                if((moving_global_setting_reg & 0xc)>0){
                    cmd_addr=51;
                    cmd_data = shoudong_reg1^0x02;
                    send_flag = true;
                }else Toast.makeText(MainActivity_shoudong.this,"请先打开线缆全局移动使能",Toast.LENGTH_SHORT).show();
            }else if(n==R.id.tuigan3){
                if((moving_global_setting_reg & 0xc)>0){
                    cmd_addr=51;
                    cmd_data = shoudong_reg1^0x04;
                    send_flag = true;
                }else Toast.makeText(MainActivity_shoudong.this,"请先打开线缆全局移动使能",Toast.LENGTH_SHORT).show();
            }else if(n==R.id.tuigan4){
                if((moving_global_setting_reg & 0xc)>0){
                    cmd_addr=51;
                    cmd_data = shoudong_reg1^0x08;
                    send_flag = true;
                }else Toast.makeText(MainActivity_shoudong.this,"请先打开线缆全局移动使能",Toast.LENGTH_SHORT).show();
            }else if(n==R.id.tuigan5){
                if((moving_global_setting_reg & 0xc)>0){
                    cmd_addr=51;
                    cmd_data = shoudong_reg1^0x10;
                    send_flag = true;
                }else Toast.makeText(MainActivity_shoudong.this,"请先打开线缆全局移动使能",Toast.LENGTH_SHORT).show();

            }else if(n==R.id.tuigan6){
                if((moving_global_setting_reg & 0xc)>0){
                    cmd_addr=51;
                    cmd_data = shoudong_reg1^0x20;
                    send_flag = true;
                }else Toast.makeText(MainActivity_shoudong.this,"请先打开线缆全局移动使能",Toast.LENGTH_SHORT).show();

            }else if(n==R.id.xthl_btn){
                if(alertDialog_zchl_start != null && !alertDialog_zchl_start.isShowing()){
                    alertDialog_zchl_start.show();
                    Log.i(TAG, "onClick: 系统回零弹窗 alertdialog is  showing ");
                }
            }

            else{
                send_flag = false;
            }
            // Only sd_tzzd_btn and tuigan1 to tuigan6 arrive here with send_flag true. The id
            // exclusions list the buttons that only open dialogs. The write goes through
            // setSendData1 with the same true flag the dialog paths use.
            if(send_flag) {
                if(n!=R.id.xthl_btn && n!=R.id.sd_djks_btn && n!= R.id.sd_kszd_btn && n!=R.id.xianlan_dingju_btn && n!=R.id.tuigan_dingju_btn && n!=R.id.sd_xlhl_btn){
                    sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                    app1.setSendData1(activityNum, sendDataToApp_str, true);
                    Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str);
                    Log.i(TAG, "datain1   onClick: tuigan xuanze "+Integer.toBinaryString(cmd_data));
                }

            }
        }
    }

    /**
     * Each pass sleeps 10 ms and posts whatever getRecData returns as message 1 if it is not null.
     * It then sleeps another 10 ms and posts the link state as message 2. thread_flag is checked
     * only at the top of a pass, so a pass already under way still posts both messages after the
     * flag is cleared.
     */
    class MyThread extends Thread{
        private String data_in1;
        private boolean communicate_state;
        /**
         * Fetched once when the thread object is built on the main thread. The worker thread then
         * calls getRecData and getCommunicate_state on it.
         */
        MyApplication app_sub = (MyApplication)getApplication();
        @Override
        public void run(){
            Log.i(TAG, "run: 子线程能进入");
            while(thread_flag ){
                try {
                    Thread.sleep(10);
                    data_in1 = app_sub.getRecData(activityNum);
                    communicate_state = app_sub.getCommunicate_state();
                    Log.i(TAG, "run: 子线程正在运行");
                    if(data_in1 != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = data_in1;
                        MyHandler.sendMessage(message);
                    }


                    Thread.sleep(10);
                    if(communicate_state == false){
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = "false";
                        MyHandler.sendMessage(message);
                        Log.i(TAG, "shoudong send msg false ");
                    }else{
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = "true";
                        MyHandler.sendMessage(message);
                        Log.i(TAG, "shoudong send msg true ");
                    }
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Runs on the main thread and dispatches on total length: 22 for the enable and selection
     * registers, 114 for positions, lengths and timers, 38 for limits, faults and command codes,
     * 18 parsed only. Register k of a reply occupies characters 6 + 4k to 10 + 4k as four hex
     * digits; for example, chars 30..34 are register 6. Other lengths are ignored. A non-hex
     * character in a parsed field throws NumberFormatException out of handleMessage.
     */
    private void read_chuli(String data){
        int data_len = data.length();
        if(data_len==22){//解析移动使能及臂组选择状态报文
                        // Register 0 is the enable mask. Bit 0x1 drives the zhufuche icon and both
                        // arrows, 0x4 the tuigan icon and 0x8 the xianlan icon. ButtonListener
                        // tests 0x4 and 0x8 together as 0xC.
                        moving_global_setting_reg = Integer.parseInt(data.substring(6,10),16);
                        if((moving_global_setting_reg&0x1)>0){
                            zhufuche_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                            yidong_left2.setImageDrawable(getResources().getDrawable(R.drawable.left2_green));
                            yidong_right2.setImageDrawable(getResources().getDrawable(R.drawable.right2_green));
                        }else {
                            zhufuche_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                            yidong_left2.setImageDrawable(getResources().getDrawable(R.drawable.left2_gray));
                            yidong_right2.setImageDrawable(getResources().getDrawable(R.drawable.right2_gray));
                        }

                        if((moving_global_setting_reg&0x4) >0){
                            tuigan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                        }else {
                            tuigan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                        }
                        if((moving_global_setting_reg&0x8) >0){
                            xianlan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                        }else {
                            xianlan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                        }
                        // Register 1 is the selection mask, with bits 0x1 to 0x20 for tuigan1 to
                        // tuigan6. A group shows as selected only when its bit is set and at least
                        // one of the 0xC enable bits is set. Example: moving_global_setting_reg =
                        // 0x1 with shoudong_reg1 = 0x3F shows all six as unselected.
                        shoudong_reg1 = Integer.parseInt(data.substring(10,14),16);
                        if((shoudong_reg1&0x1)>0 && (moving_global_setting_reg&0xC)>0){
                            zhuche0_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                            tuigan1.setImageDrawable(getResources().getDrawable(R.drawable.zhu0_select_55bc55));
                        }else {
                            zhuche0_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                            tuigan1.setImageDrawable(getResources().getDrawable(R.drawable.zhu0_unselect_55bc55));
                        }
                        if((shoudong_reg1&0x2)>0 && (moving_global_setting_reg&0xC)>0){
                            zhuche1_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                            tuigan2.setImageDrawable(getResources().getDrawable(R.drawable.zhu1_select_55bc55));
                        }else {
                            zhuche1_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                            tuigan2.setImageDrawable(getResources().getDrawable(R.drawable.zhu1_unselect_55bc55));
                        }
                        if((shoudong_reg1&0x4)>0 && (moving_global_setting_reg&0xC)>0){
                            zhuche2_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                            tuigan3.setImageDrawable(getResources().getDrawable(R.drawable.zhu2_select_55bc55));
                        }else {
                            zhuche2_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                            tuigan3.setImageDrawable(getResources().getDrawable(R.drawable.zhu2_unselect_55bc55));
                        }
                        if((shoudong_reg1&0x8) >0 && (moving_global_setting_reg&0xC)>0){
                            fuche0_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                            tuigan4.setImageDrawable(getResources().getDrawable(R.drawable.fu0_select_55bc55));
                        }else {
                            fuche0_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                            tuigan4.setImageDrawable(getResources().getDrawable(R.drawable.fu0_unselect_55bc55));
                        }
                        if((shoudong_reg1&0x10)>0 && (moving_global_setting_reg&0xC)>0){
                            fuche1_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                            tuigan5.setImageDrawable(getResources().getDrawable(R.drawable.fu1_select_55bc55));
                        }else {
                            fuche1_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                            tuigan5.setImageDrawable(getResources().getDrawable(R.drawable.fu1_unselect_55bc55));
                        }
                        if((shoudong_reg1&0x20)>0 && (moving_global_setting_reg&0xC)>0){
                            fuche2_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                            tuigan6.setImageDrawable(getResources().getDrawable(R.drawable.fu2_select_55bc55));
                        }else {
                            fuche2_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                            tuigan6.setImageDrawable(getResources().getDrawable(R.drawable.fu2_unselect_55bc55));
                        }
        }else if(data_len == 114){
            // Register 0 is shown unsigned in current_lidar_distance, with no sign conversion like
            // the fields below.
            int temp_state = Integer.parseInt(data.substring(6,10),16);
            Log.i("recdata", "read_chuli: "+data);

            current_lidar_distance.setText(Integer.toString(temp_state));
            // Register 1 is a bitmask, and each bit from 0x1 to 0x20 shows its bang icon. A value
            // of 0x05 shows bang1 and bang3 and hides the other four.
            temp_state = Integer.parseInt(data.substring(10,14),16);
            if((temp_state&0x1)>0){
                bang1_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang1_zhendong.setVisibility(View.INVISIBLE);
            }
            if((temp_state&0x2)>0){
                bang2_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang2_zhendong.setVisibility(View.INVISIBLE);
            }
            if((temp_state&0x4)>0){
                bang3_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang3_zhendong.setVisibility(View.INVISIBLE);
            }
            if((temp_state&0x8)>0){
                bang4_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang4_zhendong.setVisibility(View.INVISIBLE);
            }
            if((temp_state&0x10)>0){
                bang5_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang5_zhendong.setVisibility(View.INVISIBLE);
            }
            if((temp_state&0x20)>0){
                bang6_zhendong.setVisibility(View.VISIBLE);
            }else {
                bang6_zhendong.setVisibility(View.INVISIBLE);
            }
            temp_state = Integer.parseInt(data.substring(14,18),16);
            // Values from 0x8000 up are two's-complement negatives. FFFE parses as 65534 and
            // becomes 65534 − 65536 = −2; 7FFF stays 32767.
            if(temp_state>=0x8000) temp_state-=0x10000;
            zhuche_position.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(18,22),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            fuche_position.setText(Integer.toString(temp_state));
            // Register 4 (chars 22..26) is skipped. Register 5 is parsed and the result dropped,
            // so the call has an effect only when those characters are not hex, in which case it
            // throws.
            Integer.parseInt(data.substring(26,30),16);
            // From register 6 on, each group uses three registers in the order xianlanN_sc,
            // xianlanN_position, tuiganN_shenchu, for N = 1 to 6. Group N therefore starts at
            // register 3N + 3, which is chars 18 + 12N; N = 6 starts at chars 90.
            temp_state = Integer.parseInt(data.substring(30,34),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan1_sc.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(34,38),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan1_position.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(38,42),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            tuigan1_shenchu.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(42,46),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan2_sc.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(46,50),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan2_position.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(50,54),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            tuigan2_shenchu.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(54,58),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan3_sc.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(58,62),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan3_position.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(62,66),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            tuigan3_shenchu.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(66,70),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan4_sc.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(70,74),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan4_position.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(74,78),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            tuigan4_shenchu.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(78,82),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan5_sc.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(82,86),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan5_position.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(86,90),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            tuigan5_shenchu.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(90,94),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan6_sc.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(94,98),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            xianlan6_position.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(98,102),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            tuigan6_shenchu.setText(Integer.toString(temp_state));
            // Registers 24 and 25 (chars 102..110) fill the two zhendao timer fields. The last
            // four characters of the reply are never read.
            temp_state = Integer.parseInt(data.substring(102,106),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            zhendao_timer_increase.setText(Integer.toString(temp_state));
            temp_state = Integer.parseInt(data.substring(106,110),16);
            if(temp_state>=0x8000) temp_state-=0x10000;
            zhendao_timer_decrease.setText(Integer.toString(temp_state));
        }
        else if(data_len==38){//处理状态读取报文
            // Registers 0 to 4 go to read_glabal_state_pro. Register 6 (chars 30..34) holds the
            // current command code and register 5 (chars 26..30) the outcome of the last command.
            read_glabal_state_pro(data);
            int int_temp;
            String CMD_state = data.substring(30,34);
            Log.i(TAG, "CMD_state: "+data);
            Log.i(TAG, "CMD_state: "+CMD_state);
            int_temp = Integer.parseInt(CMD_state,16);
            Log.i(TAG,"CMD_state.CMD_STATUS_IDLE  is : 0");
            Log.i(TAG,"CMD_state.int_temp  is : " + int_temp);
            // Current code 0 closes any stop dialog still open. Codes 20, 40, 80, 110 and 210 open
            // the stop dialog for the command that is running, which gives the operator a way to
            // stop it. Any code not listed shows the same text as 0 but leaves the dialogs as they
            // are.
            switch (int_temp){
                case 0:
                    total_tv_current_cmd.setText("空闲状态");
                    if(alertDialog_zchl_stop != null &&alertDialog_zchl_stop.isShowing()){
                        alertDialog_zchl_stop.dismiss();
                    }
                    if(alertDialog_xianlan_huiling_stop != null &&alertDialog_xianlan_huiling_stop.isShowing()){
                        alertDialog_xianlan_huiling_stop.dismiss();
                    }
                    if(alertDialog_dingju_stop != null &&alertDialog_dingju_stop.isShowing()){
                        alertDialog_dingju_stop.dismiss();
                    }
                    if(alertDialog_xianlan_dingju_stop != null &&alertDialog_xianlan_dingju_stop.isShowing()){
                        alertDialog_xianlan_dingju_stop.dismiss();
                    }
                    if(alertDialog_tuigan_dingju_stop != null &&alertDialog_tuigan_dingju_stop.isShowing()){
                        alertDialog_tuigan_dingju_stop.dismiss();
                    }
                    break;
                case 10:
                    total_tv_current_cmd.setText("紧急停止命令执行中");
                    break;
                case 20:
                    total_tv_current_cmd.setText("主车单独回零执行中");
                    if(alertDialog_zchl_stop != null && !alertDialog_zchl_stop.isShowing()){
                        alertDialog_zchl_stop.show();
                    }
                    Log.i(TAG, "alertDialog_zchl_stop is showing :111111");
                    break;
                case 30:
                    total_tv_current_cmd.setText("主车选中臂组推杆单独回零命令执行中");
                    break;
                case 40:
                    total_tv_current_cmd.setText("线缆回零执行中");
                    if(alertDialog_xianlan_huiling_stop != null &&!alertDialog_xianlan_huiling_stop.isShowing()){
                        alertDialog_xianlan_huiling_stop.show();
                    }
                    Log.i(TAG, "alertDialog_xianlan_huiling_stop is showing :111111");
                    break;
                case 50:
                    total_tv_current_cmd.setText("副车单独回零执行中");
                    break;
                case 60:
                    total_tv_current_cmd.setText("副车选中臂组推杆单独回零命令执行中");
                    break;
                case 70:
                    total_tv_current_cmd.setText("副车选中臂组线缆单独回零命令执行中");
                    break;
                case 80:
                    total_tv_current_cmd.setText("主车定距移动执行中");
                    if(alertDialog_dingju_stop != null &&!alertDialog_dingju_stop.isShowing()){
                        alertDialog_dingju_stop.show();
                    }
                    break;
                case 90:
                    total_tv_current_cmd.setText("副车定距移动执行中");
                    break;
                case 100:
                    total_tv_current_cmd.setText("主副车联动定距移动执行中");
                    break;
                case 110:
                    total_tv_current_cmd.setText("主副车选中推杆绝对移动中");
                    if(alertDialog_tuigan_dingju_stop != null &&!alertDialog_tuigan_dingju_stop.isShowing()){
                        alertDialog_tuigan_dingju_stop.show();
                    }
                    break;
                case 120:
                    total_tv_current_cmd.setText("自动振捣进行中");
                    break;
                case 130:
                    total_tv_current_cmd.setText("振动棒启动命令执行中");
                    break;
                case 140:
                    total_tv_current_cmd.setText("主副车所有臂组振动棒停止命令执行中");
                    break;
                case 150:
                    total_tv_current_cmd.setText("定距移动参数存档执行中");
                    break;
                case 160:
                    total_tv_current_cmd.setText("手动振捣参数存档执行中");
                    break;
                case 170:
                    total_tv_current_cmd.setText("自动振捣参数存档执行中");
                    break;
                case 180:
                    total_tv_current_cmd.setText("模框高度锁存值执行中");
                    break;
                case 190:
                    total_tv_current_cmd.setText("工厂参数恢复执行中");
                    break;
                case 210:
                    total_tv_current_cmd.setText("线缆定距执行中");
                    if(alertDialog_xianlan_dingju_stop != null &&!alertDialog_xianlan_dingju_stop.isShowing()){
                        alertDialog_xianlan_dingju_stop.show();
                    }
                    break;
                case 220:
                    total_tv_current_cmd.setText("系统硬件相关参数存档命令执行中");
                    break;
                default:
                    total_tv_current_cmd.setText("空闲状态");
            }
            CMD_state = data.substring(26,30);
            int_temp = Integer.parseInt(CMD_state,16);
            Log.i(TAG,"CMD_state.CMD_STATUS_IDLE  is : 0");
            Log.i(TAG,"CMD_state.int_temp  is : " + int_temp);
            // Each running code N from the switch above has outcomes N+1, N+2 and N+3 here. Only
            // 21–22, 41–42, 81–83, 111–113 and 211–212 close a stop dialog, and unlisted codes
            // leave the text unchanged. This switch runs after the first one, so a reply with
            // current 80 and last 82 opens the dingju stop dialog and closes it again. The next
            // reply still showing 80 opens it once more.
            switch (int_temp){
                case 0:
                    total_tv_last_cmd.setText("空闲状态");
                    break;
                case 11:
                    total_tv_last_cmd.setText("紧急停止命令被终止");
                    break;
                case 12:
                    total_tv_last_cmd.setText("紧急停止命令完成");
                    break;
                case 13:
                    total_tv_last_cmd.setText("紧急停止命令执行异常");
                    break;
                case 22:
                    total_tv_last_cmd.setText("主车单独回零完成");
                    alertDialog_zchl_stop.dismiss();
                    Log.i(TAG, "alertDialog_zchl_stop  has been stoped ");
                    break;
                case 23:
                    total_tv_last_cmd.setText("主车单独回零执行异常");
                    break;
                case 21:
                    total_tv_last_cmd.setText("主车单独回零被终止");
                    alertDialog_zchl_stop.dismiss();
                    break;
                case 32:
                    total_tv_last_cmd.setText("主车选中臂组推杆单独回零执行完成");
                    break;
                case 33:
                    total_tv_last_cmd.setText("主车选中臂组推杆单独回零执行异常");
                    break;
                case 31:
                    total_tv_last_cmd.setText("主车选中臂组推杆单独回零被终止");
                    break;
                case 42:
                    total_tv_last_cmd.setText("线缆回零完成");
                    alertDialog_xianlan_huiling_stop.dismiss();
                    Log.i(TAG, "alertDialog_xianlan_huiling_stop  has been stoped ");
                    break;
                case 43:
                    total_tv_last_cmd.setText("线缆回零回零执行异常");
                    break;
                case 41:
                    total_tv_last_cmd.setText("线缆回零被终止");
                    alertDialog_xianlan_huiling_stop.dismiss();
                    break;
                case 52:
                    total_tv_last_cmd.setText("副车单独回零完成");
                    break;
                case 53:
                    total_tv_last_cmd.setText("副车单独回零执行异常");
                    break;
                case 51:
                    total_tv_last_cmd.setText("副车单独回零被中止");
                    break;
                case 62:
                    total_tv_last_cmd.setText("副车选中臂组推杆单独回零完成");
                    break;
                case 63:
                    total_tv_last_cmd.setText("副车选中臂组推杆单独回零执行异常");
                    break;
                case 61:
                    total_tv_last_cmd.setText("副车选中臂组推杆单独回零被终止");
                    break;
                case 72:
                    total_tv_last_cmd.setText("副车选中臂组线缆单独回零完成");
                    break;
                case 73:
                    total_tv_last_cmd.setText("副车选中臂组线缆单独回零执行异常");
                    break;
                case 71:
                    total_tv_last_cmd.setText("副车选中臂组线缆单独回零被终止");
                    break;
                case 82:
                    total_tv_last_cmd.setText("主车定距移动完成");
                    alertDialog_dingju_stop.dismiss();
                    break;
                case 83:
                    total_tv_last_cmd.setText("主车定距移动执行异常");
                    alertDialog_dingju_stop.dismiss();
                    break;
                case 81:
                    total_tv_last_cmd.setText("主车定距移动被中止");
                    alertDialog_dingju_stop.dismiss();
                    break;
                case 92:
                    total_tv_last_cmd.setText("副车定距移动完成");
                    break;
                case 93:
                    total_tv_last_cmd.setText("副车定距移动执行异常");
                    break;
                case 91:
                    total_tv_last_cmd.setText("副车定距移动被中止");
                    break;
                case 102:
                    total_tv_last_cmd.setText("主副车联动定距移动完成");
                    break;
                case 103:
                    total_tv_last_cmd.setText("主副车联动定距移动执行异常");
                    break;
                case 101:
                    total_tv_last_cmd.setText("主副车联动定距移动被中止");
                    break;
                case 112:
                    total_tv_last_cmd.setText("主副车选中推杆绝对移动完成");
                    alertDialog_tuigan_dingju_stop.dismiss();
                    break;
                case 113:
                    total_tv_last_cmd.setText("主副车选中推杆绝对移动执行异常");
                    alertDialog_tuigan_dingju_stop.dismiss();
                    break;
                case 111:
                    total_tv_last_cmd.setText("主副车选中推杆绝对移动被中止");
                    alertDialog_tuigan_dingju_stop.dismiss();
                    break;
                case 122:
                    total_tv_last_cmd.setText("自动振捣完成");
                    break;
                case 123:
                    total_tv_last_cmd.setText("自动振捣执行异常");
                    break;
                case 121:
                    total_tv_last_cmd.setText("自动振捣被中止");
                    break;
                case 132:
                    total_tv_last_cmd.setText("振动棒启动命令执行完成");
                    break;
                case 133:
                    total_tv_last_cmd.setText("振动棒启动命令执行异常");
                    break;
                case 131:
                    total_tv_last_cmd.setText("振动棒启动命令被中止");
                    break;
                case 142:
                    total_tv_last_cmd.setText("主副车所有臂组振动棒停止命令完成");
                    break;
                case 143:
                    total_tv_last_cmd.setText("主副车所有臂组振动棒停止执行异常");
                    break;
                case 141:
                    total_tv_last_cmd.setText("主副车所有臂组振动棒停止命令被终止");
                    break;
                case 152:
                    total_tv_last_cmd.setText("定距移动参数存档完成");
                    break;
                case 153:
                    total_tv_last_cmd.setText("定距移动参数存档执行异常");
                    break;
                case 151:
                    total_tv_last_cmd.setText("定距移动参数存档被终止");
                    break;
                case 162:
                    total_tv_last_cmd.setText("手动振捣参数存档完成");
                    break;
                case 163:
                    total_tv_last_cmd.setText("手动振捣参数存档执行异常");
                    break;
                case 161:
                    total_tv_last_cmd.setText("手动振捣参数存档被终止");
                    break;
                case 172:
                    total_tv_last_cmd.setText("自动振捣参数存档执行完成");
                    break;
                case 173:
                    total_tv_last_cmd.setText("自动振捣参数存档执行异常");
                    break;
                case 171:
                    total_tv_last_cmd.setText("自动振捣参数存档被终止");
                    break;
                case 182:
                    total_tv_last_cmd.setText("模框高度锁存值执行完成");
                    break;
                case 183:
                    total_tv_last_cmd.setText("模框高度锁存值执行异常");
                    break;
                case 181:
                    total_tv_last_cmd.setText("模框高度锁存值被终止");
                    break;
                case 192:
                    total_tv_last_cmd.setText("工厂参数恢复执行完成");
                    break;
                case 193:
                    total_tv_last_cmd.setText("工厂参数恢复执行异常");
                    break;
                case 191:
                    total_tv_last_cmd.setText("工厂参数恢复被终止");
                    break;
                case 212:
                    total_tv_last_cmd.setText("线缆定距移动完成");
                    alertDialog_xianlan_dingju_stop.dismiss();
                    break;
                case 213:
                    total_tv_last_cmd.setText("线缆定距移动执行异常");
                    break;
                case 211:
                    total_tv_last_cmd.setText("线缆定距移动被中止");
                    alertDialog_xianlan_dingju_stop.dismiss();
                    break;
                case 222:
                    total_tv_last_cmd.setText("系统硬件相关参数存档执行完成");
                    break;
                case 223:
                    total_tv_last_cmd.setText("系统硬件相关参数存档执行异常");
                    break;
                case 221:
                    total_tv_last_cmd.setText("系统硬件相关参数存档被终止");
                    break;

            }
        }else if(data_len==18){
            // Register 0 of the 18-character reply is parsed and dropped. The call has an effect
            // only by throwing on non-hex text.
            Integer.parseInt(data.substring(6,10),16);
        }
    }

    /**
     * Clears the flag just as onStop does, so the worker ends at the start of its next pass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread_flag = false;
    }
    // 替换AlertController中的Handler，按钮点击后对话框不再自动关闭
    private void setAlertDialogManualDissMiss(DialogInterface alertDialog){

        // Reads AlertDialog's private mAlert controller and then its mHandler by reflection, and
        // swaps in a plain Handler on the calling thread's looper. The button's listener still
        // runs, but the dismiss message the button posts afterwards reaches the plain Handler and
        // has no effect. If either field lookup fails, the exception is printed and the dialog
        // keeps its default close-on-click behaviour. Arguments that are not AlertDialog instances
        // are returned untouched.
        try {
            if(!(alertDialog instanceof AlertDialog)){
                return;
            }
            Field field = ((AlertDialog) alertDialog).getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            Object mAlertController = field.get(alertDialog);
            Field mHandlerField = mAlertController.getClass().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            mHandlerField.set(mAlertController, new Handler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Decodes registers 0 to 4 of a 38-character status reply into limit colors and fault dialogs.
     * All five registers are stored in fields that ButtonListener also reads. Other lengths change
     * nothing.
     */
    private void read_glabal_state_pro(String data){
        if(data.length()==38){
            glabal_state_reg0_int = Integer.parseInt(data.substring(6,10),16);
            Log.i(TAG, "read_glabal_state_pro: glabal_state_reg0_int is :"+glabal_state_reg0_int);
            //判断急停位状态
            if((glabal_state_reg0_int&0x1)>0){
                if(alertDialog_emergency_stop!=null && !alertDialog_emergency_stop.isShowing()){
                    alertDialog_emergency_stop.show();
                }

            }

            //主车左零限
            if((glabal_state_reg0_int&0x2)>0){
                // Red 0xFFFF5733 marks a set bit and green 0xFF55BC55 a clear one. The drawables
                // below use the same pair, named by their suffixes.
                zhuche_left_limit.setBackgroundColor(0XFFFF5733);
            }else{
                zhuche_left_limit.setBackgroundColor(0XFF55BC55);
            }
            //副车右零限
            if((glabal_state_reg0_int&0x4)>0){
                fuche_right_limit.setBackgroundColor(0XFFFF5733);
            }else{
                fuche_right_limit.setBackgroundColor(0XFF55BC55);
            }
            //系统回零异常
            TextView xthl_fail_tv = (TextView) findViewById(R.id.xthl_fail_tv);

            // Either bit 0x40 or 0x80 of register 0 shows xthl_fail_tv. The view is looked up
            // again on every reply instead of being kept in a field.
            if((glabal_state_reg0_int&0xc0)>0){
                Log.i(TAG, "xthl_fail_tv: text view visible");
                xthl_fail_tv.setVisibility(View.VISIBLE);
            }else{
                xthl_fail_tv.setVisibility(View.INVISIBLE);
            }

            //主车0.1.2臂组推杆和线缆限位
            glabal_state_reg2_int = Integer.parseInt(data.substring(14,18),16);
            if((glabal_state_reg2_int&0x1)>0){
                zhuche_tuigan0_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }else{
                zhuche_tuigan0_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg2_int&0x4)>0){
                zhuche_tuigan0_min_limit.setBackgroundColor(0XFFFF5733);
            }else{
                zhuche_tuigan0_min_limit.setBackgroundColor(0XFF55BC55);
            }
            if((glabal_state_reg2_int&0x8)>0){
                zhuche_xianlan0_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }else{
                zhuche_xianlan0_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg2_int&0x10)>0){
                zhuche_xianlan0_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }else{
                zhuche_xianlan0_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            if((glabal_state_reg2_int&0x20)>0){
                zhuche_tuigan1_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }else{
                zhuche_tuigan1_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg2_int&0x80)>0){
                zhuche_tuigan1_min_limit.setBackgroundColor(0XFFFF5733);
            }else{
                zhuche_tuigan1_min_limit.setBackgroundColor(0XFF55BC55);
            }
            if((glabal_state_reg2_int&0x100)>0){
                zhuche_xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }else{
                zhuche_xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg2_int&0x200)>0){
                zhuche_xianlan1_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }else{
                zhuche_xianlan1_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            if((glabal_state_reg2_int&0x400)>0){
                zhuche_tuigan2_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }else{
                zhuche_tuigan2_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg2_int&0x1000)>0){
                zhuche_tuigan2_min_limit.setBackgroundColor(0XFFFF5733);
            }else{
                zhuche_tuigan2_min_limit.setBackgroundColor(0XFF55BC55);
            }
            if((glabal_state_reg2_int&0x2000)>0){
                zhuche_xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }else{
                zhuche_xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg2_int&0x4000)>0){
                zhuche_xianlan2_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }else{
                zhuche_xianlan2_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }

            //副车0.1.2臂组推杆和线缆限位
            glabal_state_reg3_int = Integer.parseInt(data.substring(18,22),16);
            if((glabal_state_reg3_int&0x1)>0){
                fuche_tuigan0_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }else{
                fuche_tuigan0_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg3_int&0x4)>0){
                fuche_tuigan0_min_limit.setBackgroundColor(0XFFFF5733);
            }else{
                fuche_tuigan0_min_limit.setBackgroundColor(0XFF55BC55);
            }
            if((glabal_state_reg3_int&0x8)>0){
                fuche_xianlan0_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }else{
                fuche_xianlan0_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg3_int&0x10)>0){
                fuche_xianlan0_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }else{
                fuche_xianlan0_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            if((glabal_state_reg3_int&0x20)>0){
                fuche_tuigan1_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }else{
                fuche_tuigan1_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg3_int&0x80)>0){
                fuche_tuigan1_min_limit.setBackgroundColor(0XFFFF5733);
            }else{
                fuche_tuigan1_min_limit.setBackgroundColor(0XFF55BC55);
            }
            if((glabal_state_reg3_int&0x100)>0){
                fuche_xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }else{
                fuche_xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg3_int&0x200)>0){
                fuche_xianlan1_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }else{
                fuche_xianlan1_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            if((glabal_state_reg3_int&0x400)>0){
                fuche_tuigan2_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }else{
                fuche_tuigan2_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg3_int&0x1000)>0){
                fuche_tuigan2_min_limit.setBackgroundColor(0XFFFF5733);
            }else{
                fuche_tuigan2_min_limit.setBackgroundColor(0XFF55BC55);
            }
            if((glabal_state_reg3_int&0x2000)>0){
                fuche_xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }else{
                fuche_xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg3_int&0x4000)>0){
                fuche_xianlan2_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }else{
                fuche_xianlan2_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }


            // Register 1 bits 0x40 to 0x800 (mask 0xFC0) carry one fault per group: zhuche 0 to 2,
            // then fuche 0 to 2. The collision mask 0x842 is 0x2 + 0x40 + 0x800, which is bit +0x2
            // of each group in registers 2 and 3.
            glabal_state_reg1_int = Integer.parseInt(data.substring(10,14),16);

            if((glabal_state_reg1_int&0xfc0) >0 || (glabal_state_reg2_int&0x842) >0 || (glabal_state_reg3_int&0x842) >0){
                // Only the first set bit is named, checking register 1 before register 2 and
                // register 2 before register 3.
                String error_type_bizu = null;
                if((glabal_state_reg1_int&0x40)>0){
                    error_type_bizu = "主车臂组0卡棒异常";
                }else if((glabal_state_reg1_int&0x80)>0){
                    error_type_bizu = "主车臂组1卡棒异常";
                }else if((glabal_state_reg1_int&0x100)>0){
                    error_type_bizu = "主车臂组2卡棒异常";
                }else if((glabal_state_reg1_int&0x200)>0){
                    error_type_bizu = "副车臂组0卡棒异常";
                }else if((glabal_state_reg1_int&0x400)>0){
                    error_type_bizu = "副车臂组1卡棒异常";
                }else if((glabal_state_reg1_int&0x800)>0){
                    error_type_bizu = "副车臂组2卡棒异常";
                }else if((glabal_state_reg2_int&0x2)>0){
                    error_type_bizu = "主车0号臂组推杆碰撞异常";
                }else if((glabal_state_reg2_int&0x40)>0){
                    error_type_bizu = "主车1号臂组推杆碰撞异常";
                }else if((glabal_state_reg2_int&0x800)>0){
                    error_type_bizu = "主车2号臂组推杆碰撞异常";
                }else if((glabal_state_reg3_int&0x2)>0){
                    error_type_bizu = "副车0号臂组推杆碰撞异常";
                }else if((glabal_state_reg3_int&0x40)>0){
                    error_type_bizu = "副车1号臂组推杆碰撞异常";
                }else if((glabal_state_reg3_int&0x800)>0){
                    error_type_bizu = "副车2号臂组推杆碰撞异常";
                }
                // A new dialog is built on every reply while any of these bits stays set, but it
                // is shown only while alertDialog_warning_start_show_flag is 0. The field ends up
                // pointing at the newest, unshown dialog. Confirming writes 1 to 1019 and clears
                // the flag, so if the fault is still reported the next reply opens a fresh dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // 2. 设置对话框标题
                builder.setTitle("警告");
                // 3. 设置对话框内容
                builder.setIcon(R.mipmap.warning);
                builder.setMessage(error_type_bizu+"！\n 请检查后重新操作");
                // 4. 设置对话框按钮点击事件
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cmd_addr=1019;
                        cmd_data = 1;
                        sendDataToApp_str = mf1.write_single_reg(cmd_addr,cmd_data);
                        MyApplication app1=(MyApplication)getApplication();
                        app1.setSendData1(activityNum,sendDataToApp_str,true);
                        dialog.dismiss(); // 关闭对话框
                        alertDialog_warning_start_show_flag = 0; //防止同时显示多个警告弹窗的标志位
                    }
                });
                builder.setCancelable(false);
                // 5. 创建对话框并显示
                alertDialog_warning_start = builder.create();
                if(alertDialog_warning_start != null && !alertDialog_warning_start.isShowing() && alertDialog_warning_start_show_flag==0){
                    alertDialog_warning_start.show();
                    alertDialog_warning_start_show_flag = 1;
                }
            }


            // Register 4 has one bit per motor. For zhuche 0 to 2 and then fuche 0 to 2, each
            // group has a tuigan bit followed by a xianlan bit (0x1 to 0x800); 0x4000 is for
            // zhuche and 0x8000 for fuche. No dialog is built while the application's bypass flag
            // is nonzero.
            glabal_state_reg4_int = Integer.parseInt(data.substring(22,26),16);
            int motor_warning_bypass_flag = ((MyApplication)getApplication()).get_motor_warning_bypass_flag();//电机告警旁路标志
            if(glabal_state_reg4_int > 0 && motor_warning_bypass_flag == 0){
                String error_type_bizu = null;
                if((glabal_state_reg4_int&0x1)>0){
                    error_type_bizu = "主车0号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x2)>0){
                    error_type_bizu = "主车0号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x4)>0){
                    error_type_bizu = "主车1号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x8)>0){
                    error_type_bizu = "主车1号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x10)>0){
                    error_type_bizu = "主车2号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x20)>0){
                    error_type_bizu = "主车2号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x40)>0){
                    error_type_bizu = "副车0号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x80)>0){
                    error_type_bizu = "副车0号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x100)>0){
                    error_type_bizu = "副车1号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x200)>0){
                    error_type_bizu = "副车1号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x400)>0){
                    error_type_bizu = "副车2号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x800)>0){
                    error_type_bizu = "副车2号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x4000)>0){
                    error_type_bizu = "主车行走电机异常";
                }else if((glabal_state_reg4_int&0x8000)>0){
                    error_type_bizu = "副车行走电机异常";
                }
                // Follows the same build-on-every-reply, show-once scheme as the fault dialog
                // above, with its own flag. Its confirm button only closes the dialog and clears
                // that flag; it sends nothing to the device.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // 2. 设置对话框标题
                builder.setTitle("警告：电机异常");
                // 3. 设置对话框内容
                builder.setIcon(R.mipmap.critical_warning);
                builder.setMessage(error_type_bizu+"！\n 请断电检查后重新上电操作！");
                // 4. 设置对话框按钮点击事件
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); // 关闭对话框
                        alertDialog_motor_warning_start_show_flag = 0;
                    }
                });
                builder.setCancelable(false);
                // 5. 创建对话框并显示，标志位防止同时显示多个警告弹窗
                alertDialog_motor_warning_start = builder.create();
                if(alertDialog_motor_warning_start != null && !alertDialog_motor_warning_start.isShowing() && alertDialog_motor_warning_start_show_flag == 0){
                    alertDialog_motor_warning_start.show();
                    alertDialog_motor_warning_start_show_flag = 1;
                }
            }

        }
    }
}
