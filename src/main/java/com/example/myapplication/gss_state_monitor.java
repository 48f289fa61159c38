/*
 * Shows the controller's registers 0-3 as hex values and as per-bit LEDs. initSendReq puts one
 * read frame into all four periodic slots of MyApplication under activityNum 5. MySubThread polls
 * getRecData(5) every 20 ms and posts each reply to MyHandler on the main looper, which passes
 * replies starting "0103" to read_state_pro. thread_flag is shared by the UI and the worker: the
 * back button and onDestroy clear it, and initSendReq sets it.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * State monitor: reads the four global state registers 0-3 and shows each value, and each of its
 * 16 bits as an LED (led_red set, led_green clear).
 */
public class gss_state_monitor extends AppCompatActivity {
    private MySubThread myThread;
    private final TextView[] gss_show = new TextView[4];
    private final ImageView[][] gss_bit_imag = new ImageView[4][16];
    private myfunction mf = new myfunction();
    private boolean thread_flag = true;//线程结束标志
    /**
     * MyApplication files replies under this key, and setting the periodic slots makes it the key
     * for every periodic reply until another screen sets them.
     */
    private int activityNum = 5;//代表当前界面的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.state_monitor_new);
        for (int reg = 0; reg < 4; reg++) {
            gss_show[reg] = findViewById(getResources().getIdentifier("gss" + reg + "_show", "id", getPackageName()));
            for (int bit = 0; bit < 16; bit++) {
                // Ids are looked up by name; for example, register 2, bit 15 gives
                // "gss2_bit15_imag".
                gss_bit_imag[reg][bit] = findViewById(getResources().getIdentifier(
                        "gss" + reg + "_bit" + bit + "_imag", "id", getPackageName()));
            }
        }
        Button back = findViewById(R.id.state_monitor_back_btn);
        back.setOnClickListener(v -> {
            finish();
            thread_flag = false;
        });

        initSendReq();
        myThread = new MySubThread();
        myThread.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen may have replaced the periodic frames while this one was stopped, so they
        // are set again on return.
        initSendReq();
    }

    private void initSendReq() {
        thread_flag = true;
        // Function 03 from address 0, count 4; with the same frame in every slot, each round-robin
        // turn reads the same registers.
        String t = mf.read_multi_reg(0, 4);
        ((MyApplication) getApplication()).setSendData2(activityNum, t);
        ((MyApplication) getApplication()).setSendData3(activityNum, t);
        ((MyApplication) getApplication()).setSendData4(activityNum, t);
        ((MyApplication) getApplication()).setSendData5(activityNum, t);
    }

    /** A 4-register reply is 26 hex characters: 6 header, 16 data, 4 CRC. */
    private void read_state_pro(String data_str) {
        // Exception replies (10 characters) and replies of any other length are dropped.
        if (data_str.length() != 26) {
            return;
        }
        for (int reg = 0; reg < 4; reg++) {
            // Register reg sits at characters 6+4*reg to 10+4*reg; for example, register 1 is at
            // 10..14.
            int value = Integer.parseInt(data_str.substring(6 + 4 * reg, 10 + 4 * reg), 16);
            gss_show[reg].setText(String.format("0x%04X", value));
            for (int bit = 0; bit < 16; bit++) {
                // For value 0x0005, bits 0 and 2 show led_red and the other 14 show led_green.
                gss_bit_imag[reg][bit].setImageResource((value & (1 << bit)) != 0 ? R.drawable.led_red : R.drawable.led_green);
            }
        }
    }

    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Exception replies begin "0183" and are filtered out here.
            if (msg.what == 1 && msg.obj.toString().startsWith("0103")) {
                read_state_pro(msg.obj.toString());
            }
        }
    };

    class MySubThread extends Thread {
        private String data_in1;
        private MyApplication app_sub = (MyApplication) getApplication();

        public void run() {
            while (thread_flag) {
                try {
                    sleep(20);
                    // MyApplication keeps only the newest reply per frame, and all four slots
                    // carry one frame, so at most one reply waits here at a time.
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
        thread_flag = false;
    }
}
