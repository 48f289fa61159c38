/*
 * Runs an automatic-mode control screen that polls register blocks through MyApplication, shows
 * their bits and signed values in views, and turns button taps into single-register write
 * commands. onCreate binds the views, builds the confirmation dialogs, registers four read
 * requests with initSendReq and starts MyThread. The thread fetches replies for activityNum and
 * posts them to MyHandler on the main looper, which passes read replies to read_chuli. read_chuli
 * and read_glabal_state_pro store moving_global_setting_reg, zidong_reg1 and
 * glabal_state_reg0_int, which ButtonListener later reads to gate or build commands. Writes leave
 * through mf1.write_single_reg and setSendData1, and thread_flag ties polling to onStop, onRestart
 * and onDestroy.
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

/**
 * The register copies, dialogs and views below are touched only on the main thread: MyThread never
 * reads them and hands each reply over through MyHandler, so no locking is needed for them.
 */
public class MainActivity_zidong extends AppCompatActivity{

    /**
     * Holds the most recent command string built by write_single_reg; every dialog handler and
     * ButtonListener overwrites it just before passing it to setSendData1.
     */
    private String sendDataToApp_str;
    /**
     * Address and value of the write being built; shared by every dialog handler and
     * ButtonListener branch, so each sender must set both right before building its string.
     */
    private int cmd_data,cmd_addr;
    /**
     * Copies of status registers 0 to 4 from length-38 replies, filled in read_glabal_state_pro;
     * all stay 0 until the first such reply. glabal_state_reg0_int is also read by ButtonListener,
     * whose distance-move branch checks its 0x400 bit.
     */
    private int glabal_state_reg0_int,glabal_state_reg1_int,glabal_state_reg2_int;
    private int glabal_state_reg3_int,glabal_state_reg4_int;
    private Button zhuchehuiling;
    /**
     * Used by initSendReq; other senders call getApplication again, which returns the same
     * Application object for the process.
     */
    private MyApplication app_ui;
    /**
     * Builds every request string, both the block reads in initSendReq and the single-register
     * writes.
     */
    myfunction mf1;
    /**
     * Mirror of the second register of the block read by read_multi_reg(50,3), parsed from
     * length-22 replies. Its low six bits are one per arm button, and ButtonListener XORs one bit
     * into it to build a toggle write. It starts at 0, so a toggle before the first reply writes
     * just that one bit.
     */
    private int zidong_reg1=0;
    private TextView total_tv_current_cmd;
    private TextView total_tv_last_cmd;
    private String  TAG ="mytag";
    int fragment_select_id = 0;
    /**
     * Loop condition of MyThread: set true by initSendReq, false by onStop and onDestroy. The
     * thread notices a change only after its current sleeps end.
     */
    private boolean thread_flag = true; // 线程标志位
    /**
     * Current poller; initThread replaces it, and onRestart asks isAlive on it before starting
     * another.
     */
    private MyThread myThread;
    private ImageView ljzs_imag;
    private TextView current_lidar_distance;
    private ImageView bang1_zhendong,bang2_zhendong,bang3_zhendong,bang4_zhendong,bang5_zhendong,bang6_zhendong;
    private TextView tuigan1_shenchu,tuigan2_shenchu,tuigan3_shenchu,tuigan4_shenchu,tuigan5_shenchu,tuigan6_shenchu;
    private TextView xianlan1_sc,xianlan2_sc,xianlan3_sc,xianlan4_sc,xianlan5_sc,xianlan6_sc;
    private TextView xianlan1_position,xianlan2_position,xianlan3_position,xianlan4_position,xianlan5_position,xianlan6_position;
    private ImageView zhufuche_select_en,tuigan_select_en,xianlan_select_en;
    private ImageView zhuche0_bizu_selece_en,zhuche1_bizu_selece_en,zhuche2_bizu_selece_en;
    private ImageView fuche0_bizu_selece_en,fuche1_bizu_selece_en,fuche2_bizu_selece_en;
    private ImageView yidong_left2,yidong_right2;
    private TextView zhuche_position,fuche_position;
    private View zhuche_left_limit,fuche_right_limit;
    private View zhuche_tuigan0_min_limit,zhuche_tuigan1_min_limit,zhuche_tuigan2_min_limit;
    private View fuche_tuigan0_min_limit,fuche_tuigan1_min_limit,fuche_tuigan2_min_limit;
    private ImageView zhuche_tuigan0_max_limit,zhuche_tuigan1_max_limit,zhuche_tuigan2_max_limit;
    private ImageView fuche_tuigan0_max_limit,fuche_tuigan1_max_limit,fuche_tuigan2_max_limit;
    private ImageView zhuche_xianlan0_max_up_limit,zhuche_xianlan1_max_up_limit,zhuche_xianlan2_max_up_limit;
    private ImageView fuche_xianlan0_max_up_limit,fuche_xianlan1_max_up_limit,fuche_xianlan2_max_up_limit;
    private ImageView zhuche_xianlan0_max_down_limit,zhuche_xianlan1_max_down_limit,zhuche_xianlan2_max_down_limit;
    private ImageView fuche_xianlan0_max_down_limit,fuche_xianlan1_max_down_limit,fuche_xianlan2_max_down_limit;

    /**
     * Created once in onCreate. ButtonListener opens the start dialogs; read_chuli opens and
     * closes the stop dialogs from the command status.
     */
    private AlertDialog alertDialog_zchl_start,alertDialog_zchl_stop,alertDialog_zidong_zhendao_start;
    private AlertDialog alertDialog_dingju_start,alertDialog_dingju_stop;
    private AlertDialog alertDialog_xianlan_dingju_start,alertDialog_xianlan_dingju_stop;
    private AlertDialog alertDialog_tuigan_dingju_start,alertDialog_tuigan_dingju_stop;
    private AlertDialog alertDialog_zhuche_dingju_start,alertDialog_zhuche_dingju_stop;
    private AlertDialog alertDialog_fuche_dingju_start,alertDialog_fuche_dingju_stop;
    private AlertDialog alertDialog_liandong_dingju_start,alertDialog_liandong_dingju_stop;
    private AlertDialog alertDialog_emergency_stop,alertDialog_zhuche_init_huiling_start;
    private AlertDialog alertDialog_warning_start,alertDialog_motor_warning_start;
    /**
     * Set to 1 while a fault warning dialog is open and back to 0 by its confirm button.
     * read_glabal_state_pro builds a new dialog on every status reply that has a fault bit, so
     * this flag is what keeps a second copy from opening.
     */
    private int alertDialog_warning_start_show_flag =0;
    /**
     * Same guard for the motor fault dialog, cleared by that dialog's confirm button.
     */
    private int alertDialog_motor_warning_start_show_flag =0;
    private Button parameter_setting_btn,state_monitor;
    private int activityNum = 2; //activity的序号，用来区分各个活动
    private ImageButton tuigan1,tuigan2,tuigan3,tuigan4,tuigan5,tuigan6;
    private ImageButton home_image_btn;
    private TextView zhuche,fuche;
    private TextView mokuang_height_save_tv;
    private Button jizhunbuhuo,fuchehuiling;
    dingju_fragment fragment1;
    /**
     * First register of the read_multi_reg(50,3) block: bit 0x01 drives zhufuche_select_en and the
     * move arrows, 0x04 drives tuigan_select_en, 0x08 drives xianlan_select_en. ButtonListener
     * refuses arm toggles while both 0x04 and 0x08 are clear; it is 0 until the first length-22
     * reply, so toggles are refused until then.
     */
    private int moving_global_setting_reg;
    private int radio_button_id;

