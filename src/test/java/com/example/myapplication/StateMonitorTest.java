package com.example.myapplication;

import static com.example.myapplication.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateMonitorTest {
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        StandIn.stop();
    }

    @Test
    public void showsTheStateRegistersAndLightsTheirSetBits() throws Exception {
        int[] values = {0x8001, 0x00F0, 0x1234, 0xFFFF};
        for (int reg = 0; reg < 4; reg++) write(reg, values[reg]);
        MainActivity_shoudong manual = Robolectric.buildActivity(MainActivity_shoudong.class).setup().get();
        manual.findViewById(R.id.ztjs_btn).performClick();
        Intent intent = shadowOf(manual).getNextStartedActivity();
        assertEquals(gss_state_monitor.class.getName(), intent.getComponent().getClassName());
        gss_state_monitor monitor = Robolectric.buildActivity(gss_state_monitor.class, intent).setup().get();

        TextView gss3 = monitor.findViewById(R.id.gss3_show);
        waitFor(() -> gss3.getText().toString().equals("0xFFFF"), 5000);
        for (int reg = 0; reg < 4; reg++) {
            assertEquals(String.format("0x%04X", values[reg]),
                    ((TextView) monitor.findViewById(monitor.getResources().getIdentifier("gss" + reg + "_show", "id", monitor.getPackageName()))).getText().toString());
            for (int bit = 0; bit < 16; bit++) {
                ImageView led = monitor.findViewById(monitor.getResources().getIdentifier("gss" + reg + "_bit" + bit + "_imag", "id", monitor.getPackageName()));
                assertEquals("register " + reg + " bit " + bit, (values[reg] >> bit & 1) == 1 ? R.drawable.led_red : R.drawable.led_green, drawable(led));
            }
        }
        monitor.findViewById(R.id.state_monitor_back_btn).performClick();
        assertTrue(monitor.isFinishing());
    }
}
