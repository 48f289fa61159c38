/*
 * Shows four register values read back from a device, lets the user type new ones, and sends each
 * change as a single-register write to registers 200 to 203. On start the fragment queues one read
 * of four registers from 200 through MyApplication. MyThread polls the application's receive slot
 * every 20 ms and hands replies to MyHandler on the main thread, which parses read replies into
 * tv1 to tv4 and the tvN_content strings. Typing in a box is debounced through mRunnable and
 * mHandler, which build the write frame with myfunction and queue it with setSendData1. A confirm
 * button stores a mode number from 1 to 3 in MyApplication through setdingju_flag.
 */
package com.example.myapplication;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Fragment for this screen; its views are found through the activity, so they exist only after
 * onActivityCreated runs.
 */
public class dingju_fragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Display fields for the four values last read back from registers 200 to 203, in that order.
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    /**
     * Input boxes matching tv1 to tv4; edits in each box are written to the register in the same
     * position.
     */
    EditText ed1;
    EditText ed2;
    EditText ed3;
    EditText ed4;

    TextView tv_cheti;
    /**
     * Id of the checked radio button; it is 0 until the user checks one, and the confirm button
     * then takes mode 1.
     */
    int radio_button_id;
    /**
     * Decimal text of the last values read back; they stay null until a read reply of the expected
     * length arrives, and while one is null mHandler skips the matching write.
     */
    String tv1_content = null;
    String tv2_content = null;
    String tv3_content = null;
    String tv4_content = null;
    /**
     * Filled on confirm with the box text, or with the last read value when the box is empty.
     */
    String ed1_send_str = null;
    String ed2_send_str = null;
    String ed3_send_str = null;
    String ed4_send_str = null;
    int zcdingju_int;
    int fcdingju_int;
    int zfdingju_int;
    /**
     * Latest text of each box, saved by its watcher and read by mHandler when the write goes out.
     */
    private String ed1_str;
    private String ed2_str;
    private String ed3_str;
    private String ed4_str;
    /**
     * Builds the request strings for register reads and writes.
     */
    private myfunction mf1;
    private String sendDataToApp_str;
    private int cmd_addr;
    private int cmd_data;
    /**
     * Mode chosen on confirm: 1, 2 or 3, passed to MyApplication.
     */
    int select_id;
    private ICallBack icallback;
    private MyThread myThread;
    /**
     * Which box, 1 to 4, has a write pending in mRunnable; 0 means none is pending.
     */
    private int inputIndex = 0;

    public dingju_fragment() {
        // Required empty public constructor
    }

    public void seticallback(ICallBack iCallBack)
    {
        this.icallback=iCallBack;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment dingju_fragment.
     */
    public static dingju_fragment newInstance(String param1, String param2) {
        dingju_fragment fragment = new dingju_fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout; the views are looked up later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dingju_fragment, container, false);
    }

    /**
     * Steps run in this order: views are looked up, mf1 is created, listeners are attached, then
     * initSendReq queues the first read and MyThread starts polling for its reply. mf1 must exist
     * before initSendReq runs and before any watcher fires.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Opens MainActivity_shoudong as a new activity.
        Button btn_fh = getActivity().findViewById(R.id.dj_djfh_btn);
        btn_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到手动界面
                Intent intent =new Intent(getActivity(),MainActivity_shoudong.class);
                startActivity(intent);
                Log.i("dingju jiemian", "onClick: ");
            }

        });

        ed1 =(EditText)getActivity().findViewById(R.id.dj_zc_single_juli_et);
        ed2 =(EditText)getActivity().findViewById(R.id.dj_fc_single_juli_et);
        ed3 =(EditText)getActivity().findViewById(R.id.dj_boss_juli_et);
        ed4 =(EditText)getActivity().findViewById(R.id.dj_tuigan_et);

        tv_cheti=getActivity().findViewById(R.id.dingju_cheti_select);
         tv1 =(TextView) getActivity().findViewById(R.id.dingju_zhuche_show);
         tv2 =(TextView) getActivity().findViewById(R.id.dingju_fuche_show);
         tv3 =(TextView) getActivity().findViewById(R.id.dingju_zhufu_show);
         tv4 =(TextView) getActivity().findViewById(R.id.dingju_tuigan_show);

        mf1 = new myfunction();

        // Only records the checked id; nothing is applied until the confirm button is pressed.
        RadioGroup rg1=getActivity().findViewById(R.id.radioGroup_1);
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
               radio_button_id= radioGroup.getCheckedRadioButtonId();
            }
        });

        Button btn2 =(Button)getActivity().findViewById(R.id.dj_djqr_btn);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //将选择的标志位通知应用程序
                if(radio_button_id == R.id.radio_button1) {
                    select_id=1;
                    tv_cheti.setText("主车单独移动");
                }else if(radio_button_id == R.id.radio_button2) {
                    select_id=2;
                    tv_cheti.setText("副车单独移动");
                }else if(radio_button_id == R.id.radio_button3) {
                    select_id=3;
                    tv_cheti.setText("主副联动移动");
                }else {
                    select_id=1;
                    tv_cheti.setText("主车单独移动");
                }
                // For each box, empty text falls back to the last read value, which is null before
                // any read reply.
                if(!ed1.getText().toString().isEmpty()) {
                    ed1_send_str = ed1.getText().toString();
                }else {
                    ed1_send_str = tv1_content;
                }
                if(!ed2.getText().toString().isEmpty()) {
                    ed2_send_str = ed2.getText().toString();
                }else {
                    ed2_send_str = tv2_content;
                }
                if(!ed3.getText().toString().isEmpty()) {
                    ed3_send_str = ed3.getText().toString();
                }else {
                    ed3_send_str = tv3_content;
                }
                if(!ed4.getText().toString().isEmpty()) {
                    ed4_send_str = ed4.getText().toString();
                    Log.i("dingju fragment", "22222222222222222222222: ");
                }else {
                    Log.i("dingju fragment", "1111111111111111111111111111111: ");
                    ed4_send_str = tv4_content ;
                }

                Log.i("dingju fragment", "ed1 tv1_content is :  " + tv1_content );
                Log.i("dingju fragment", "ed2 tv2_content is :  " + tv2_content );
                Log.i("dingju fragment", "ed3 tv3_content is :  " + tv3_content );
                Log.i("dingju fragment", "ed4 tv4_content is :  " + tv4_content );
                Log.i("dingju fragment", "ed1 send str is :  " + ed1_send_str );
                Log.i("dingju fragment", "ed2 send str is :  " + ed2_send_str );
                Log.i("dingju fragment", "ed3 send str is :  " + ed3_send_str );
                Log.i("dingju fragment", "ed4 send str is :  " + ed4_send_str );

                ((MyApplication) getActivity().getApplication()).setdingju_flag(select_id);
            }
        });

        ed1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // All four boxes share one runnable, a 1.5 s debounce. If a second box is edited
                // before the delay ends, the first box's register is written at once.
                if (inputIndex != 1) mRunnable.run();
                inputIndex = 1;
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,1500);
                // Saving the text after posting is still in time, because sendEmptyMessage only
                // queues the message and the handler reads ed1_str after this callback returns.
                ed1_str = editable.toString();
            }
        });

        ed2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Same debounce as ed1, for register 201; an edit here first flushes a pending
                // write from another box.
                if (inputIndex != 2) mRunnable.run();
                inputIndex = 2;
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,1500);
                ed2_str = editable.toString();
            }
        });

        ed3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Same debounce, for register 202.
                if (inputIndex != 3) mRunnable.run();
                inputIndex = 3;
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,1500);
                ed3_str = editable.toString();
            }
        });

        ed4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Same debounce, for register 203.
                if (inputIndex != 4) mRunnable.run();
                inputIndex = 4;
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,1500);
                ed4_str = editable.toString();
            }
        });

        // Queues the first read so that tv1 to tv4 and tvN_content get values; until that reply
        // arrives, edits are not written.
        initSendReq();

        //开始查询声明处理子线程
        myThread =new MyThread();
        myThread.start();


    }

    /**
     * Builds a read of four registers starting at 200 and places it in send slot 1 of
     * MyApplication; the reply comes back through receive slot 1, which MyThread polls.
     */
    private void initSendReq()
    {
        String str1;
        str1 = mf1.read_multi_reg(200,4);
            ((MyApplication) getActivity().getApplication()).setSendData3(1,str1);
    }

    /**
     * Turns message number 1 to 4 into a write of that box's value to register 199 plus the
     * number. The value is the saved box text, or the last read value when the box is now empty,
     * so clearing a box writes back the device's own value. Nothing is sent while the matching
     * tvN_content is null. The handler uses the looper of the thread that builds the fragment.
     */
    private android.os.Handler mHandler = new android.os.Handler(){
        // These shadow the fragment's fields of the same names; only this handler uses them.
        int cmd_addr;
        int cmd_data;
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                if (tv1_content != null) {
                    // Example: with tv1_content "100" and "250" typed in the box, cmd_data is 250
                    // for register 200; with the box cleared it is 100.
                    String input_str = tv1_content;
                    if(!ed1.getText().toString().isEmpty()) {
                        input_str = ed1_str;
                    }

                    cmd_addr = 200;
                    // The text must be a decimal integer. The box's inputType and maxLength
                    // keep out "-", "12.5" and values beyond int range, which parseInt rejects.
                    cmd_data =Integer.parseInt(input_str,10);//将文本转换为int类型

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    // The frame is queued in send slot 1, the same slot the first read used.
                    sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);//要发送到应用层的
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getActivity().getApplication()).setSendData1(1,sendDataToApp_str,true);

                }
            } else if(msg.what == 2) {

                if (tv2_content != null) {
                    String input_str = tv2_content;
                    if(!ed2.getText().toString().isEmpty()) {
                        input_str = ed2_str;
                    }


                    cmd_addr = 201;

                    cmd_data =Integer.parseInt(input_str,10);//将文本转换为int类型

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);//要发送到应用层的
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getActivity().getApplication()).setSendData1(1, sendDataToApp_str, true);

                }

            } else if(msg.what == 3) {

                if (tv3_content != null) {
                    String input_str = tv3_content;
                    if(!ed3.getText().toString().isEmpty()) {
                        input_str = ed3_str;
                    }


                    cmd_addr = 202;

                    cmd_data =Integer.parseInt(input_str,10);//将文本转换为int类型

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);//要发送到应用层的
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getActivity().getApplication()).setSendData1(1, sendDataToApp_str,true);

                }

            } else if(msg.what == 4) {

                if (tv4_content != null) {
                    String input_str = tv4_content;
                    if(!ed4.getText().toString().isEmpty()) {
                        input_str = ed4_str;
                    }


                    cmd_addr = 203;

                    cmd_data =Integer.parseInt(input_str,10);//将文本转换为int类型

                    Log.i("edittext changed", "edittext has changed: addr_cmd is :"+cmd_addr+"  and addr_data is : "+cmd_data);
                    sendDataToApp_str =mf1.write_single_reg(cmd_addr,cmd_data);//要发送到应用层的
                    Log.i("edittext changed", "send message is  :"+sendDataToApp_str);
                    ((MyApplication) getActivity().getApplication()).setSendData1(1, sendDataToApp_str,true);

                }

            }
        }
    };

    /**
     * Sends the message for the box named in inputIndex; for 0 or any other value it sends
     * nothing. Watchers run it directly when another box is edited, and mHandler runs it after the
     * 1.5 s delay.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            switch (inputIndex) {
                case 1 : mHandler.sendEmptyMessage(1);
                    break;
                case 2 : mHandler.sendEmptyMessage(2);
                    break;
                case 3 : mHandler.sendEmptyMessage(3);
                    break;
                case 4 : mHandler.sendEmptyMessage(4);
                    break;
            }
            // Sent: a box edited next does not send this one again.
            inputIndex = 0;
        }
    };


    /**
     * The polling thread and any pending write end with the view: the next onActivityCreated
     * starts a new thread, and a write that ran later would find no activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        myThread.interrupt();
        // Passing null removes every pending runnable and message, including a debounced write not
        // yet sent.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Polls application receive slot 1 every 20 ms and forwards any non-null reply to MyHandler.
     * app_sub is read when the thread object is built, so the thread must be constructed while the
     * fragment is attached. The loop ends when onDestroyView interrupts the thread.
     */
    class MyThread extends  Thread {
        MyApplication app_sub=(MyApplication) getActivity().getApplication();
        private String data_in1;
        public void run() {
            while (true) {//执行循环操作
                try {
                    sleep(20);//挂起操作
                    // getRecData(1) returning null means no reply is waiting; only non-null
                    // replies are posted.
                    data_in1=app_sub.getRecData(1);//获取数据
                    if (data_in1 != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = data_in1;
                        MyHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Runs on the main looper, so the parsers below may update the TextViews. Replies are routed
     * by their first four characters, and replies of four characters or fewer are dropped.
     */
    Handler MyHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 1)//处理数据
            {
                String my_fragment_data_str=msg.obj.toString();
                Log.i("my fragment", "my fragment data from application is : "+ my_fragment_data_str + "   length is : " + my_fragment_data_str.length());
                if(my_fragment_data_str.length()>4) {
                    String str_cmd_fun = msg.obj.toString().substring(0, 4);
                    // Read reply: parsed into the four displays.
                    if (str_cmd_fun.equals("0103")) {
                        read_req_response_chuli(msg.obj.toString());
                    } else if (str_cmd_fun.equals("0106")) {
                        // Single-register write reply.
                        write_single_reg_req_response_chuli(msg.obj.toString());
                    } else if (str_cmd_fun.equals("0110")) {

                    }
                }
            }
        }
    };

    /**
     * Accepts only 26-character read replies. Characters 6 to 22 hold four 4-digit hex values, one
     * for each register from 200 to 203; the first six and last four characters are not used here.
     * Example: the slice "00FA" at 6 to 10 gives 250, stored as "250" in tv1_content and shown in
     * tv1. A reply of any other length leaves the displays and tvN_content unchanged.
     */
    private void read_req_response_chuli(String data_in1)
    {
        int data_plc;
        String str1;
        if(data_in1.length()==26) {//判断数据长度
            Log.i("dingju fragment" ,"receive data is :  " +data_in1);

            str1 = data_in1.substring(6, 10);
            data_plc = Integer.parseInt(str1, 16);
            tv1_content=Integer.toString(data_plc);
            tv1.setText(Integer.toString(data_plc));

            str1 = data_in1.substring(10, 14);
            data_plc = Integer.parseInt(str1, 16);
            tv2_content=Integer.toString(data_plc);
            tv2.setText(Integer.toString(data_plc));

            str1 = data_in1.substring(14, 18);
            data_plc = Integer.parseInt(str1, 16);
            tv3_content=Integer.toString(data_plc);
            tv3.setText(Integer.toString(data_plc));

            str1 = data_in1.substring(18, 22);
            data_plc = Integer.parseInt(str1, 16);
            tv4_content=Integer.toString(data_plc);
            tv4.setText(Integer.toString(data_plc));
        }
    }

    /**
     * Accepts only 16-character write replies, and reads the register address from characters 4 to
     * 8 and the value from characters 8 to 12 as hex; for example, "00C8" gives address 200.
     */
    private void write_single_reg_req_response_chuli(String data_in1)
    {
        int addr_data, data_plc;
        String addr_str, data_str;
        if(data_in1.length() == 16) {//判断数据长度
            addr_str = data_in1.substring(4, 8);
            data_str = data_in1.substring(8, 12);

            addr_data = Integer.parseInt(addr_str, 16);
            data_plc = Integer.parseInt(data_str, 16);
        }
    }


}