    /**
     * Binds every view first, because the dialogs, the handler and read_chuli all write into these
     * fields. The dialogs are built before polling starts, since read_chuli may show or dismiss
     * them on the first status reply; initSendReq runs before initThread so the read requests and
     * a true thread_flag are in place before the first poll.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_zidong);
        mf1 = new myfunction();
        app_ui = (MyApplication) getApplication();
        ljzs_imag = (ImageView) findViewById(R.id.ljzs_led_imag);
        current_lidar_distance = (TextView) findViewById(R.id.current_lidar_distance);
        tuigan1_shenchu= (TextView) findViewById(R.id.tuigan1_shenchu);
        tuigan2_shenchu= (TextView) findViewById(R.id.tuigan2_shenchu);
        tuigan3_shenchu= (TextView) findViewById(R.id.tuigan3_shenchu);
        tuigan4_shenchu= (TextView) findViewById(R.id.tuigan4_shenchu);
        tuigan5_shenchu= (TextView) findViewById(R.id.tuigan5_shenchu);
        tuigan6_shenchu= (TextView) findViewById(R.id.tuigan6_shenchu);
        xianlan1_sc= (TextView) findViewById(R.id.zhuche0_xianlan_out_length);
        xianlan2_sc= (TextView) findViewById(R.id.zhuche1_xianlan_out_length);
        xianlan3_sc= (TextView) findViewById(R.id.zhuche2_xianlan_out_length);
        xianlan4_sc= (TextView) findViewById(R.id.fuche0_xianlan_out_length);
        xianlan5_sc= (TextView) findViewById(R.id.fuche1_xianlan_out_length);
        xianlan6_sc= (TextView) findViewById(R.id.fuche2_xianlan_out_length);
        xianlan1_position= (TextView) findViewById(R.id.zhuche0_bangzu0_mokuang_distans);
        xianlan2_position= (TextView) findViewById(R.id.zhuche0_bangzu1_mokuang_distans);
        xianlan3_position= (TextView) findViewById(R.id.zhuche0_bangzu2_mokuang_distans);
        xianlan4_position= (TextView) findViewById(R.id.fuche0_bangzu0_mokuang_distans);
        xianlan5_position= (TextView) findViewById(R.id.fuche0_bangzu1_mokuang_distans);
        xianlan6_position= (TextView) findViewById(R.id.fuche0_bangzu2_mokuang_distans);
        bang1_zhendong = (ImageView) findViewById(R.id.bang1_zd_imag);
        bang2_zhendong = (ImageView) findViewById(R.id.bang2_zd_imag);
        bang3_zhendong = (ImageView) findViewById(R.id.bang3_zd_imag);
        bang4_zhendong = (ImageView) findViewById(R.id.bang4_zd_imag);
        bang5_zhendong = (ImageView) findViewById(R.id.bang5_zd_imag);
        bang6_zhendong = (ImageView) findViewById(R.id.bang6_zd_imag);
        total_tv_current_cmd = findViewById(R.id.current_cmd_text);
        total_tv_last_cmd = findViewById(R.id.last_cmd_text);
        zhufuche_select_en = (ImageView) findViewById(R.id.zhufuche_yidong_select_state);
        tuigan_select_en = (ImageView) findViewById(R.id.tuigan_yidong_select_state);
        xianlan_select_en = (ImageView) findViewById(R.id.xianlan_yidong_select_state);
        yidong_left2 = (ImageView) findViewById(R.id.left2);
        yidong_right2 = (ImageView) findViewById(R.id.right2);
        zhuche0_bizu_selece_en = (ImageView) findViewById(R.id.zhuche_bizu0_select_state);
        zhuche1_bizu_selece_en= (ImageView) findViewById(R.id.zhuche_bizu1_select_state);
        zhuche2_bizu_selece_en= (ImageView) findViewById(R.id.zhuche_bizu2_select_state);
        fuche0_bizu_selece_en = (ImageView) findViewById(R.id.fuche_bizu0_select_state);
        fuche1_bizu_selece_en= (ImageView) findViewById(R.id.fuche_bizu1_select_state);
        fuche2_bizu_selece_en= (ImageView) findViewById(R.id.fuche_bizu2_select_state);
        zhuche_position = (TextView) findViewById(R.id.zhuche_weizhi);
        fuche_position = (TextView) findViewById(R.id.fuche_weizhi);
        // These limit markers are plain Views recoloured with setBackgroundColor, unlike the
        // ImageView markers further down, which swap drawables.
        zhuche_left_limit = findViewById(R.id.zhuche_xianwei);
        fuche_right_limit = findViewById(R.id.fuche_xianwei);
        zhuche_tuigan0_min_limit = findViewById(R.id.zhuche_tugan0_yuandianxianwei); //find 找的控件为view，因为这里的控件为纯色view形成的，所以可以找到。
        zhuche_tuigan1_min_limit = findViewById(R.id.zhuche_tugan1_yuandianxianwei);
        zhuche_tuigan2_min_limit = findViewById(R.id.zhuche_tugan2_yuandianxianwei);
        fuche_tuigan0_min_limit = findViewById(R.id.fuche_tugan0_yuandianxianwei);
        fuche_tuigan1_min_limit = findViewById(R.id.fuche_tugan1_yuandianxianwei);
        fuche_tuigan2_min_limit = findViewById(R.id.fuche_tugan2_yuandianxianwei);

        // Max-limit markers; read_glabal_state_pro switches each between a red and a green
        // drawable from one status bit.
        zhuche_tuigan0_max_limit = (ImageView) findViewById(R.id.zhuche_tuigan0_max);
        zhuche_tuigan1_max_limit = (ImageView) findViewById(R.id.zhuche_tuigan1_max);
        zhuche_tuigan2_max_limit = (ImageView) findViewById(R.id.zhuche_tuigan2_max);
        fuche_tuigan0_max_limit = (ImageView) findViewById(R.id.fuche_tuigan0_max);
        fuche_tuigan1_max_limit = (ImageView) findViewById(R.id.fuche_tuigan1_max);
        fuche_tuigan2_max_limit = (ImageView) findViewById(R.id.fuche_tuigan2_max);

        // Up and down limit arrows, switched by read_glabal_state_pro the same way from registers
        // 2 and 3.
        zhuche_xianlan0_max_up_limit = (ImageView) findViewById(R.id.zhuche_xianlan0_max_up);
        zhuche_xianlan1_max_up_limit = (ImageView) findViewById(R.id.zhuche_xianlan1_max_up);
        zhuche_xianlan2_max_up_limit = (ImageView) findViewById(R.id.zhuche_xianlan2_max_up);
        fuche_xianlan0_max_up_limit = (ImageView) findViewById(R.id.fuche_xianlan0_max_up);
        fuche_xianlan1_max_up_limit = (ImageView) findViewById(R.id.fuche_xianlan1_max_up);
        fuche_xianlan2_max_up_limit = (ImageView) findViewById(R.id.fuche_xianlan2_max_up);

        zhuche_xianlan0_max_down_limit = (ImageView) findViewById(R.id.zhuche_xianlan0_max_down);
        zhuche_xianlan1_max_down_limit = (ImageView) findViewById(R.id.zhuche_xianlan1_max_down);
        zhuche_xianlan2_max_down_limit = (ImageView) findViewById(R.id.zhuche_xianlan2_max_down);
        fuche_xianlan0_max_down_limit = (ImageView) findViewById(R.id.fuche_xianlan0_max_down);
        fuche_xianlan1_max_down_limit = (ImageView) findViewById(R.id.fuche_xianlan1_max_down);
        fuche_xianlan2_max_down_limit = (ImageView) findViewById(R.id.fuche_xianlan2_max_down);

        home_image_btn = (ImageButton) findViewById(R.id.gotohome);
        // Finishing here ends this screen, so onStop and onDestroy clear thread_flag and the
        // poller leaves its loop.
        home_image_btn .setOnClickListener(new View.OnClickListener() { //home按钮
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_zidong.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ImageButton changeTo_shoudong_btn = findViewById(R.id.change_to_shoudong_mode);
        // Switches to MainActivity_shoudong the same way, finishing this screen so its poller
        // stops.
        changeTo_shoudong_btn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_zidong.this,MainActivity_shoudong.class);
                startActivity(intent);
                finish();
            }
        });
        // Each command button gets its own ButtonListener, which branches on the view id, so these
        // ids must match its branches. The button stored in xianlan_dingju_btn is
        // R.id.sd_kszd_btn, which ButtonListener answers with alertDialog_zidong_zhendao_start
        // (address 1011).
        Button kszd_btn = (Button) findViewById(R.id.sd_djks_btn);
        kszd_btn.setOnClickListener(new ButtonListener());
        Button tugan_dingju_btn = (Button) findViewById(R.id.tuigan_dingju_btn);
        tugan_dingju_btn.setOnClickListener(new ButtonListener());
        Button xianlan_dingju_btn = (Button) findViewById(R.id.sd_kszd_btn);
        xianlan_dingju_btn.setOnClickListener(new ButtonListener());
        // R.id.sd_tzzd_btn writes 1011 = 0 at once, with no confirmation dialog.
        Button dingju_qxzd_btn = (Button) findViewById(R.id.sd_tzzd_btn);
        dingju_qxzd_btn.setOnClickListener(new ButtonListener());
        // R.id.xthl_btn opens alertDialog_zchl_start, whose confirm writes 1001 = 1.
        zhuchehuiling = (Button) findViewById(R.id.xthl_btn);
        zhuchehuiling.setOnClickListener(new ButtonListener());

        parameter_setting_btn = (Button)findViewById(R.id.setting_btn);
        // Started without finish(): onStop stops polling and onRestart resumes it on return.
        parameter_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_zidong.this,zidong_setting.class);
                startActivity(intent);
            }
        });
        // Also opened without finish(), so polling pauses in onStop while the monitor covers this
        // screen.
        state_monitor = (Button)findViewById(R.id.ztjs_btn);
        state_monitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity_zidong.this,gss_state_monitor.class);
                startActivity(intent);
            }
        });

        // Six arm buttons: in ButtonListener tuigan1 to tuigan6 toggle bits 0x01, 0x02, 0x04,
        // 0x08, 0x10 and 0x20 of zidong_reg1, and read_chuli swaps their images from the same
        // bits.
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

        // Built once and reused for the life of the activity; elsewhere the code only calls show
        // and dismiss on them.
        initDialog_zchl_start();
        initDialog_zchl_stop();
        initDialog_zhendao_start();
        initDialog_dingju_start();
        initDialog_dingju_stop();
        initDialog_xianlan_dingju_start();
        initDialog_xianlan_dingju_stop();
        initDialog_tuigan_dingju_start();
        initDialog_tuigan_dingju_stop();
        // The fault and motor fault dialogs are not built here; read_glabal_state_pro builds them
        // from each status reply.
        initDialog_zhuche_huiling_dialog_start();
        initDialog_emergency_stop();

        // Runs after the dialogs exist, because a reply can reach read_chuli, which shows and
        // dismisses them, as soon as the thread starts.
        initSendReq();
        initThread();
    }

    /**
     * onStop cleared thread_flag, and initSendReq sets it true again before the alive check. A
     * thread still inside its sleeps would see the flag set again and keep polling, so a new
     * thread starts only once the old one has exited. Otherwise two threads would poll at once.
     */
    protected void onRestart(){
        super.onRestart();
        initSendReq();
        if(!myThread.isAlive()){
            Log.i(TAG, "onRestart: 被pause了后，restart重新开启子线程");
            initThread();
        }
    }

