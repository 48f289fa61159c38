/*
 * Shows the device's hardware parameter registers as a scrolling list, reads their values through
 * the shared application object and writes edited values back one register at a time. onCreate
 * builds one row per register, queues read requests with MyApplication, and starts MySubThread,
 * which every 300 ms fetches replies filed under activityNum and passes them to MyHandler on the
 * main thread. MyHandler parses a full register read into the rows and refreshes the RecyclerView
 * only when a shown value changed. Each edit in a row's text box restarts a 1.5 s countdown
 * (mRunnable on mSendHandler), after which one single-register write is queued with setSendData1.
 * Two confirmation dialogs write 1 to registers 1020 and 1018. The datas list is shared by
 * reference with the adapter, and ed1_str, ed1_index, tv1_str and inputIndex carry the pending
 * edit from the text watcher to the send handler.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class hardware_setting extends AppCompatActivity {

    private int test_flag = 0;

    /**
     * Rows in register order; the adapter holds this same list object, so changing an item here
     * changes what is drawn after the next notify.
     */
    private List<list_item > datas = new ArrayList<>();
    /**
     * Copy of each row's shown value taken just before a reply is parsed, used to detect whether
     * anything changed.
     */
    private List<list_item > data1 = new ArrayList<>();;

    private String sendDataToApp_str;
    private myfunction mf;

    /**
     * 1 while an edit is waiting for mRunnable to send it; mRunnable resets it to 0 after it runs.
     */
    private int inputIndex=0;

    private AlertDialog alertDialog_warning_start, alertDialog_factory_reset_start, alertDialog_factory_save_start;

    private Button system_para_save_btn, shoudong_para_save_btn, zidong_para_save_btn, dingju_para_save_btn;
    private Button global_setting_back;
    private Button factory_parameter_save_btn, factory_parameter_reset_btn;

    private MySubThread myThread;
    private boolean thread_flag = true;
    /**
     * Number of registers read from address 500 and expected in the reply; a matching reply is
     * 112*4+10 = 458 characters long.
     */
    private int req_reg_num  = 112 ;

    /**
     * Parsed register values at indices 0 to req_reg_num-1; the array has room for 200.
     */
    int[] rec_data = new int[200];
    private List_Item_Adapter list_item_adapter;
    RecyclerView mrecycleview;

    private String ed1_str;
    private String tv1_str;

    private int cmd_addr;
    private int cmd_data;


    /**
     * Row whose edited value the next write uses; afterTextChanged sets it before any write is
     * scheduled.
     */
    private int ed1_index = 1;
    private int index = -1;
    private boolean listenforchange=true;
    private int mposition=-1;

    /**
     * Key under which this screen queues requests and fetches replies in MyApplication.
     */
    private int activityNum = 11;
    private int alertDialog_warning_start_show_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardware_setting);
        // Rows must exist before the adapter is built from datas further down.
        initial_data();

        mrecycleview = findViewById(R.id.lv1);
        global_setting_back =  (Button) findViewById(R.id.back_to_first_activity_btn);
        // Closing the screen also ends the polling loop in MySubThread.
        global_setting_back.setOnClickListener(v ->{
            this.finish();
            thread_flag = false;
        });

        factory_parameter_save_btn = (Button) findViewById(R.id.factory_parameter_save_btn);
        factory_parameter_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built later in onCreate, so the null check covers a click before
                // that point.
                if (alertDialog_factory_save_start != null && !alertDialog_factory_save_start.isShowing()) {
                    alertDialog_factory_save_start.show();
                }
            }
        });

        factory_parameter_reset_btn = (Button) findViewById(R.id.factory_parameter_reset);
        factory_parameter_reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog_factory_reset_start != null && !alertDialog_factory_reset_start.isShowing()) {
                    alertDialog_factory_reset_start.show();
                }
            }
        });

        // mf has to exist before initSendReq and the reset dialog use it.
        mf = new myfunction();
//头一次请求app的值
        initSendReq();
