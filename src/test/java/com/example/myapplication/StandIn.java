package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: runs stubs/ControllerStub.java as its own process for each test class,
 * talks Modbus to it, and closes the screens a test opened (their polling threads end).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {
    /** The port in res/values (controller_port). */
    static final int PORT = 5020;
    private static Process process;

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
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

    @AfterClass
    public static void stop() throws Exception {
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
            int rest = head[1] == 3 ? (head[2] & 0xFF) + 2 : (head[1] & 0x80) != 0 ? 2 : 5;
            byte[] reply = java.util.Arrays.copyOf(head, 3 + rest);
            in.readFully(reply, 3, rest);
            return myfunction.toHex(reply);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static void write(int reg, int value) {
        exchange(new myfunction().write_single_reg(reg, value));
    }

    /** Starts a screen as the app does (intent may be null). */
    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Starts the screen that the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(expected.getName())) throw new AssertionError(intent);
        return launch(expected, intent);
    }

    /** The controller of a screen that launch() or next() started, to drive its lifecycle. */
    static ActivityController<?> controller(Activity screen) {
        for (ActivityController<?> c : opened) if (c.get() == screen) return c;
        throw new AssertionError(screen);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        opened.clear();
    }

    /** Writes 0 to registers from..to (7 and 8 are refused and stay 0). */
    static void clear(int from, int to) {
        for (int reg = from; reg <= to; reg++) write(reg, 0);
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

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int image(Activity screen, int id) {
        return drawable(screen.findViewById(id));
    }

    /** The drawable resource an image view shows, 0 for none. */
    static int drawable(ImageView v) {
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