    /**
     * Hands four read requests to MyApplication under activityNum 2, one per setSendData slot: 7
     * registers from 0, 24 from 10, 3 from 50 and 2 from 100. read_chuli tells their replies apart
     * only by length, so a changed count here needs a matching length test there. Setting
     * thread_flag first lets onRestart call this before it decides whether to start a thread.
     */
    private void initSendReq(){
        thread_flag = true; //线程标志位，用来控制线程启停
        Log.i(TAG, "initSendReq: mainactivity shoudong 手动界面初始向application请求的数据");
        // Status block: its replies have length 38 and feed read_glabal_state_pro and the two
        // command-status switches.
        String sendData2 = mf1.read_multi_reg(0,7);
        app_ui.setSendData2(activityNum,sendData2);
        // Position block: replies of length 106, 24 registers at four hex digits each.
        String sendData3 =  mf1.read_multi_reg(10,24);
        app_ui.setSendData3(activityNum,sendData3);
        // Enable block: replies of length 22 supply moving_global_setting_reg and zidong_reg1;
        // register 51 of it is the one the arm toggles write as 0x33.
        String sendData4 =  mf1.read_multi_reg(50,3);
        app_ui.setSendData4(activityNum,sendData4);
        // Two-register block, answered by replies of length 18.
        String sendData5 =  mf1.read_multi_reg(100,2);
        app_ui.setSendData5(activityNum,sendData5);
    }

    /**
     * Always creates a new thread object, because a Thread that has run once cannot be started
     * again; onRestart calls this instead of reusing the old one.
     */
    private void initThread(){
        myThread = new MyThread();
        myThread.start();
    }