//        创建两个窗口
        initDialog_factory_save_start();
        initDialog_factory_parameter_reset_start();


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mrecycleview.setLayoutManager(mLayoutManager);
        // The adapter gets the same datas list, so values parsed into datas appear in the rows
        // without copying.
        list_item_adapter = new List_Item_Adapter(this, datas); //将本类中的对象datas传进去!
        mrecycleview.setAdapter(list_item_adapter);
        // The poller starts last, once MyHandler and the adapter it updates are ready.
        myThread = new MySubThread();
        myThread.start();

    }

    /**
     * Adds one row per register from 500 to 611 in ascending address order, then four reserved
     * rows 800 to 803 showing "0". The parser gives row i-1 the value of the i-th register read
     * from 500, so rows must stay in this order with no gaps. "XXXX" marks a row with no value
     * read yet.
     */
    private void initial_data(){
        datas.add(new list_item("当前轨道长度值","XXXX","轨道长度值配置","",500));
        datas.add(new list_item("当前主车宽度值","XXXX","主车宽度值配置","",501));
        datas.add(new list_item("当前副车宽度值","XXXX","副车宽度值配置","",502));
        datas.add(new list_item("当前主车电机每圈脉冲数","XXXX","主车电机每圈脉冲数配置","",503));
        datas.add(new list_item("当前主车电机减速比","XXXX","主车电机减速比配置","",504));
        datas.add(new list_item("当前主车驱动轮半径","XXXX","主车驱动轮半径配置","",505));
        datas.add(new list_item("当前主车反馈编码器轮半径","XXXX","主车反馈编码器轮半径配置","",506));
        datas.add(new list_item("当前主车反馈编码器分辨率","XXXX","主车反馈编码器分辨率配置","",507));
        datas.add(new list_item("当前主车速度限制值","XXXX","主车速度限制值配置","",508));

        datas.add(new list_item("当前副车电机每圈脉冲数寄存器          ","XXXX","副车电机每圈脉冲数寄存器配置       ","",509));
        datas.add(new list_item("当前副车电机减速比寄存器              ","XXXX","副车电机减速比寄存器配置           ","",510));
        datas.add(new list_item("当前副车驱动轮半径寄存器              ","XXXX","副车驱动轮半径寄存器配置           ","",511));
        datas.add(new list_item("当前副车反馈编码器轮半径寄存器        ","XXXX","副车反馈编码器轮半径寄存器配置     ","",512));
        datas.add(new list_item("当前副车反馈编码器分辨率寄存器        ","XXXX","副车反馈编码器分辨率寄存器配置     ","",513));
        datas.add(new list_item("当前副车速度限制值寄存器              ","XXXX","副车速度限制值寄存器配置           ","",514));
        datas.add(new list_item("当前所有臂组线缆速度统一限制值寄存器  ","XXXX","所有臂组线缆速度统一限制值寄存器配置  ","",515));
        datas.add(new list_item("当前所有臂组推杆速度统一限制值寄存器  ","XXXX","所有臂组推杆速度统一限制值寄存器配置  ","",516));
        datas.add(new list_item("当前所有臂组线缆长度统一限制值寄存器  ","XXXX","所有臂组线缆长度统一限制值寄存器配置  ","",517));
        datas.add(new list_item("当前所有臂组推杆长度统一限制值寄存器  ","XXXX","所有臂组推杆长度统一限制值寄存器配置  ","",518));

        datas.add(new list_item("当前主车线缆0长度限制值寄存器         ","XXXX","主车线缆0长度限制值寄存器配置 ","",519));
        datas.add(new list_item("当前主车线缆0编码器分辨率寄存器     ","XXXX","主车线缆0编码器分辨率寄存器配置     ","",520));
        datas.add(new list_item("当前主车线缆0编码器压轮半径寄存器   ","XXXX","主车线缆0编码器压轮半径寄存器配置   ","",521));
        datas.add(new list_item("当前主车线缆0电机每圈脉冲数寄存器   ","XXXX","主车线缆0电机每圈脉冲数寄存器配置   ","",522));
        datas.add(new list_item("当前主车线缆0电机减速比寄存器       ","XXXX","主车线缆0电机减速比寄存器配置       ","",523));
        datas.add(new list_item("当前主车线缆0电机驱动轮半径寄存器   ","XXXX","主车线缆0电机驱动轮半径寄存器配置   ","",524));
        datas.add(new list_item("当前主车线缆0速度限制值寄存器       ","XXXX","主车线缆0速度限制值寄存器配置   ","",525));

        datas.add(new list_item("当前主车推杆0伸出长度限制值寄存器   ","XXXX","主车推杆0伸出长度限制值寄存器配置   ","",526));
        datas.add(new list_item("当前主车推杆0编码器分辨率寄存器     ","XXXX","主车推杆0编码器分辨率寄存器配置     ","",527));
        datas.add(new list_item("当前主车推杆0电机每圈脉冲数寄存器   ","XXXX","主车推杆0电机每圈脉冲数寄存器配置   ","",528));
        datas.add(new list_item("当前主车推杆0电机丝杆导程寄存器     ","XXXX","主车推杆0电机丝杆导程寄存器配置     ","",529));
        datas.add(new list_item("当前主车推杆0速度限制值寄存器          ","XXXX","主车推杆0速度限制值寄存器配置          ","",530));

        datas.add(new list_item("当前主车线缆1长度限制值寄存器          ","XXXX","主车线缆1长度限制值寄存器配置          ","",531));
        datas.add(new list_item("当前主车线缆1编码器分辨率寄存器        ","XXXX","主车线缆1编码器分辨率寄存器配置        ","",532));
        datas.add(new list_item("当前主车线缆1编码器压轮半径寄存器      ","XXXX","主车线缆1编码器压轮半径寄存器配置      ","",533));
        datas.add(new list_item("当前主车线缆1电机每圈脉冲数寄存器      ","XXXX","主车线缆1电机每圈脉冲数寄存器配置      ","",534));
        datas.add(new list_item("当前主车线缆1电机减速比寄存器          ","XXXX","主车线缆1电机减速比寄存器配置          ","",535));
        datas.add(new list_item("当前主车线缆1电机驱动轮半径寄存器      ","XXXX","主车线缆1电机驱动轮半径寄存器配置      ","",536));
        datas.add(new list_item("当前主车线缆1速度限制值寄存器          ","XXXX","主车线缆1速度限制值寄存器配置          ","",537));

        datas.add(new list_item("当前主车推杆1伸出长度限制值寄存器      ","XXXX","主车推杆1伸出长度限制值寄存器配置      ","",538));
        datas.add(new list_item("当前主车推杆1编码器分辨率寄存器        ","XXXX","主车推杆1编码器分辨率寄存器配置        ","",539));
        datas.add(new list_item("当前主车推杆1电机每圈脉冲数寄存器    ","XXXX","主车推杆1电机每圈脉冲数寄存器配置    ","",540));
        datas.add(new list_item("当前主车推杆1电机丝杆导程寄存器      ","XXXX","主车推杆1电机丝杆导程寄存器配置      ","",541));
        datas.add(new list_item("当前主车推杆1速度限制值寄存器        ","XXXX","主车推杆1速度限制值寄存器配置        ","",542));

        datas.add(new list_item("当前主车线缆2长度限制值寄存器        ","XXXX","主车线缆2长度限制值寄存器配置        ","",543));
        datas.add(new list_item("当前主车线缆2编码器分辨率寄存器      ","XXXX","主车线缆2编码器分辨率寄存器配置      ","",544));
        datas.add(new list_item("当前主车线缆2编码器压轮半径寄存器    ","XXXX","主车线缆2编码器压轮半径寄存器配置    ","",545));
        datas.add(new list_item("当前主车线缆2电机每圈脉冲数寄存器    ","XXXX","主车线缆2电机每圈脉冲数寄存器配置    ","",546));
        datas.add(new list_item("当前主车线缆2电机减速比寄存器        ","XXXX","主车线缆2电机减速比寄存器配置        ","",547));
        datas.add(new list_item("当前主车线缆2电机驱动轮半径寄存器    ","XXXX","主车线缆2电机驱动轮半径寄存器配置    ","",548));
        datas.add(new list_item("当前主车线缆2速度限制值寄存器        ","XXXX","主车线缆2速度限制值寄存器配置        ","",549));

        datas.add(new list_item("当前主车推杆2伸出长度限制值寄存器 ","XXXX","主车推杆2伸出长度限制值寄存器配置 ","",550));
        datas.add(new list_item("当前主车推杆2编码器分辨率寄存器   ","XXXX","主车推杆2编码器分辨率寄存器配置   ","",551));
        datas.add(new list_item("当前主车推杆2电机每圈脉冲数寄存器 ","XXXX","主车推杆2电机每圈脉冲数寄存器配置 ","",552));
        datas.add(new list_item("当前主车推杆2电机丝杆导程寄存器   ","XXXX","主车推杆2电机丝杆导程寄存器配置   ","",553));
        datas.add(new list_item("当前主车推杆2速度限制值寄存器     ","XXXX","主车推杆2速度限制值寄存器配置     ","",554));

        datas.add(new list_item("当前副车线缆0长度限制值寄存器     ","XXXX","副车线缆0长度限制值寄存器配置     ","",555));
        datas.add(new list_item("当前副车线缆0编码器分辨率寄存器   ","XXXX","副车线缆0编码器分辨率寄存器配置   ","",556));
        datas.add(new list_item("当前副车线缆0编码器压轮半径寄存器 ","XXXX","副车线缆0编码器压轮半径寄存器配置 ","",557));
        datas.add(new list_item("当前副车线缆0电机每圈脉冲数寄存器 ","XXXX","副车线缆0电机每圈脉冲数寄存器配置 ","",558));
        datas.add(new list_item("当前副车线缆0电机减速比寄存器     ","XXXX","副车线缆0电机减速比寄存器配置     ","",559));
        datas.add(new list_item("当前副车线缆0电机驱动轮半径寄存器  ","XXXX","副车线缆0电机驱动轮半径寄存器配置  ","",560));
        datas.add(new list_item("当前副车线缆0速度限制值寄存器      ","XXXX","副车线缆0速度限制值寄存器配置      ","",561));

        datas.add(new list_item("当前副车推杆0伸出长度限制值寄存器  ","XXXX","副车推杆0伸出长度限制值寄存器配置  ","",562));
        datas.add(new list_item("当前副车推杆0编码器分辨率寄存器    ","XXXX","副车推杆0编码器分辨率寄存器配置    ","",563));
        datas.add(new list_item("当前副车推杆0电机每圈脉冲数寄存器  ","XXXX","副车推杆0电机每圈脉冲数寄存器配置  ","",564));
        datas.add(new list_item("当前副车推杆0电机丝杆导程寄存器    ","XXXX","副车推杆0电机丝杆导程寄存器配置    ","",565));
        datas.add(new list_item("当前副车推杆0速度限制值寄存器      ","XXXX","副车推杆0速度限制值寄存器配置      ","",566));

        datas.add(new list_item("当前副车线缆1长度限制值寄存器      ","XXXX","副车线缆1长度限制值寄存器配置      ","",567));
        datas.add(new list_item("当前副车线缆1编码器分辨率寄存器    ","XXXX","副车线缆1编码器分辨率寄存器配置    ","",568));
        datas.add(new list_item("当前副车线缆1编码器压轮半径寄存器  ","XXXX","副车线缆1编码器压轮半径寄存器配置  ","",569));
        datas.add(new list_item("当前副车线缆1电机每圈脉冲数寄存器 ","XXXX","副车线缆1电机每圈脉冲数寄存器配置 ","",570));
        datas.add(new list_item("当前副车线缆1电机减速比寄存器     ","XXXX","副车线缆1电机减速比寄存器配置 ","",571));
        datas.add(new list_item("当前副车线缆1电机驱动轮半径寄存器 ","XXXX","副车线缆1电机驱动轮半径寄存器配置 ","",572));
        datas.add(new list_item("当前副车线缆1速度限制值寄存器     ","XXXX","副车线缆1速度限制值寄存器配置 ","",573));

        datas.add(new list_item("当前副车推杆1伸出长度限制值寄存器 ","XXXX","副车推杆1伸出长度限制值寄存器配置 ","",574));
        datas.add(new list_item("当前副车推杆1编码器分辨率寄存器   ","XXXX","副车推杆1编码器分辨率寄存器配置   ","",575));
        datas.add(new list_item("当前副车推杆1电机每圈脉冲数寄存器 ","XXXX","副车推杆1电机每圈脉冲数寄存器配置 ","",576));
        datas.add(new list_item("当前副车推杆1电机丝杆导程寄存器   ","XXXX","副车推杆1电机丝杆导程寄存器配置   ","",577));
        datas.add(new list_item("当前副车推杆1速度限制值寄存器     ","XXXX","副车推杆1速度限制值寄存器配置     ","",578));

        datas.add(new list_item("当前副车线缆2长度限制值寄存器     ","XXXX","副车线缆2长度限制值寄存器配置     ","",579));
        datas.add(new list_item("当前副车线缆2编码器分辨率寄存器    ","XXXX","副车线缆2编码器分辨率寄存器配置    ","",580));
        datas.add(new list_item("当前副车线缆2编码器压轮半径寄存器  ","XXXX","副车线缆2编码器压轮半径寄存器配置  ","",581));
        datas.add(new list_item("当前副车线缆2电机每圈脉冲数寄存器  ","XXXX","副车线缆2电机每圈脉冲数寄存器配置  ","",582));
        datas.add(new list_item("当前副车线缆2电机减速比寄存器      ","XXXX","副车线缆2电机减速比寄存器配置      ","",583));
        datas.add(new list_item("当前副车线缆2电机驱动轮半径寄存器  ","XXXX","副车线缆2电机驱动轮半径寄存器配置  ","",584));
        datas.add(new list_item("当前副车线缆2速度限制值寄存器      ","XXXX","副车线缆2速度限制值寄存器配置      ","",585));

        datas.add(new list_item("当前副车推杆2伸出长度限制值寄存器  ","XXXX","副车推杆2伸出长度限制值寄存器配置  ","",586));
        datas.add(new list_item("当前副车推杆2编码器分辨率寄存器    ","XXXX","副车推杆2编码器分辨率寄存器配置    ","",587));
        datas.add(new list_item("当前副车推杆2电机每圈脉冲数寄存器  ","XXXX","副车推杆2电机每圈脉冲数寄存器配置  ","",588));
        datas.add(new list_item("当前副车推杆2电机丝杆导程寄存器    ","XXXX","副车推杆2电机丝杆导程寄存器配置    ","",589));
        datas.add(new list_item("当前副车推杆2速度限制值寄存器  ","XXXX","副车推杆2速度限制值寄存器配置    ","",590));

        datas.add(new list_item("当前主车线缆0长度测量校准因子寄存器  ","XXXX","主车线缆0长度测量校准因子寄存器配置    ","",591));
        datas.add(new list_item("当前主车线缆1长度测量校准因子寄存器  ","XXXX","主车线缆1长度测量校准因子寄存器配置    ","",592));
        datas.add(new list_item("当前主车线缆2长度测量校准因子寄存器  ","XXXX","主车线缆2长度测量校准因子寄存器配置    ","",593));
        datas.add(new list_item("当前副车线缆0长度测量校准因子寄存器  ","XXXX","副车线缆0长度测量校准因子寄存器配置    ","",594));
        datas.add(new list_item("当前副车线缆1长度测量校准因子寄存器  ","XXXX","副车线缆1长度测量校准因子寄存器配置    ","",595));
        datas.add(new list_item("当前副车线缆2长度测量校准因子寄存器  ","XXXX","副车线缆2长度测量校准因子寄存器配置    ","",596));
        datas.add(new list_item("当前主车位置校准因子寄存器  ","XXXX","主车位置校准因子寄存器配置    ","",597));
        datas.add(new list_item("当前副车位置校准因子寄存器  ","XXXX","副车位置校准因子寄存器配置    ","",598));
        datas.add(new list_item("主车0号臂线缆速度校准因子寄存器  ","XXXX","主车0号臂线缆速度校准因子寄存器配置    ","",599));
        datas.add(new list_item("主车1号臂线缆速度校准因子寄存器  ","XXXX","主车1号臂线缆速度校准因子寄存器配置    ","",600));
        datas.add(new list_item("主车2号臂线缆速度校准因子寄存器  ","XXXX","主车2号臂线缆速度校准因子寄存器配置    ","",601));
        datas.add(new list_item("副车0号臂线缆速度校准因子寄存器  ","XXXX","副车0号臂线缆速度校准因子寄存器配置    ","",602));
        datas.add(new list_item("副车1号臂线缆速度校准因子寄存器  ","XXXX","副车1号臂线缆速度校准因子寄存器配置    ","",603));
        datas.add(new list_item("副车2号臂线缆速度校准因子寄存器  ","XXXX","副车2号臂线缆速度校准因子寄存器配置    ","",604));
        datas.add(new list_item("主车0号臂线缆随动速度校准因子寄存器  ","XXXX","主车0号臂线缆随动速度校准因子寄存器配置    ","",605));
        datas.add(new list_item("主车1号臂线缆随动速度校准因子寄存器  ","XXXX","主车1号臂线缆随动速度校准因子寄存器配置    ","",606));
        datas.add(new list_item("主车2号臂线缆随动速度校准因子寄存器  ","XXXX","主车2号臂线缆随动速度校准因子寄存器配置    ","",607));
        datas.add(new list_item("副车0号臂线缆随动速度校准因子寄存器  ","XXXX","副车0号臂线缆随动速度校准因子寄存器配置    ","",608));
        datas.add(new list_item("副车1号臂线缆随动速度校准因子寄存器  ","XXXX","副车1号臂线缆随动速度校准因子寄存器配置    ","",609));
        datas.add(new list_item("副车2号臂线缆随动速度校准因子寄存器  ","XXXX","副车2号臂线缆随动速度校准因子寄存器配置    ","",610));
        datas.add(new list_item("所有臂组振动棒频率统一限制值寄存器  ","XXXX","所有臂组振动棒频率统一限制寄存器配置    ","",611));

        // Reserved rows sit past req_reg_num, so the parser never updates them.
        datas.add(new list_item("保留寄存器  ","0","保留寄存器    ","",800));
        datas.add(new list_item("保留寄存器  ","0","保留寄存器    ","",801));
        datas.add(new list_item("保留寄存器  ","0","保留寄存器    ","",802));
        datas.add(new list_item("保留寄存器  ","0","保留寄存器    ","",803));
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Queues the reads again so values are refreshed when the user comes back to this screen.
        initSendReq();
    }
