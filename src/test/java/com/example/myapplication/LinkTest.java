package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The link to the controller, the frames, and the permission check on the home screen. */
public class LinkTest extends StandIn {
    @Test
    public void homeScreenAsksForThePasswordAndSendsItToTheController() throws Exception {
        launch(MainActivity.class, null);
        waitFor(() -> dialog() != null, 5000);
        assertEquals("请输入权限解锁密码", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // Text without a hex digit sends nothing.
        editBox(dialog().getWindow().getDecorView()).setText("xyz");
        confirm();
        run(1000);
        assertEquals(0, read(2000));

        editBox(dialog().getWindow().getDecorView()).setText("12-34 56 78");
        confirm();
        waitFor(() -> read(2000) == 0x5678 && read(2001) == 0x1234, 5000);
        // The stand-in grants nothing: after its 3 s wait the screen reports the refusal.
        waitFor(() -> "密码输入错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNotNull(dialog());

        // Over 16 hex digits: only the low 32 bits count.
        editBox(dialog().getWindow().getDecorView()).setText("ffffffffffffffff9abcdef0");
        confirm();
        waitFor(() -> read(2000) == 0xDEF0 && read(2001) == 0x9ABC, 5000);
    }

    @Test
    public void aClosedHomeScreenShowsNoDialog() throws Exception {
        MainActivity home = launch(MainActivity.class, null);
        waitFor(() -> dialog() != null, 5000);
        controller(home).pause().stop().destroy();
        assertNull(dialog());
        // A state reply the worker posted before it stopped: no permission, so it asks for the dialog.
        home.MyHandler.sendMessage(Message.obtain(home.MyHandler, 1, "010312" + "0000".repeat(9) + "0000"));
        run(500);
        assertNull(dialog());
    }

    @Test
    public void framesCarryTheirCrcLowByteFirst() {
        myfunction mf = new myfunction();
        assertEquals("01030000000985CC", mf.read_multi_reg(0, 9));
        assertEquals("010603E9000199BA", mf.write_single_reg(1001, 1));
        assertEquals("010600CBFFFE", mf.write_single_reg(203, -2).substring(0, 12));
    }

    @Test
    public void aScreenThatPausesTakesTheNewestReply() throws Exception {
        write(611, 1);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setSendData2(11, new myfunction().read_multi_reg(611, 1));
        waitFor(() -> app.getRecData(11) != null, 5000);
        // The screen takes nothing while the link goes on reading; then the register changes.
        run(2000);
        write(611, 2);
        run(1000);
        assertEquals("0103020002", app.getRecData(11).substring(0, 10));
    }

    @Test
    public void linkGoesDownWhenTheControllerStops() throws Exception {
        MainActivity_shoudong screen = launch(MainActivity_shoudong.class, null);
        ImageView led = screen.findViewById(R.id.ljzs_led_imag);
        waitFor(() -> drawable(led) == R.drawable.led_green, 5000);
        StandIn.stop();
        try {
            waitFor(() -> drawable(led) == R.drawable.led_red, 5000);
        } finally {
            StandIn.start();
        }
        waitFor(() -> drawable(led) == R.drawable.led_green, 10000);
    }
}