    /**
     * Confirm writes 1001 = 1 and closes; cancel only closes. Once status reports 20, read_chuli
     * opens alertDialog_zchl_stop, whose confirm writes 1001 = 0.
     */
    public void initDialog_zchl_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("主/副车本体将同时进行回零移动操作，所有臂组推杆及线缆将同步回零，请确认是否继续执行？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1001;
                cmd_data = 0x01;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str);
                sendDataToApp_str=mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app = (MyApplication) getApplication();
                // Every write in this activity passes true as the third argument to setSendData1.
                app.setSendData1(activityNum,sendDataToApp_str,true);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { //取消按钮是负面按钮，这里将对话框关闭即可
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);//用户不能取消对话框
        alertDialog_zchl_start = builder.create();
    }
    /**
     * Stop dialog for address 1001: no cancel button, not cancelable, and routed through
     * setAlertDialogManualDissMiss, so confirm sends 1001 = 0 but leaves it open. Only read_chuli
     * closes it, when the running code returns to 0 or the last result is 21 or 22.
     */
    public void initDialog_zchl_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前车体正在回零中，是否要手动停止？");
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() { //positiveButton 为积极的、正面的
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1001;
                cmd_data = 0x00;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                Log.i(TAG, "onClick: sendDataToApp_str is : " + sendDataToApp_str);
                sendDataToApp_str=mf1.write_single_reg(cmd_addr,cmd_data);
                MyApplication app = (MyApplication) getApplication();
                app.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setCancelable(false);
        alertDialog_zchl_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_zchl_stop);//设置弹窗只能使用程序关闭
    }
    /**
     * Confirm writes 1011 = 1. The matching off write is the R.id.sd_tzzd_btn branch of
     * ButtonListener, which sends 1011 = 0 with no dialog. This dialog keeps the default
     * close-after-click behaviour, so its confirm needs no dismiss call.
     */
    public void initDialog_zhendao_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("选中臂组将进行自动振捣，请确认是否执行？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { //positiveButton 为积极的、正面的
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1011;
                cmd_data = 0x01;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                MyApplication app = (MyApplication) getApplication();
                app.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_zidong_zhendao_start = builder.create();
    }
    /**
     * Information only, with no write; ButtonListener shows it in place of the distance-move
     * dialog while bit 0x400 of glabal_state_reg0_int is set.
     */
    public void initDialog_zhuche_huiling_dialog_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("当前车体未进行上电初始化回零操作，自动启动过程中车体位置无法准确定位，请点击系统回零按钮进行初始化回零!");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { //positiveButton 为积极的、正面的
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_zhuche_init_huiling_start = builder.create();
    }
    /**
     * Confirm writes 1007 = 1. ButtonListener opens this only while bit 0x400 of
     * glabal_state_reg0_int is clear.
     */
    public void initDialog_dingju_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("主副车本体将同时进行定距移动操作，所有臂组线缆及推杆将同步回零！请确认是否继续执行？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1007;
                cmd_data = 0x01;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                MyApplication app = (MyApplication) getApplication();
                app.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_dingju_start = builder.create();
    }
    /**
     * Stop dialog for 1007, kept open after confirm like alertDialog_zchl_stop. read_chuli shows
     * it while the running code is 80 and closes it at code 0 or a last result of 81, 82 or 83.
     */
    public  void initDialog_dingju_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("定距移动正在执行中，是否要手动停止？");
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1007;
                cmd_data = 0x00;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                MyApplication app = (MyApplication) getApplication();
                app.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setCancelable(false);
        alertDialog_dingju_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_dingju_stop);
    }
    /**
     * Confirm writes 1023 = 1; the stop dialog below writes 1023 = 0.
     */
    public  void initDialog_xianlan_dingju_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("所有选中臂组线缆将进行定距移动，请确认是否继续执行？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1023;
                cmd_data = 0x01;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                MyApplication app = (MyApplication) getApplication();
                app.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_xianlan_dingju_start = builder.create();
    }
    /**
     * Kept open after confirm by setAlertDialogManualDissMiss, like the other stop dialogs, so
     * closing it is left to code rather than the button.
     */
    public  void initDialog_xianlan_dingju_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前线缆定距移动正在执行中，是否要手动停止？");
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1023;
                cmd_data = 0x00;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                MyApplication app = (MyApplication) getApplication();
                app.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setCancelable(false);
        alertDialog_xianlan_dingju_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_xianlan_dingju_stop);
    }
    /**
     * Opened by the R.id.tuigan_dingju_btn branch; confirm writes 1010 = 1.
     */
    public  void initDialog_tuigan_dingju_start(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.warning);
        builder.setMessage("所有选中臂组推杆将进行绝对移动，请确认是否继续执行？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1010;
                cmd_data = 0x01;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                MyApplication app = (MyApplication) getApplication();
                app.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_tuigan_dingju_start = builder.create();
    }
    /**
     * Stop dialog for 1010; read_chuli shows it while the running code is 110 and closes it at
     * code 0 or a last result of 111 to 113.
     */
    public  void initDialog_tuigan_dingju_stop(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.instruction);
        builder.setMessage("当前推杆绝对移动正在执行中，是否要手动停止？");
        builder.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cmd_addr = 1010;
                cmd_data = 0x00;
                sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                MyApplication app = (MyApplication) getApplication();
                app.setSendData1(activityNum,sendDataToApp_str,true);
            }
        });
        builder.setCancelable(false);
        alertDialog_tuigan_dingju_stop = builder.create();
        setAlertDialogManualDissMiss(alertDialog_tuigan_dingju_stop);
    }

    /**
     * read_glabal_state_pro shows this whenever bit 0x01 of glabal_state_reg0_int is set and it is
     * not already open. Confirm only closes it, so with the bit still set the next status reply
     * opens it again; the bit clearing does not close it.
     */
    public  void initDialog_emergency_stop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setIcon(R.mipmap.critical_warning);
        builder.setMessage("当前振捣机器人被紧急停止！！！\n请解除紧急停止状态后点击确认关闭弹窗");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog_emergency_stop = builder.create();
    }



    /**
     * Dispatches on the clicked view id. Dialog branches only open a confirmation whose own
     * handler sends the write; the stop branch and the six arm branches set cmd_addr, cmd_data and
     * this_zhenggu_motor_flag, then fall through to the send at the end. Because cmd_addr and
     * cmd_data are activity fields, a branch that sets the flag must set both first.
     */
    class ButtonListener implements View.OnClickListener{
        /**
         * Taken when each listener is constructed in onCreate, after super.onCreate, so
         * getApplication already returns the MyApplication instance.
         */
        final MyApplication app1= (MyApplication) getApplication();

        @Override
        public void onClick(View v) {
            // Reset on every click; only branches that write without a dialog set it to 1.
            int this_zhenggu_motor_flag=0;
            int id = v.getId();
            Log.i(TAG, "onClick: "+id);

            if (id == R.id.xthl_btn) { //系统回零操作
                // Shown only when not already on screen, so repeated taps do nothing while it is
                // open.
                if (alertDialog_zchl_start != null && !alertDialog_zchl_start.isShowing()) {
                    alertDialog_zchl_start.show();
                    Log.i(TAG, "onClick: 系统回零弹窗 alertdialog is  showing ");
                }
            }else if (id == R.id.sd_djks_btn) { //定距开始操作
                // Bit 0x400 of status register 0 picks the dialog: set, only the homing reminder
                // opens; clear, including before the first status reply while the field is still
                // 0, the distance-move confirmation opens.
                if((glabal_state_reg0_int&0x400)>0){
                    if (alertDialog_zhuche_init_huiling_start != null && !alertDialog_zhuche_init_huiling_start.isShowing()) {
                        alertDialog_zhuche_init_huiling_start.show();//当图纸显示主车未进行初始化回零时
                    }
                }else if (alertDialog_dingju_start != null && !alertDialog_dingju_start.isShowing()) {
                    alertDialog_dingju_start.show();//点击定距开始按钮
                    Log.i(TAG, "onClick: 定距开始弹窗 alertdialog is  showing ");
                }
            }else if (id == R.id.tuigan_dingju_btn) { //推杆定距开始操作
                if (alertDialog_tuigan_dingju_start != null && !alertDialog_tuigan_dingju_start.isShowing()) {
                    alertDialog_tuigan_dingju_start.show();
                    Log.i(TAG, "onClick: 推杆定距开始弹窗 alertdialog is  showing ");
                }
            }else if (id == R.id.sd_kszd_btn) { //开始振动
                if (alertDialog_zidong_zhendao_start != null && !alertDialog_zidong_zhendao_start.isShowing()) {
                    alertDialog_zidong_zhendao_start.show();//点击开始振动按钮
                    Log.i(TAG, "onClick: 手动开始振动弹窗 alertdialog is  showing ");
                }
            }else if (id == R.id.sd_tzzd_btn) { //停止振动
                // Sends 1011 = 0 without confirmation; alertDialog_zidong_zhendao_start's confirm
                // sets the same address to 1.
                cmd_addr =1011;
                cmd_data = 0x00;
                this_zhenggu_motor_flag=1;//标志位置1，进行操作
            }else if (id == R.id.tuigan1) {  //主车0号振捣臂组
                // Mask 0x0c tests enable bits 0x04 and 0x08 of moving_global_setting_reg together:
                // a value of 0x01 gives 0 and only the toast, 0x05 gives 0x04 and the toggle goes
                // ahead. All six arm branches repeat this test.
                if((moving_global_setting_reg&0x0c)<=0) { //推杆与线缆全局移动使能均未打开
                    Toast.makeText(MainActivity_zidong.this, "请先打开线缆全局移动使能" , Toast.LENGTH_SHORT).show();
                }
                else{
                    // 0x33 is 51, the second register of the read_multi_reg(50,3) block, whose
                    // last value read_chuli stored in zidong_reg1. XOR flips only this arm's bit:
                    // with zidong_reg1 = 0x06, 0x06 ^ 0x01 = 0x07 turns arm 0 on. zidong_reg1
                    // changes only when a reply arrives, so a second tap before then sends 0x07
                    // again.
                    cmd_addr =0x33;
                    cmd_data =(zidong_reg1^0x01);
                    this_zhenggu_motor_flag=1;
                }
            }else if (id == R.id.tuigan2) { //主车1号振捣臂组
                if((moving_global_setting_reg&0x0c)<=0) { //推杆与线缆全局移动使能均未打开
                    Toast.makeText(MainActivity_zidong.this, "请先打开线缆全局移动使能" , Toast.LENGTH_SHORT).show();
                }
                else{
                    cmd_addr =0x33;
                    // Same toggle on bit 0x02; from zidong_reg1 = 0x07 it sends 0x05.
                    cmd_data =(zidong_reg1^0x02);
                    this_zhenggu_motor_flag=1;
                }
            }else if (id == R.id.tuigan3) { //主车2号振捣臂组
                if((moving_global_setting_reg&0x0c)<=0) { //推杆与线缆全局移动使能均未打开
                    Toast.makeText(MainActivity_zidong.this, "请先打开线缆全局移动使能" , Toast.LENGTH_SHORT).show();
                }else{
                    cmd_addr =0x33;
                    // Same toggle on bit 0x04, the last of the three arms whose views carry the
                    // zhuche prefix.
                    cmd_data =(zidong_reg1^0x04);
                    this_zhenggu_motor_flag=1;
                }
            }else if (id == R.id.tuigan4) { //副车0号振捣臂组
                if((moving_global_setting_reg&0x0c)<=0) { //推杆与线缆全局移动使能均未打开
                    Toast.makeText(MainActivity_zidong.this, "请先打开线缆全局移动使能" , Toast.LENGTH_SHORT).show();
                }
                else{
                    cmd_addr =0x33;
                    // Bits 0x08, 0x10 and 0x20 serve tuigan4 to tuigan6, the arms whose selection
                    // views carry the fuche prefix.
                    cmd_data =(zidong_reg1^0x08);
                    this_zhenggu_motor_flag=1;
                }
            }else if (id == R.id.tuigan5) { //副车1号振捣臂组
                if((moving_global_setting_reg&0x0c)<=0) { //推杆与线缆全局移动使能均未打开
                    Toast.makeText(MainActivity_zidong.this, "请先打开线缆全局移动使能" , Toast.LENGTH_SHORT).show();
                }
                else{
                    cmd_addr =0x33;
                    cmd_data =(zidong_reg1^0x10);
                    this_zhenggu_motor_flag=1;
                }
            }else if (id == R.id.tuigan6) { //副车2号振捣臂组
                if((moving_global_setting_reg&0x0c)<=0) { //推杆与线缆全局移动使能均未打开
                    Toast.makeText(MainActivity_zidong.this, "请先打开线缆全局移动使能" , Toast.LENGTH_SHORT).show();
                }
                else{
                    cmd_addr =0x33;
                    cmd_data =(zidong_reg1^0x20);
                    this_zhenggu_motor_flag=1;
                }
            }

            // Only the stop branch and the six arm branches set the flag, so only they send here;
            // the id tests also keep the dialog buttons out. The string is built from whatever
            // cmd_addr and cmd_data hold at this moment.
            if((this_zhenggu_motor_flag==1) && id!=R.id.xthl_btn && id!=R.id.sd_djks_btn &&
                    id!=R.id.sd_kszd_btn && id!=R.id.tuigan_dingju_btn){//对振捣电机进行操作
                sendDataToApp_str=mf1.write_single_reg(cmd_addr,cmd_data);
                app1.setSendData1(activityNum,sendDataToApp_str,true);
            }
        }
    }


    /**
     * Polls about every 20 ms: after 10 ms it fetches the latest reply for activityNum and, if
     * non-null, posts it as what = 1; after another 10 ms it posts the link state as what = 2.
     * Views are never touched from this thread, only from MyHandler on the main looper. An
     * interrupt during a sleep is printed and the loop carries on while thread_flag stays true.
     */
    class MyThread extends Thread{
        private boolean communicate_state;
        /**
         * Fetched when the thread object is built; every reply and link-state read goes through
         * it.
         */
        MyApplication app_sub=(MyApplication) getApplication();
        private String data_in1;
        @Override
        public void run() {
            while (thread_flag){
                try {
                    sleep(10);
                    // When getRecData returns null no what = 1 message goes out; the link-state
                    // message below is still posted on every pass.
                    data_in1 = app_sub.getRecData(activityNum);
                    communicate_state = app_sub.getCommunicate_state();
                    if (data_in1 != null) {
                        // Message.obtain takes a message from the shared pool; the reply string
                        // travels in obj and MyHandler reads it back with toString.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);
                    }
                    Message msg ;
                    sleep(10);
                    // The link state is sent as text, so MyHandler compares against the literals
                    // "true" and "false"; any other text would change nothing.
                    if (communicate_state == false) {
                        msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = "false";
                        MyHandler.sendMessage(msg);
                        Log.i(TAG, "shoudong send msg false ");
                    } else {
                        msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = "true";
                        MyHandler.sendMessage(msg);
                        Log.i(TAG, "shoudong send msg true ");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 主线程获取子线程消息
    Handler MyHandler = new Handler(Looper.getMainLooper()){
        // Runs on the main thread. what = 1 carries a reply whose first four characters name its
        // kind; only "0103" replies reach read_chuli, while "0106", "0110" and anything else are
        // ignored. what = 2 carries "true" or "false" and sets the link LED green or red.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A message posted before the thread stopped is dropped once the screen is destroyed.
            if (isDestroyed()) return;
            switch (msg.what) {
                case 1: // 更新数据
                    Log.i(TAG, "handleMessage: 子线程像主线程发送了信息");
                    // Length over 4 guarantees substring(0, 4) exists; a reply of four or fewer
                    // characters is dropped.
                    if (msg.obj.toString().length()>4){
                        String CMD_1_data = msg.obj.toString().substring(0, 4);
                        switch (CMD_1_data) { //subString(begin,end)，从begin开始截取，截至到end-1处。
                            case "0106":
                                break;
                            case "0110":
                                break;
                            case "0103":
                                read_chuli(msg.obj.toString());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 2: //更新连接状态
                    String strsub = msg.obj.toString();
                    if (strsub.equals("true")) {
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_green));
                        Log.i(TAG, "tonxin_state  is " + strsub + " set imageview is green");
                    } else if (strsub.equals("false")) {
                        ljzs_imag.setImageDrawable(getResources().getDrawable(R.drawable.led_red));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tells blocks apart by reply length: each length is 10 characters plus four hex digits per
     * register, so the 3-, 24-, 7- and 2-register reads from initSendReq give 22, 106, 38 and 18.
     * Register n of a reply sits at substring(6 + 4n, 10 + 4n), parsed as unsigned hex. Other
     * lengths are ignored; a non-hex field makes parseInt throw NumberFormatException, which
     * nothing here catches.
     */
    private void read_chuli(String data){
        int data_lenth = data.length(); //按报文长度区分所读取的寄存器段
        if(data_lenth == 22 ){
            // Register 50 at offset 6, kept in a field because ButtonListener reads it to gate arm
            // toggles.
            moving_global_setting_reg = Integer.parseInt(data.substring(6,10),16);
            if((moving_global_setting_reg&0x01)>0){ //主副车全局移动使能
                zhufuche_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                yidong_left2.setImageDrawable(getResources().getDrawable(R.drawable.left2_green));
                yidong_right2.setImageDrawable(getResources().getDrawable(R.drawable.right2_green));
            }
            else{
                zhufuche_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                yidong_left2.setImageDrawable(getResources().getDrawable(R.drawable.left2_gray));
                yidong_right2.setImageDrawable(getResources().getDrawable(R.drawable.right2_gray));
            }
            if((moving_global_setting_reg&0x04)>0){ //推杆全局移动使能
                tuigan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }
            else{
                tuigan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }
            if((moving_global_setting_reg&0x08)>0){ //线缆全局移动使能
                xianlan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
            }
            else{
                xianlan_select_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
            }
            // Register 51 at offset 10. An arm shows as selected only if its bit is set and one of
            // the 0x04 or 0x08 enables is on: zidong_reg1 = 0x01 with moving_global_setting_reg =
            // 0x01 still shows arm 0 unselected.
            zidong_reg1 = Integer.parseInt(data.substring(10,14),16);
            if((zidong_reg1&0x01)>0 && (moving_global_setting_reg&0x0c)>0){ //0号臂组振捣电机开启
                zhuche0_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                tuigan1.setImageDrawable(getResources().getDrawable(R.drawable.zhu0_select_55bc55));
            }
            else{
                zhuche0_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                tuigan1.setImageDrawable(getResources().getDrawable(R.drawable.zhu0_unselect_55bc55));
            }
            if((zidong_reg1&0x02)>0&& (moving_global_setting_reg&0x0c)>0){ //1号臂组振捣电机开启
                zhuche1_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                tuigan2.setImageDrawable(getResources().getDrawable(R.drawable.zhu1_select_55bc55));
            }
            else{
                zhuche1_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                tuigan2.setImageDrawable(getResources().getDrawable(R.drawable.zhu1_unselect_55bc55));
            }
            if((zidong_reg1&0x04)>0&& (moving_global_setting_reg&0x0c)>0){ //2号臂组振捣电机开启
                zhuche2_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                tuigan3.setImageDrawable(getResources().getDrawable(R.drawable.zhu2_select_55bc55));
            }
            else{
                zhuche2_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                tuigan3.setImageDrawable(getResources().getDrawable(R.drawable.zhu2_unselect_55bc55));
            }
            if((zidong_reg1&0x08)>0&& (moving_global_setting_reg&0x0c)>0){ //3号臂组振捣电机开启
                fuche0_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                tuigan4.setImageDrawable(getResources().getDrawable(R.drawable.fu0_select_55bc55));
            }
            else{
                fuche0_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                tuigan4.setImageDrawable(getResources().getDrawable(R.drawable.fu0_unselect_55bc55));
            }
            if((zidong_reg1&0x10)>0&& (moving_global_setting_reg&0x0c)>0){ //4号臂组振捣电机开启
                fuche1_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                tuigan5.setImageDrawable(getResources().getDrawable(R.drawable.fu1_select_55bc55));
            }
            else{
                fuche1_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                tuigan5.setImageDrawable(getResources().getDrawable(R.drawable.fu1_unselect_55bc55));
            }
            if((zidong_reg1&0x20)>0&& (moving_global_setting_reg&0x0c)>0){ //5号臂组振捣电机开启
                fuche2_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_xuanzhong));
                tuigan6.setImageDrawable(getResources().getDrawable(R.drawable.fu2_select_55bc55));
            }
            else{
                fuche2_bizu_selece_en.setImageDrawable(getResources().getDrawable(R.drawable.fangkuang_weixuanzhong));
                tuigan6.setImageDrawable(getResources().getDrawable(R.drawable.fu2_unselect_55bc55));
            }
        }
        else if(data_lenth == 106 ){
            // Register 10, shown unsigned; only the values from offset 14 onward get the signed
            // conversion.
            int lidar_distance = Integer.parseInt(data.substring(6,10),16);
            Log.i("recdata","read_chuli: "+data);
            current_lidar_distance.setText(Integer.toString(lidar_distance));
            // Register 11: bits 0x01 to 0x20 show or hide bang1_zhendong to bang6_zhendong, in the
            // same order as the arm buttons.
            int data_reg1_in = Integer.parseInt(data.substring(10,14),16);
            if((data_reg1_in&0x01)>0){ //0号臂组振动棒开启
                bang1_zhendong.setVisibility(View.VISIBLE);
            }
            else{
                bang1_zhendong.setVisibility(View.INVISIBLE);
            }
            if((data_reg1_in&0x02)>0){ //1号臂组振动棒开启
                bang2_zhendong.setVisibility(View.VISIBLE);
            }
            else{
                bang2_zhendong.setVisibility(View.INVISIBLE);
            }
            if((data_reg1_in&0x04)>0){ //2号臂组振动棒开启
                bang3_zhendong.setVisibility(View.VISIBLE);
            }
            else{
                bang3_zhendong.setVisibility(View.INVISIBLE);
            }
            if((data_reg1_in&0x08)>0){ //3号臂组振动棒开启
                bang4_zhendong.setVisibility(View.VISIBLE);
            }
            else{
                bang4_zhendong.setVisibility(View.INVISIBLE);
            }
            if((data_reg1_in&0x10)>0){ //4号臂组振动棒开启
                bang5_zhendong.setVisibility(View.VISIBLE);
            }
            else{
                bang5_zhendong.setVisibility(View.INVISIBLE);
            }
            if((data_reg1_in&0x20)>0){ //5号臂组振动棒开启
                bang6_zhendong.setVisibility(View.VISIBLE);
            }
            else{
                bang6_zhendong.setVisibility(View.INVISIBLE);
            }

            // Turns a 16-bit value into a signed one: "FFFE" parses as 65534 and 65534 - 65536 =
            // -2, while "7FFF" stays 32767. Every value shown from here on gets the same step.
            int temp_lidar = Integer.parseInt(data.substring(14,18),16); //寄存器值为有符号16位数，需要转换一下
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            // Register 12 at offset 14 goes to zhuche_position, register 13 at offset 18 to
            // fuche_position.
            zhuche_position.setText(Integer.toString(temp_lidar));

            temp_lidar = Integer.parseInt(data.substring(18,22),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            fuche_position.setText(Integer.toString(temp_lidar));
            Integer.parseInt(data.substring(26,30),16);
            //主车
            temp_lidar = Integer.parseInt(data.substring(30,34),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            // Offsets 30 to 102 hold six triples, one per arm in button order: xianlan out length,
            // xianlan position, tuigan extension. Arm k starts at offset 30 + 12k, so arm 5 spans
            // 90 to 102.
            xianlan1_sc.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(34,38),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan1_position.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(38,42),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            tuigan1_shenchu.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(42,46),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan2_sc.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(46,50),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan2_position.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(50,54),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            tuigan2_shenchu.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(54,58),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan3_sc.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(58,62),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan3_position.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(62,66),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            tuigan3_shenchu.setText(Integer.toString(temp_lidar));
            // Offset 66 starts arm 3, the first triple written to the views numbered 4.
            temp_lidar = Integer.parseInt(data.substring(66,70),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan4_sc.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(70,74),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan4_position.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(74,78),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            tuigan4_shenchu.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(78,82),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan5_sc.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(82,86),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan5_position.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(86,90),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            tuigan5_shenchu.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(90,94),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan6_sc.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(94,98),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            xianlan6_position.setText(Integer.toString(temp_lidar));
            temp_lidar = Integer.parseInt(data.substring(98,102),16);
            if(temp_lidar >= 32768){
                temp_lidar = temp_lidar -65536;
            }
            tuigan6_shenchu.setText(Integer.toString(temp_lidar));
        }
        else if(data_lenth == 38 ){
            // Registers 0 to 4 at offsets 6 to 26 are status bits for read_glabal_state_pro;
            // register 5 at offset 26 is the last command's result and register 6 at offset 30 the
            // running command. Status bits go first, so an emergency or fault dialog can open in
            // the same pass that updates the command texts.
            read_glabal_state_pro(data); //处理全局状态数据的
            String CMD_state= data.substring(30,34); //当前命令状态，0为空闲
            Log.i(TAG, "CMD_state: "+data);
            Log.i(TAG, "CMD_state: "+CMD_state);
            int int_temp = Integer.parseInt(CMD_state,16);
            Log.i(TAG, "CMD_state.CMD_STATUS_IDLE  is : 0");
            Log.i(TAG, "CMD_state.int_temp  is : "+int_temp);
            // Running commands use multiples of 10. Codes 20, 80 and 110 open the matching stop
            // dialog if it is not up, and since the code repeats on every poll the dialog stays
            // open for as long as it holds. Code 0 closes those three; an unlisted code shows the
            // idle text but leaves them open.
            switch(int_temp){
                case 0 :
                    total_tv_current_cmd.setText("空闲状态");
                    if (alertDialog_zchl_stop != null && alertDialog_zchl_stop.isShowing()) {
                        alertDialog_zchl_stop.dismiss();
                    }
                    if (alertDialog_dingju_stop != null && alertDialog_dingju_stop.isShowing()) {
                        alertDialog_dingju_stop.dismiss();
                    }
                    if (alertDialog_tuigan_dingju_stop != null && alertDialog_tuigan_dingju_stop.isShowing()) {
                        alertDialog_tuigan_dingju_stop.dismiss();
                    }
                    break;
                case 10 :
                    total_tv_current_cmd.setText("紧急停止命令执行中");
                    break;
                case 20 :
                    total_tv_current_cmd.setText("车体回零执行中");
                    if (alertDialog_zchl_stop != null && alertDialog_zchl_stop.isShowing() == false) { //当为回零状态，并且停止回零弹窗不是弹出状态，则新弹出停止回零弹窗
                        alertDialog_zchl_stop.show();
                    }
                    Log.i(TAG, "alertDialog_zchl_stop is showing :111111");
                    break;
                case 30 :
                    total_tv_current_cmd.setText("推杆回零命令执行中");
                    break;
                case 40 :
                    total_tv_current_cmd.setText("线缆回零执行中");
                    break;
                case 50 :
                    total_tv_current_cmd.setText("副车单独回零执行中");
                    break;
                case 60 :
                    total_tv_current_cmd.setText("副车选中臂组推杆单独回零命令执行中");
                    break;
                case 70 :
                    total_tv_current_cmd.setText("副车选中臂组线缆单独回零命令执行中");
                    break;
                case 80 :
                    total_tv_current_cmd.setText("主车定距移动执行中");
                    if (alertDialog_dingju_stop != null && alertDialog_dingju_stop.isShowing() == false) { //当为定距状态，并且停止定距弹窗不是弹出状态，则新弹出停止定距弹窗
                        alertDialog_dingju_stop.show();
                    }
                    break;
                case 90 :
                    total_tv_current_cmd.setText("副车定距移动执行中");
                    break;
                case 100 :
                    total_tv_current_cmd.setText("主副车联动定距移动执行中");
                    break;
                case 110 :
                    total_tv_current_cmd.setText("主副车选中推杆绝对移动中");
                    if (alertDialog_tuigan_dingju_stop != null && alertDialog_tuigan_dingju_stop.isShowing() == false) { //当为推杆绝对移动状态，并且停止弹窗不是弹出状态，则新弹出停止弹窗
                        alertDialog_tuigan_dingju_stop.show();
                    }
                    break;
                case 120 :
                    total_tv_current_cmd.setText("自动振捣进行中");
                    break;
                case 130 :
                    total_tv_current_cmd.setText("振动棒启动命令执行中");
                    break;
                case 140 :
                    total_tv_current_cmd.setText("主副车所有臂组振动棒停止命令执行中");
                    break;
                case 150 :
                    total_tv_current_cmd.setText("定距移动参数存档执行中");
                    break;
                case 160 :
                    total_tv_current_cmd.setText("手动振捣参数存档执行中");
                    break;
                case 170 :
                    total_tv_current_cmd.setText("自动振捣参数存档执行中");
                    break;
                case 180 :
                    total_tv_current_cmd.setText("模框高度锁存值执行中");
                    break;
                case 190 :
                    total_tv_current_cmd.setText("工厂参数恢复执行中");
                    break;
                case 210 :
                    total_tv_current_cmd.setText("线缆定距执行中");
                    break;
                case 220 :
                    total_tv_current_cmd.setText("系统硬件相关参数存档命令执行中");
                    break;
                default :
                    total_tv_current_cmd.setText("空闲状态");
                    break;
            }
            // Register 5 at offset 26, the result of the last command.
            int last_cmd_data = Integer.parseInt(data.substring(26,30),16);
            Log.i(TAG, "CMD_state.CMD_STATUS_IDLE  is : 0");
            Log.i(TAG, "CMD_state.int_temp  is : "+last_cmd_data);
            // Results reuse the running code plus 1, 2 or 3 for terminated, completed and
            // abnormal: 80 becomes 81, 82 or 83. Only 21, 22, 81 to 83 and 111 to 113 close a stop
            // dialog here; 23 closes nothing. An unlisted code leaves the previous text on screen.
            switch(last_cmd_data){
                case 0 :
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
                case 21:
                    total_tv_last_cmd.setText("主车单独回零被终止");
                    alertDialog_zchl_stop.dismiss(); //退出当前停止回零弹窗
                    break;
                case 22:
                    total_tv_last_cmd.setText("主车单独回零完成");
                    alertDialog_zchl_stop.dismiss();
                    Log.i(TAG, "alertDialog_zchl_stop  has been stoped ");
                    break;
                case 23:
                    total_tv_last_cmd.setText("主车单独回零执行异常");
                    break;
                case 31:
                    total_tv_last_cmd.setText("主车选中臂组推杆单独回零被终止");
                    break;
                case 32:
                    total_tv_last_cmd.setText("主车选中臂组推杆单独回零执行完成");
                    break;
                case 33:
                    total_tv_last_cmd.setText("主车选中臂组推杆单独回零执行异常");
                    break;
                case 41:
                    total_tv_last_cmd.setText("线缆回零被终止");
                    break;
                case 42:
                    total_tv_last_cmd.setText("线缆回零完成");
                    break;
                case 43:
                    total_tv_last_cmd.setText("线缆回零执行异常");
                    break;
                case 51:
                    total_tv_last_cmd.setText("副车单独回零被中止");
                    break;
                case 52:
                    total_tv_last_cmd.setText("副车单独回零完成");
                    break;
                case 53:
                    total_tv_last_cmd.setText("副车单独回零执行异常");
                    break;
                case 61:
                    total_tv_last_cmd.setText("副车选中臂组推杆单独回零被终止");
                    break;
                case 62:
                    total_tv_last_cmd.setText("副车选中臂组推杆单独回零完成");
                    break;
                case 63:
                    total_tv_last_cmd.setText("副车选中臂组推杆单独回零执行异常");
                    break;
                case 71:
                    total_tv_last_cmd.setText("副车选中臂组线缆单独回零被终止");
                    break;
                case 72:
                    total_tv_last_cmd.setText("副车选中臂组线缆单独回零完成");
                    break;
                case 73:
                    total_tv_last_cmd.setText("副车选中臂组线缆单独回零执行异常");
                    break;
                case 81:
                    total_tv_last_cmd.setText("主车定距移动被中止");
                    alertDialog_dingju_stop.dismiss();
                    break;
                case 82:
                    total_tv_last_cmd.setText("主车定距移动完成");
                    alertDialog_dingju_stop.dismiss();
                    break;
                case 83:
                    total_tv_last_cmd.setText("主车定距移动执行异常");
                    alertDialog_dingju_stop.dismiss();
                    break;
                case 91:
                    total_tv_last_cmd.setText("副车定距移动被中止");
                    break;
                case 92:
                    total_tv_last_cmd.setText("副车定距移动完成");
                    break;
                case 93:
                    total_tv_last_cmd.setText("副车定距移动执行异常");
                    break;
                case 101:
                    total_tv_last_cmd.setText("主副车联动定距移动被中止");
                    break;
                case 102:
                    total_tv_last_cmd.setText("主副车联动定距移动完成");
                    break;
                case 103:
                    total_tv_last_cmd.setText("主副车联动定距移动执行异常");
                    break;
                case 111:
                    total_tv_last_cmd.setText("主副车选中推杆绝对移动被中止");
                    alertDialog_tuigan_dingju_stop.dismiss();
                    break;
                case 112:
                    total_tv_last_cmd.setText("主副车选中推杆绝对移动完成");
                    alertDialog_tuigan_dingju_stop.dismiss();
                    break;
                case 113:
                    total_tv_last_cmd.setText("主副车选中推杆绝对移动执行异常");
                    alertDialog_tuigan_dingju_stop.dismiss();
                    break;
                case 121:
                    total_tv_last_cmd.setText("自动振捣被中止");
                    break;
                case 122:
                    total_tv_last_cmd.setText("自动振捣完成");
                    break;
                case 123:
                    total_tv_last_cmd.setText("自动振捣执行异常");
                    break;
                case 131:
                    total_tv_last_cmd.setText("振动棒启动命令被中止");
                    break;
                case 132:
                    total_tv_last_cmd.setText("振动棒启动命令执行完成");
                    break;
                case 133:
                    total_tv_last_cmd.setText("振动棒启动命令执行异常");
                    break;
                case 141:
                    total_tv_last_cmd.setText("主副车所有臂组振动棒停止命令被终止");
                    break;
                case 142:
                    total_tv_last_cmd.setText("主副车所有臂组振动棒停止命令完成");
                    break;
                case 143:
                    total_tv_last_cmd.setText("主副车所有臂组振动棒停止执行异常");
                    break;
                case 151:
                    total_tv_last_cmd.setText("定距移动参数存档被终止");
                    break;
                case 152:
                    total_tv_last_cmd.setText("定距移动参数存档完成");
                    break;
                case 153:
                    total_tv_last_cmd.setText("定距移动参数存档执行异常");
                    break;
                case 161:
                    total_tv_last_cmd.setText("手动振捣参数存档被终止");
                    break;
                case 162:
                    total_tv_last_cmd.setText("手动振捣参数存档完成");
                    break;
                case 163:
                    total_tv_last_cmd.setText("手动振捣参数存档执行异常");
                    break;
                case 171:
                    total_tv_last_cmd.setText("自动振捣参数存档被终止");
                    break;
                case 172:
                    total_tv_last_cmd.setText("自动振捣参数存档执行完成");
                    break;
                case 173:
                    total_tv_last_cmd.setText("自动振捣参数存档执行异常");
                    break;
                case 181:
                    total_tv_last_cmd.setText("模框高度锁存值被终止");
                    break;
                case 182:
                    total_tv_last_cmd.setText("模框高度锁存值执行完成");
                    break;
                case 183:
                    total_tv_last_cmd.setText("模框高度锁存值执行异常");
                    break;
                case 191:
                    total_tv_last_cmd.setText("工厂参数恢复被终止");
                    break;
                case 192:
                    total_tv_last_cmd.setText("工厂参数恢复执行完成");
                    break;
                case 193:
                    total_tv_last_cmd.setText("工厂参数恢复执行异常");
                    break;
                case 211:
                    total_tv_last_cmd.setText("线缆定距移动被中止");
                    break;
                case 212:
                    total_tv_last_cmd.setText("线缆定距移动完成");
                    break;
                case 213:
                    total_tv_last_cmd.setText("线缆定距移动执行异常");
                    break;
                case 221:
                    total_tv_last_cmd.setText("系统硬件相关参数存档被终止");
                    break;
                case 222:
                    total_tv_last_cmd.setText("系统硬件相关参数存档执行完成");
                    break;
                case 223:
                    total_tv_last_cmd.setText("系统硬件相关参数存档执行异常");
                    break;
                default:
                    break;
            }
        }
        else if (data_lenth == 18 ) { //接报文个数
            Integer.parseInt(data.substring(6,10),16);
        }
    }

    /**
     * Reaches into the AlertDialog's private mAlert controller by reflection and replaces its
     * mHandler with a plain Handler whose handleMessage does nothing, so the close request a
     * button click sends is dropped and the dialog stays open after confirm. getDeclaredField
     * searches only the exact runtime class; if either field is not found the exception is printed
     * and the dialog keeps its normal close-on-click behaviour.
     */
    private void setAlertDialogManualDissMiss(DialogInterface dialogInterface){ //用来设置弹窗状态
        try {
            if (!(dialogInterface instanceof AlertDialog)) {//实现Dialogi接口
                return;
            }
            Class<? extends DialogInterface> dialogClass = dialogInterface.getClass();
            Field mShowing = dialogClass.getDeclaredField("mAlert"); //mAlert = private AlertController mAlert;
            mShowing.setAccessible(true);
            Object mAlert = mShowing.get(dialogInterface); //取出AlertController mAlert
            Field mHandler = mAlert.getClass().getDeclaredField("mHandler");
            mHandler.setAccessible(true);
            mHandler.set(mAlert, new Handler()); //替换按钮点击后自动关闭弹窗的Handler
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the status reply into limit colours, fault text and dialogs, acting only on length 38.
     * Registers 0, 2 and 3 drive markers directly; register 1 and the collision bits of registers
     * 2 and 3 raise a newly built warning dialog, and register 4 raises a motor fault dialog
     * unless MyApplication's bypass flag is non-zero. Each pass stores registers 0 to 4 in fields,
     * so ButtonListener sees the latest register 0.
     */
    private void read_glabal_state_pro(String data) {
        int data_lenth = data.length();
        String warningMessage="";
        if (data_lenth == 38){
            glabal_state_reg0_int = Integer.parseInt(data.substring(6,10),16);
            Log.i(TAG, "read_glabal_state_pro: glabal_state_reg0_int is :"+glabal_state_reg0_int);
            // Bit 0x01 of register 0 opens the emergency dialog on every reply while set, unless
            // it is already open.
            if((glabal_state_reg0_int&0x01)>0){ //设备处于急停状态
                if(alertDialog_emergency_stop != null && !alertDialog_emergency_stop.isShowing()){
                    alertDialog_emergency_stop.show();
                }
            }
            // Red 0xffff5733 when set, green 0xff55bc55 when clear; every View marker below uses
            // the same ARGB pair.
            if((glabal_state_reg0_int&0x02)>0){ //主车到达左线位
                zhuche_left_limit.setBackgroundColor(0xffff5733);  //设置为红色
            }
            else{
                zhuche_left_limit.setBackgroundColor(0xff55bc55);
            }
            if((glabal_state_reg0_int&0x04)>0){ //副车到达右线位
                fuche_right_limit.setBackgroundColor(0xffff5733);
            }
            else{
                fuche_right_limit.setBackgroundColor(0xff55bc55);
            }
            // Looked up on each reply instead of kept in a field. Either bit shows it, since 0xc0
            // = 0x40 | 0x80.
            TextView xthl_fail_tv = (TextView) findViewById(R.id.xthl_fail_tv); //系统回零失败提示，由reg0的b6，b7位表示
            if((glabal_state_reg0_int&0xc0)>0){
                Log.i(TAG, "xthl_fail_tv: text view visible");
                xthl_fail_tv.setVisibility(View.VISIBLE);
            }
            else{
                xthl_fail_tv.setVisibility(View.INVISIBLE);
            }
            // Register 2 at offset 14 covers three arms with five bits each, arm k using bits 5k
            // to 5k+4: tuigan max limit, collision, tuigan min limit, xianlan max up, xianlan max
            // down. Arm 1 thus uses 0x20, 0x40, 0x80, 0x100 and 0x200; the collision bits 0x02,
            // 0x40 and 0x800 are tested further down.
            glabal_state_reg2_int= Integer.parseInt(data.substring(14,18),16);
            if((glabal_state_reg2_int&0x01)>0){ //0号推杆极限位
                zhuche_tuigan0_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }
            else {
                zhuche_tuigan0_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg2_int&0x04)>0){ //0号推杆零位
                zhuche_tuigan0_min_limit.setBackgroundColor(0xffff5733);
            }
            else{
                zhuche_tuigan0_min_limit.setBackgroundColor(0xff55bc55);
            }
            if((glabal_state_reg2_int&0x08)>0){ //0号线缆收缆极限位
                zhuche_xianlan0_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else{
                zhuche_xianlan0_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg2_int&0x10)>0){ //0号线缆放缆极限位
                zhuche_xianlan0_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }
            else{
                zhuche_xianlan0_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            if((glabal_state_reg2_int&0x20)>0){ //1号推杆极限位
                zhuche_tuigan1_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }
            else {
                zhuche_tuigan1_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg2_int&0x80)>0){ //1号推杆零位
                zhuche_tuigan1_min_limit.setBackgroundColor(0xffff5733);
            }
            else{
                zhuche_tuigan1_min_limit.setBackgroundColor(0xff55bc55);
            }
            if((glabal_state_reg2_int&0x100)>0){ //1号线缆收缆极限位
                zhuche_xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else{
                zhuche_xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg2_int&0x200)>0){ //1号线缆放缆极限位
                zhuche_xianlan1_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }
            else{
                zhuche_xianlan1_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            if((glabal_state_reg2_int&0x400)>0){ //2号推杆极限位
                zhuche_tuigan2_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }
            else {
                zhuche_tuigan2_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg2_int&0x1000)>0){ //2号推杆零位
                zhuche_tuigan2_min_limit.setBackgroundColor(0xffff5733);
            }
            else{
                zhuche_tuigan2_min_limit.setBackgroundColor(0xff55bc55);
            }
            if((glabal_state_reg2_int&0x2000)>0){ //2号线缆收缆极限位
                zhuche_xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else{
                zhuche_xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg2_int&0x4000)>0){ //2号线缆放缆极限位
                zhuche_xianlan2_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }
            else{
                zhuche_xianlan2_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            //副车
            glabal_state_reg3_int= Integer.parseInt(data.substring(18,22),16);
            // Register 3 at offset 18 uses the same five-bits-per-arm layout for the fuche_
            // markers.
            if((glabal_state_reg3_int&0x01)>0){ //0号推杆极限位
                fuche_tuigan0_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }
            else {
                fuche_tuigan0_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg3_int&0x04)>0){ //0号推杆零位
                fuche_tuigan0_min_limit.setBackgroundColor(0xffff5733);
            }
            else{
                fuche_tuigan0_min_limit.setBackgroundColor(0xff55bc55);
            }
            if((glabal_state_reg3_int&0x08)>0){ //0号线缆收缆极限位
                fuche_xianlan0_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else{
                fuche_xianlan0_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg3_int&0x10)>0){ //0号线缆放缆极限位
                fuche_xianlan0_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }
            else{
                fuche_xianlan0_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            if((glabal_state_reg3_int&0x20)>0){ //1号推杆极限位
                fuche_tuigan1_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }
            else {
                fuche_tuigan1_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg3_int&0x80)>0){ //1号推杆零位
                fuche_tuigan1_min_limit.setBackgroundColor(0xffff5733);
            }
            else{
                fuche_tuigan1_min_limit.setBackgroundColor(0xff55bc55);
            }
            if((glabal_state_reg3_int&0x100)>0){ //1号线缆收缆极限位
                fuche_xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else{
                fuche_xianlan1_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg3_int&0x200)>0){ //1号线缆放缆极限位
                fuche_xianlan1_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }
            else{
                fuche_xianlan1_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }
            if((glabal_state_reg3_int&0x400)>0){ //2号推杆极限位
                fuche_tuigan2_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_red_ff5733));
            }
            else {
                fuche_tuigan2_max_limit.setImageDrawable(getResources().getDrawable(R.drawable.tuigan_xianwei_green_55bc55));
            }
            if((glabal_state_reg3_int&0x1000)>0){ //2号推杆零位
                fuche_tuigan2_min_limit.setBackgroundColor(0xffff5733);
            }
            else{
                fuche_tuigan2_min_limit.setBackgroundColor(0xff55bc55);
            }
            if((glabal_state_reg3_int&0x2000)>0){ //2号线缆收缆极限位
                fuche_xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_ff5733));
            }
            else{
                fuche_xianlan2_max_up_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_up_55bc55));
            }
            if((glabal_state_reg3_int&0x4000)>0){ //2号线缆放缆极限位
                fuche_xianlan2_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_ff5733));
            }
            else{
                fuche_xianlan2_max_down_limit.setImageDrawable(getResources().getDrawable(R.drawable.jiantou_down_55bc55));
            }

            // 0xfc0 is bits 0x40 through 0x800 of register 1, one per arm; 0x842 is 0x800 | 0x40 |
            // 0x02, the three collision bits of registers 2 and 3. The else-if chain names only
            // the first set bit in this order, so register 1 = 0x0c0 reports arm 0 alone.
            glabal_state_reg1_int= Integer.parseInt(data.substring(10,14),16); //reg1的卡棒位或reg2、reg3的推杆碰撞位有置位时，即有异常
            if((glabal_state_reg1_int&0xfc0)>0 || (glabal_state_reg2_int&0x842)>0  || (glabal_state_reg3_int&0x842)>0    ){
                if((glabal_state_reg1_int&0x40)>0){
                    warningMessage ="主车臂组0卡棒异常";
                }else if((glabal_state_reg1_int&0x80)>0){
                    warningMessage ="主车臂组1卡棒异常";
                }else if((glabal_state_reg1_int&0x100)>0){
                    warningMessage ="主车臂组2卡棒异常";
                }else if((glabal_state_reg1_int&0x200)>0){
                    warningMessage ="副车臂组0卡棒异常";
                }else if((glabal_state_reg1_int&0x400)>0){
                    warningMessage ="副车臂组1卡棒异常";
                }else if((glabal_state_reg1_int&0x800)>0){
                    warningMessage ="副车臂组2卡棒异常";
                }else if((glabal_state_reg2_int&0x02)>0){
                    warningMessage ="主车0号臂组推杆碰撞异常";
                }else if((glabal_state_reg2_int&0x40)>0) {
                    warningMessage = "主车1号臂组推杆碰撞异常";
                }else if((glabal_state_reg2_int&0x800)>0) {
                    warningMessage = "主车2号臂组推杆碰撞异常";
                }else if((glabal_state_reg3_int&0x02)>0) {
                    warningMessage = "副车0号臂组推杆碰撞异常";
                }else if((glabal_state_reg3_int&0x40)>0) {
                    warningMessage = "副车1号臂组推杆碰撞异常";
                }else if((glabal_state_reg3_int&0x800)>0) {
                    warningMessage = "副车2号臂组推杆碰撞异常";
                }

                // A new dialog object is built on every reply while any of these bits is set;
                // alertDialog_warning_start_show_flag is what stops a second one from showing
                // while the first is open.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("警告");
                builder.setIcon(R.mipmap.warning);
                warningMessage = warningMessage +"！\n" +" 请检查后重新操作";
                builder.setMessage(warningMessage);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm writes 1019 = 1 and clears the flag; if the bits are still set
                        // on the next reply, a fresh dialog opens.
                        cmd_addr = 1019;
                        cmd_data = 0x01;
                        sendDataToApp_str = mf1.write_single_reg(cmd_addr, cmd_data);
                        MyApplication app = (MyApplication) getApplication();
                        app.setSendData1(activityNum,sendDataToApp_str,true);
                        dialog.dismiss();
                        alertDialog_warning_start_show_flag =0;
                    }
                });
                builder.setCancelable(false);
                alertDialog_warning_start = builder.create();

                if (alertDialog_warning_start != null && !alertDialog_warning_start.isShowing() && alertDialog_warning_start_show_flag ==0) {
                    alertDialog_warning_start.show();
                    alertDialog_warning_start_show_flag = 1;  // 用标志位来防止弹窗多次弹出, 因为系统会批量发送数据过来。
                }
            }
            glabal_state_reg4_int = Integer.parseInt(data.substring(22,26),16);
            String warningMessage_mc=null;
            // While this MyApplication flag is non-zero the motor dialog is skipped entirely;
            // register 4 is still stored.
            int motor_warning_bypass = ((MyApplication) getApplication()).get_motor_warning_bypass_flag();
            // Any non-zero register 4 enters. Bits 0x01 to 0x800 come in pairs per arm in button
            // order, 0x01/0x02 for arm 0 through 0x400/0x800 for arm 5, the lower bit of each pair
            // the tuigan motor and the higher the xianlan motor; 0x4000 and 0x8000 name the zhuche
            // and fuche travel motors. The first set bit picks the message.
            if(glabal_state_reg4_int>0 && motor_warning_bypass==0){
                if((glabal_state_reg4_int&0x01)>0){
                    warningMessage_mc ="主车0号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x02)>0){
                    warningMessage_mc ="主车0号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x04)>0){
                    warningMessage_mc ="主车1号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x08)>0){
                    warningMessage_mc ="主车1号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x10)>0){
                    warningMessage_mc ="主车2号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x20)>0){
                    warningMessage_mc ="主车2号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x40)>0) {
                    warningMessage_mc = "副车0号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x80)>0) {
                    warningMessage_mc = "副车0号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x100)>0){
                    warningMessage_mc ="副车1号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x200)>0){
                    warningMessage_mc ="副车1号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x400)>0){
                    warningMessage_mc ="副车2号臂推杆电机异常";
                }else if((glabal_state_reg4_int&0x800)>0) {
                    warningMessage_mc = "副车2号臂线缆电机异常";
                }else if((glabal_state_reg4_int&0x4000)>0){
                    warningMessage_mc ="主车行走电机异常";
                }else if((glabal_state_reg4_int&0x8000)>0) {
                    warningMessage_mc = "副车行走电机异常";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("警告：电机异常");
                builder.setIcon(R.mipmap.critical_warning);
                warningMessage_mc = warningMessage_mc +"！\n" +" 请断电检查后重新上电操作！";
                builder.setMessage(warningMessage_mc);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog and clears the flag; unlike the fault dialog it
                        // sends no write, so a set register 4 opens it again on the next reply.
                        dialog.dismiss();
                        alertDialog_motor_warning_start_show_flag =0;
                    }
                });
                builder.setCancelable(false);
                alertDialog_motor_warning_start = builder.create(); //实例化警告弹窗
                if (alertDialog_motor_warning_start != null && !alertDialog_motor_warning_start.isShowing() && alertDialog_motor_warning_start_show_flag ==0) {
                    alertDialog_motor_warning_start.show();
                    alertDialog_motor_warning_start_show_flag = 1;  // 用标志位来防止弹窗多次弹出, 因为系统会批量发送数据过来。
                }
            }
        }
    }


    /**
     * Clearing the flag lets MyThread leave its loop after its current sleeps; messages it posts
     * in that time are dropped by the isDestroyed check in MyHandler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread_flag = false;  // 停止线程
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any activity covering the screen, such as settings or the state monitor, stops polling;
        // onRestart starts it again. A pause alone leaves polling on.
        thread_flag = false;
    }
}