// 初始请求app的数值
    private void initSendReq(){
        // Sets the polling flag, then queues four reads, each in its own setSendData slot under
        // activityNum: 112 registers from 500, 8 from 400, 7 from 0 and 5 from 200.
        thread_flag = true;
        String s;

        Log.i("initSendReq", "initSendReq: global setting 参数配置界面初始向application请求的数据");
        s = mf.read_multi_reg(500,req_reg_num);
        ((MyApplication) getApplication()).setSendData4(activityNum,s);

        s = mf.read_multi_reg(400,8);
        ((MyApplication) getApplication()).setSendData2(activityNum, s);

        s = mf.read_multi_reg(0,7);
        ((MyApplication) getApplication()).setSendData3(activityNum, s);

        s = mf.read_multi_reg(200,5);
        ((MyApplication) getApplication()).setSendData5(activityNum, s);
    }

    /**
     * Sorts a read reply by its length: a 458-character reply fills the rows, and a 38-character
     * reply is handled separately.
     */
    private void read_req_response_chuli(String message_in){
        int len;

        len = message_in.length();

        // The 10 extra characters are the 6-character header and 4 trailing characters that are
        // not read as register values.
        if(len==(req_reg_num * 4) + 10)
        {
            // Snapshot of every row's shown value before it is overwritten, so the change check
            // below has something to compare against.
            data1.clear();
            for (list_item m_item: datas){
                list_item myitem1 = new list_item(m_item.getCurrent_tv1(),m_item.getCurrent_show(),m_item.getUpdate_tv1(),m_item.getCurrent_ed(),m_item.getAddr());
                data1.add(myitem1);
            }

            for (int i=1;i<=req_reg_num;i++){
                // Each register is four hex characters after the header: i=1 reads characters 6 to
                // 10, and i=112 reads 450 to 454.
                rec_data[i-1] = Integer.parseInt(message_in.substring(2+4*i,6+4*i),16);
                datas.get(i-1).setCurrent_show(Integer.toString(rec_data[i-1]));
            }

            int show_data_update_flag = 0;
            if(!datas.get(0).getCurrent_show().equals(data1.get(0).getCurrent_show())){
            }

            // Any row whose value changed sets the flag, so the list is only rebound when a value
            // moved, not on every 300 ms poll.
            for (int i=1;i<=req_reg_num;i++){
                if (!data1.get(i-1).getCurrent_show().equals(datas.get(i-1).getCurrent_show())){
                    show_data_update_flag =1;
                }
            }

            if(show_data_update_flag==1){
                // setDatas gets the same list the adapter already holds.
                list_item_adapter.setDatas(datas);
                list_item_adapter.notifyDataSetChanged();  //使数据显示为实时的
                Log.i("TAG", "notifyDataSetChanged: happen ");
            }

        }
        else if (len==38){
            // 38 characters matches a 7-register reply (7*4+10), the read from address 0;
            // characters 26 to 30 and 30 to 34 are its sixth and seventh registers.
            int fs = Integer.parseInt(message_in.substring(30,34),16);
            int fbk = Integer.parseInt(message_in.substring(26,30),16);

        }
    }



    //    创建出厂参数存档确认窗口
    public void initDialog_factory_save_start() {
        // Builds the confirmation dialog for the factory parameter save; the button in onCreate
        // only shows it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("警告");
        dialog.setIcon(R.mipmap.warning);
        dialog.setMessage("当前操作将进行出厂参数存档，请确认是否执行?");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming queues a write of 1 to register 1020 under activityNum.
                cmd_addr = 1020;
                cmd_data = 1;
                myfunction mf;
                mf = new myfunction();
                sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                ((MyApplication) hardware_setting.this.getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                dialogInterface.dismiss();
            }

        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        alertDialog_factory_save_start = dialog.create();
    }


    //    创建恢复出厂参数确认窗口
    public void initDialog_factory_parameter_reset_start() {
        // Builds the confirmation dialog for restoring factory defaults.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("警告");
        dialog.setIcon(R.mipmap.warning);
        dialog.setMessage("当前操作将恢复所有出厂默认参数！\n 请确认是否执行");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming queues a write of 1 to register 1018, using the mf field built in
                // onCreate.
                cmd_addr = 1018;
                cmd_data = 1;
                sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                ((MyApplication) hardware_setting.this.getApplication()).setSendData1(activityNum, sendDataToApp_str, true);
                dialogInterface.dismiss();
            }

        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setCancelable(false);
        alertDialog_factory_reset_start = dialog.create();
    }


    /**
     * 去除字符串中的非数字字符
     */
    private static String stringFilterNumber(String str) throws PatternSyntaxException {
        //只允数字
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }



    //收到读寄存器响应后解析并刷新列表
    Handler MyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // The length check keeps substring from throwing on short strings. Only
                    // replies beginning with "0103" are parsed; all others are dropped.
                    if(msg.obj.toString().length()>4){
                        if(msg.obj.toString().substring(0, 4).equals("0103")){
                            read_req_response_chuli(msg.obj.toString());
                        }
                    }

                    break;
            }
        }
    };



    /**
     * Created during field initialisation on the main thread, so it runs there. Only what==1
     * causes a write; other values do nothing.
     */
    private Handler mSendHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1) {
                String writeString;
                // An emptied box falls back to the row's shown value, e.g. clearing a row showing
                // "250" writes 250 again.
                if(ed1_str.length()>0&& !ed1_str.toString().isEmpty()){
                    writeString = ed1_str;
                } else {
                    writeString = tv1_str;
                }
                // A row still showing its placeholder has no value read yet, so nothing is sent.
                if(writeString.equals("XXXX")) return;
                // The address comes from the row recorded by the watcher, not from the row that
                // currently has focus.
                cmd_addr = datas.get(ed1_index).getAddr();
                // Read as decimal. ed1_str holds only digits, but a value above 2147483647, such
                // as "3000000000", makes parseInt throw NumberFormatException.
                cmd_data = Integer.parseInt(writeString,10);
                Log.i("edittext changed", "edittext has changed: addr_cmd is :" + cmd_addr + "  and addr_data is : " + cmd_data);
                sendDataToApp_str = mf.write_single_reg(cmd_addr, cmd_data);
                Log.i("edittext changed", "send message is  :" + sendDataToApp_str);
                ((MyApplication) getApplication()).setSendData1(activityNum, sendDataToApp_str,true);
            }
        }
    };

    /**
     * Runs 1.5 s after the last edit; it turns the pending flag into a message for mSendHandler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            switch (inputIndex) {
                case 1:
                    mSendHandler.sendEmptyMessage(1);
                    break;
                case 2:
                    mSendHandler.sendEmptyMessage(2);
                    break;
            }
            // Sent: nothing is pending until the next edit.
            inputIndex = 0;
        }
    };

    //      轮询application收到的数据
    class MySubThread extends Thread{
        private String data_in1;
        /**
         * Looked up once, when the thread object is built in onCreate.
         */
        private MyApplication app_sub = (MyApplication) getApplication();
        public void run()
        {
            while(thread_flag)
            {

                try {
                    // Waits 300 ms between polls; an interrupt is logged and the loop goes on.
                    Thread.sleep(300);

                    data_in1 = app_sub.getRecData(activityNum);

                    // A null result means no reply is waiting; anything else goes to MyHandler,
                    // which does its own filtering.
                    if (data_in1 != null) {

                        //通知主线程更新数据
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
        // The loop ends after its current sleep, once it sees the flag cleared.
        thread_flag = false;
    }



    /**
     * Binds each parameter row to an item view and watches its edit box, passing edits to the
     * activity's pending-write fields and keeping focus and the keyboard in step as rows scroll.
     */
    public class List_Item_Adapter extends RecyclerView.Adapter<List_Item_Adapter.ViewHolder> {

        private Context context;
        private List<list_item> datas;  //用户传入的参数实体类List集合

        private List<String> alist = new ArrayList<String>();
        private InputMethodManager inputMethodManager;

        //        适配器中的全局变量
        int etFocusPos = -1;  //默认-1
        private String viewholder_edit_str_content;
        private ViewGroup parent;
        /**
         * View id that last gained focus; the watcher acts only while it is the edit box id.
         */
        private int idSelectView = -1;  //默认值

        public List_Item_Adapter(Context context, List<list_item> datas){
            this.context = context;
            this.datas = datas;
            this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }


        public void setDatas(List<list_item> d){
            datas=d;
        }


        @Override
        public List_Item_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent.
            View root_viewholder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter,null);
            List_Item_Adapter.ViewHolder itemViewHolder = new ViewHolder(root_viewholder);
            return itemViewHolder;
        }


        @Override
        public void onBindViewHolder ( ViewHolder holder,final int position){
            // Fills the three labels from the row, then rewires the edit box for this position.
            list_item item = datas.get(position);

            holder.item_current_tv.setText(item.getCurrent_tv1());
            holder.item_current_show.setText(item.getCurrent_show());
            Log.i("m_item", "getView: "+item.getCurrent_show());
            holder.item_update_tv.setText(item.getUpdate_tv1());
            holder.item_current_tv.setText(item.getCurrent_tv1());
            holder.item_current_show.setText(item.getCurrent_show());
            holder.item_update_tv.setText(item.getUpdate_tv1());
            // Records which row has focus, so the watcher knows which row the typing belongs to.
            holder.item_update_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        idSelectView = v.getId();
                        etFocusPos = position;
                        Log.i("TAG", "etFocusPos焦点选中-" + etFocusPos);
                    }
                }
            });
            // The watcher from the view's previous binding is removed before setText, so restoring
            // the text does not schedule a write for a recycled row.
            if(holder.item_update_ed.getTag() instanceof TextWatcher){
                holder.item_update_ed.removeTextChangedListener((TextWatcher) holder.item_update_ed.getTag());
            }
            // Restores the row's unsent draft text.
            holder.item_update_ed.setText(datas.get(position).getCurrent_ed());

            TextWatcher watcher = new TextWatcher() {
//                监听文本变化
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(idSelectView==R.id.item_update_ed&&etFocusPos!=-1) {
                        // A send still pending for another row goes out now, before this row
                        // takes ed1_str and ed1_index.
                        if(inputIndex==1&&ed1_index!=etFocusPos) mSendHandler.dispatchMessage(mSendHandler.obtainMessage(1));
                        // Marks a write as pending and restarts the 1.5 s countdown: typing "1",
                        // "2", "3" half a second apart gives one write, about 1.5 s after the "3".
                        inputIndex =1;
                        mSendHandler.removeCallbacks(mRunnable);
                        mSendHandler.postDelayed(mRunnable, 1500);
                        // The value to send is the typed text with non-digits removed.
                        ed1_str = hardware_setting.stringFilterNumber(s.toString().trim());
                        ed1_index = etFocusPos;
                        // Fallback value in case the box ends up empty when the write fires.
                        tv1_str = datas.get(etFocusPos).getCurrent_show().toString();
                        // The raw text is kept as the row's draft so it comes back on rebind; an
                        // entry with no digits is stored as "".
                        if (ed1_str.isEmpty()){
                            datas.get(position).setCurrent_ed("");
                        }else {
                            datas.get(position).setCurrent_ed(s.toString());
                        }
                        Log.i("getCurrent_show", "afterTextChanged: " + ed1_str);
                    }
                }
            };
            holder.item_update_ed.addTextChangedListener(watcher);  //添加文本监听

            // The watcher is kept in the tag so the next bind of this view can remove it.
            holder.item_update_ed.setTag(watcher);  //利用setTag设置tag名字是watcher
        }







        @Override
        public int getItemCount () {
            // One row per datas entry: 116 with the list built in initial_data.
            return datas.size();
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            Log.i("TAG", "显示item="+holder.getAdapterPosition());
            //判断当前ViewHolder是否是需要获取焦点的etFocusPos
            if(etFocusPos==holder.getAdapterPosition()&&idSelectView==R.id.item_update_ed){
                // When the focused row scrolls back into view, this puts focus back in its edit
                // box, moves the cursor to the end and asks for the keyboard.
                holder.item_update_ed.requestFocus();
                holder.item_update_ed.setSelection(holder.item_update_ed.getText().length());
                inputMethodManager.showSoftInput(holder.item_update_ed,InputMethodManager.SHOW_IMPLICIT);
                Log.i("TAG", "onViewAttachedToWindow: "+holder.item_update_ed.getText());
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            Log.i("TAG", "隐藏item="+holder.getAdapterPosition());
            //验证当前被drop掉EditText的View是当前获取焦点的id
            if (idSelectView == R.id.item_update_ed){
                // Focus is cleared on any leaving row while the edit box was the last focused
                // view.
                holder.item_update_ed.clearFocus();
            }
            //验证当前被drop掉EditText的View是获取焦点的etFocusPos值
            if(etFocusPos==holder.getAdapterPosition()){
                // If the row leaving is the focused one, the keyboard is hidden and etFocusPos
                // goes back to -1, so the watcher ignores text changes until a box gains focus
                // again.
                inputMethodManager.hideSoftInputFromWindow(holder.item_update_ed.getWindowToken(), 0);
                etFocusPos = -1;  //隐藏之后置空
            }
        }


        @Override
        public long getItemId(int position) {
            // Item ids are the row positions.
            return position;
        }



        /**
         * Caches the three labels and the edit box of one row view so binding avoids repeated
         * lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView item_current_tv;
            TextView item_current_show;
            TextView item_update_tv;
            EditText item_update_ed;


            public ViewHolder (View viewHolder){
                super(viewHolder);

                item_current_tv = (TextView) viewHolder.findViewById(R.id.item_current_tv);
                item_current_show = (TextView) viewHolder.findViewById(R.id.item_current_show);
                item_update_tv = (TextView) viewHolder.findViewById(R.id.item_update_tv);
                item_update_ed = (EditText) viewHolder.findViewById(R.id.item_update_ed);

            }

        }




    }


    }
