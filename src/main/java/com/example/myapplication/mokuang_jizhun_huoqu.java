/*
 * Shows two register values that are read through the shared MyApplication exchange, sends a fixed
 * capture command, and writes an edited value back to register 100. initSendReq queues the read
 * requests, and MySubThread polls every 20 ms for replies addressed to this screen. Each reply is
 * handed to MyHandler on the main thread, which passes replies starting with "0103" to
 * read_req_response_chuli, where the reply length selects the display to update. Text edits are
 * debounced for 1500 ms through mRunnable and mSendHandler before the write is queued. thread_flag
 * is volatile because the polling thread and the UI thread share it.
 */
package com.example.myapplication;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class mokuang_jizhun_huoqu extends AppCompatActivity {
    private MySubThread myThread;
    private Button mokuang_buhuo_btn;
    private Button mokuang_buhuo_back_btn;
    private EditText mokuang_user_ed;
    private TextView mokuang_current_show_tv;
    private TextView mokuang_save_show_tv;

    private String tv1_content,tv2_content;
    myfunction mf = new myfunction();
    private int inputIndex = 1;
    private volatile boolean thread_flag = true;//线程结束标志
    /**
     * This key goes with every request and poll, so the application returns only the replies meant
     * for this screen.
     */
    private int activityNum = 4;//代表当前界面的标识

    private String ed1_str;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mokuang_jizhun_buhuo);
        mokuang_buhuo_btn = findViewById(R.id.mokuang_activity_jzbh_btn);
        mokuang_buhuo_back_btn = findViewById(R.id.mokuang_activity_back_btn);
        mokuang_user_ed = findViewById(R.id.mokuang_setting_ed);

        mokuang_current_show_tv = findViewById(R.id.mokuang_current_show);
        mokuang_save_show_tv = findViewById(R.id.mokuang_save_show);

        mokuang_buhuo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queues a write of value 1 to register 1017.
                String send_buhuo_str = new myfunction().write_single_reg(1017,1);
                ((MyApplication)getApplication()).setSendData1(activityNum,send_buhuo_str,true);
            }
        });

        mokuang_buhuo_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Clearing the flag ends the polling loop once its current 20 ms sleep finishes.
                thread_flag = false;
            }
        });


        mokuang_user_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputIndex = 1;
                // Removing the pending runnable before posting again means only the last edit in a
                // burst is sent. For example, typing "1", "2" and "3" half a second apart sends
                // once, 1.5 s after the "3".
                mSendHandler.removeCallbacks(mRunnable);
                mSendHandler.postDelayed(mRunnable, 1500);
                ed1_str = s.toString();
            }
        });


        initSendReq();
        myThread = new MySubThread();
        myThread.start();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initSendReq();
    }

    /**
     * Asks for 24 registers from address 10 and 2 registers from address 100. The two replies
     * differ in length, and read_req_response_chuli uses that length to tell them apart.
     */
    private void initSendReq(){
        thread_flag = true;//线程结束标志
        Log.i("initSendReq","initSendReq: jizhun buhuo 模框基准捕获界面初始向application请求的数据");
        String send_str3 = mf.read_multi_reg(10,24);
        ((MyApplication)getApplication()).setSendData2(activityNum,send_str3);
        String send_str6 = mf.read_multi_reg(100,2);
        ((MyApplication)getApplication()).setSendData3(activityNum,send_str6);

    }
    /**
     * A 106-character reply fits 24 registers: 6 header hex characters, 96 data characters and 4
     * trailing characters. An 18-character reply fits 2 registers. Offset 6 skips the header, so
     * the first register is read as 4 hex digits. For example, "010304" followed by "0064" gives
     * 100.
     */
    private void read_req_response_chuli(String str){
        int temp=0;
        int len = str.length();
        if(len == 106){
            Log.i("dingju fragment","receive data is :  "+str);
            int addr = 6;
            String res1 = str.substring(addr,addr+4);
            temp = Integer.parseInt(res1,16);
            tv1_content = Integer.toString(temp);
            mokuang_current_show_tv.setText(Integer.toString(temp));

        } else if (len == 18) {

            int addr = 6;
            String res1 = str.substring(addr,addr+4);
            temp = Integer.parseInt(res1,16);
            tv2_content = Integer.toString(temp);
            mokuang_save_show_tv.setText(Integer.toString(temp));
        }
    }

    class MySubThread extends Thread {
        private String data_in1;
        /**
         * This is captured when the thread object is built in onCreate, before the thread starts.
         */
        private MyApplication app_sub = (MyApplication)getApplication();
        public void run() {
            while(thread_flag) {
                try {
                    sleep(20);
                    // A null result means no reply is waiting, so nothing is posted in that cycle.
                    data_in1 = app_sub.getRecData(activityNum);
                    if(data_in1!= null) {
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

        thread_flag = false;
    }
    /**
     * Bound to the main looper, so replies from the polling thread update the TextViews on the UI
     * thread.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The length check keeps substring(0, 4) in range.
                if(msg.obj.toString().length()>4) {
                    String addr_str = msg.obj.toString().substring(0, 4);

                    if (addr_str.equals("0103")) {//接收到读取寄存器的返回消息
                        read_req_response_chuli(msg.obj.toString());

                    }
                }
            }
        }
    };

    private Handler mSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No write is made until register 100 has been read once, because the empty-field case
            // below needs tv2_content.
            if (msg.what == 1 && tv2_content != null) {
                int addr_cmd = 100;
                int addr_data;
                // An empty field re-sends the value last read from register 100 (tv2_content).
                if (!(mokuang_user_ed.getText().toString().isEmpty())) {
                    addr_data = Integer.parseInt(ed1_str, 10);
                } else {
                    addr_data = Integer.parseInt(tv2_content, 10);
                }
                Log.i("edittext changed", "edittext has changed: addr_cmd is :" + addr_cmd + "  and addr_data is : " + addr_data);
                // Writes to register 100, the same register that fills mokuang_save_show_tv when
                // it is read.
                String send_data = mf.write_single_reg(addr_cmd, addr_data);
                Log.i("edittext changed", "send message is  :" + send_data);
                ((MyApplication) getApplication()).setSendData1(activityNum, send_data, true);
            }
        }
    };
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends message 1 so the write runs in mSendHandler rather than in the runnable
            // itself.
            if(inputIndex == 1) {
                mSendHandler.sendEmptyMessage(1);
            }
        }
    };
}
