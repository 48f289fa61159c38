package com.example.myapplication;

import android.app.Application;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the one link to the controller: a thread that owns a TCP connection (host and port from
 * res/values) and carries the screens' Modbus RTU frames over it as raw bytes. Screens are keyed
 * by their activityNum: slots 2..5 hold the periodic reads of the screen that set them last, and
 * slot 1 takes one-shot frames (writes), each sent before the next periodic read. A screen gets
 * only the newest reply to each frame that it sent, the frames in the order their replies came.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /** Pause between two frames on the link, and how long a reply may take. */
    private static final int FRAME_GAP_MS = 50;
    private static final int REPLY_TIMEOUT_MS = 1000;

    private final String[] periodic = new String[4];
    private int periodicNum;
    private int nextSlot;
    private final ArrayDeque<Object[]> oneShots = new ArrayDeque<>();
    /** For each screen, the frames it sent and the newest reply to each that it has not taken. */
    private final Map<Integer, LinkedHashMap<String, String>> replies = new HashMap<>();
    private volatile boolean communicate_state = false;

    private int motor_warning_bypass_flag = 0;
    private int dingju_flag = 0;
    /** Opens MainActivity's buttons; nothing sets it. */
    private int administrator_flag = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        String host = getString(R.string.controller_host);
        int port = Integer.parseInt(getString(R.string.controller_port));
        Thread link = new Thread(() -> runLink(host, port), "controller-link");
        link.setDaemon(true);
        link.start();
    }

    public void setSendData1(int num, String frame, boolean flag) {
        synchronized (this) {
            oneShots.add(new Object[]{num, frame});
        }
    }

    public void setSendData2(int num, String frame) {
        setPeriodic(0, num, frame);
    }

    public void setSendData3(int num, String frame) {
        setPeriodic(1, num, frame);
    }

    public void setSendData4(int num, String frame) {
        setPeriodic(2, num, frame);
    }

    public void setSendData5(int num, String frame) {
        setPeriodic(3, num, frame);
    }

    private synchronized void setPeriodic(int slot, int num, String frame) {
        periodicNum = num;
        periodic[slot] = frame;
    }

    /** The next reply for screen num, as upper-case hex of the whole frame, or null. */
    public synchronized String getRecData(int num) {
        LinkedHashMap<String, String> waiting = replies.get(num);
        if (waiting == null || waiting.isEmpty()) {
            return null;
        }
        Iterator<String> oldest = waiting.values().iterator();
        String reply = oldest.next();
        oldest.remove();
        return reply;
    }

    public boolean getCommunicate_state() {
        return communicate_state;
    }

    public int get_motor_warning_bypass_flag() {
        return motor_warning_bypass_flag;
    }

    public void set_motor_warning_bypass_flag(int flag) {
        motor_warning_bypass_flag = flag;
    }

    public void setdingju_flag(int flag) {
        dingju_flag = flag;
    }

    public int get_administrator_flag() {
        return administrator_flag;
    }

    /** The next frame to send and the screen its reply goes to, or null when nothing is set. */
    private synchronized Object[] nextFrame() {
        Object[] shot = oneShots.poll();
        if (shot != null) {
            return shot;
        }
        for (int i = 0; i < periodic.length; i++) {
            String frame = periodic[nextSlot];
            nextSlot = (nextSlot + 1) % periodic.length;
            if (frame != null) {
                return new Object[]{periodicNum, frame};
            }
        }
        return null;
    }

    /** A newer reply to the same frame takes the place of the one still waiting, so each frame gets its turn. */
    private synchronized void deliver(int num, String frame, String reply) {
        LinkedHashMap<String, String> waiting = replies.get(num);
        if (waiting == null) {
            waiting = new LinkedHashMap<>();
            replies.put(num, waiting);
        }
        waiting.put(frame, reply);
    }

    private void runLink(String host, int port) {
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), REPLY_TIMEOUT_MS);
                socket.setSoTimeout(REPLY_TIMEOUT_MS);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                while (true) {
                    Object[] next = nextFrame();
                    if (next != null) {
                        out.write(hexToBytes((String) next[1]));
                        out.flush();
                        String reply = readReply(in);
                        communicate_state = true;
                        deliver((Integer) next[0], (String) next[1], reply);
                    }
                    Thread.sleep(FRAME_GAP_MS);
                }
            } catch (IOException e) {
                communicate_state = false;
                Log.i(TAG, "controller link down: " + e);
            } catch (InterruptedException e) {
                return;
            }
            try {
                Thread.sleep(REPLY_TIMEOUT_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Reads one RTU reply: 03 carries a byte count, an exception (function | 0x80) one code byte. */
    private static String readReply(DataInputStream in) throws IOException {
        byte[] head = new byte[3];
        in.readFully(head);
        int rest;
        if ((head[1] & 0x80) != 0) {
            rest = 2;
        } else if (head[1] == 0x03) {
            rest = (head[2] & 0xFF) + 2;
        } else {
            rest = 5;
        }
        byte[] reply = Arrays.copyOf(head, 3 + rest);
        in.readFully(reply, 3, rest);
        return myfunction.toHex(reply);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
