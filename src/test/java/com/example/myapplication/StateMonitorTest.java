/*
 * Seeds state registers 0 to 3, opens the state monitor from the manual screen, and checks that
 * each register shows as four-digit hex. It also checks that each of the 16 bit LEDs per register
 * is red when its bit is 1 and green when it is 0.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class StateMonitorTest extends StandIn {
    @Test
    public void showsTheStateRegistersAndLightsTheirSetBits() throws Exception {
        int[] values = {0x8001, 0x00F0, 0x1234, 0xFFFF};
        for (int reg = 0; reg < 4; reg++) write(reg, values[reg]);
        MainActivity_shoudong manual = launch(MainActivity_shoudong.class, null);
        manual.findViewById(R.id.ztjs_btn).performClick();
        gss_state_monitor monitor = next(manual, gss_state_monitor.class);

        TextView gss3 = monitor.findViewById(R.id.gss3_show);
        // The test waits on the last seeded register before the checks below read all four.
        waitFor(() -> gss3.getText().toString().equals("0xFFFF"), 5000);
        for (int reg = 0; reg < 4; reg++) {
            assertEquals(String.format("0x%04X", values[reg]),
                    ((TextView) monitor.findViewById(monitor.getResources().getIdentifier("gss" + reg + "_show", "id", monitor.getPackageName()))).getText().toString());
            for (int bit = 0; bit < 16; bit++) {
                ImageView led = monitor.findViewById(monitor.getResources().getIdentifier("gss" + reg + "_bit" + bit + "_imag", "id", monitor.getPackageName()));
                // For 0x8001, only bits 0 and 15 are red; for 0x00F0, bits 4 to 7 are red.
                assertEquals("register " + reg + " bit " + bit, (values[reg] >> bit & 1) == 1 ? R.drawable.led_red : R.drawable.led_green, drawable(led));
            }
        }
        monitor.findViewById(R.id.state_monitor_back_btn).performClick();
        assertTrue(monitor.isFinishing());
    }
}
