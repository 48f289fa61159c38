package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: runs stubs/ControllerStub.java as its own process and talks Modbus to it. */
public class StandIn {
    /** The port in res/values (controller_port). */
    static final int PORT = 5020;
    private static Process process;

    static void start() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/ControllerStub.java", Integer.toString(PORT))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    private static String exchange(String frame) {
        try (Socket s = new Socket("127.0.0.1", PORT)) {
            s.setSoTimeout(2000);
            OutputStream out = s.getOutputStream();
            byte[] b = new byte[frame.length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
            out.write(b);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[3];
            in.readFully(head);
            byte[] rest = new byte[head[1] == 3 ? (head[2] & 0xFF) + 2 : (head[1] & 0x80) != 0 ? 2 : 5];
            in.readFully(rest);
            StringBuilder sb = new StringBuilder();
            for (byte x : head) sb.append(String.format("%02X", x));
            for (byte x : rest) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static void write(int reg, int value) {
        exchange(new myfunction().write_single_reg(reg, value));
    }

    /** The register's value, unsigned. */
    static int read(int reg) {
        return Integer.parseInt(exchange(new myfunction().read_multi_reg(reg, 1)).substring(6, 10), 16);
    }

    /** Lets the app's threads and the main looper run until cond holds; fails after ms. */
    static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + ms + " ms");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the app run for ms. */
    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    /** The dialog shown last, if it is still showing. */
    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (AlertDialog) d : null;
    }

    static String message(Dialog d) {
        TextView t = d.findViewById(android.R.id.message);
        return t.getText().toString();
    }

    /** Presses 确认 on the dialog on top. */
    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first edit box under v (a dialog's own box has no id). */
    static EditText editBox(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editBox(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The drawable resource an image view shows. */
    static int drawable(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
