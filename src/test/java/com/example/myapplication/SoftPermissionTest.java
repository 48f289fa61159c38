package com.example.myapplication;

import static com.example.myapplication.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftPermissionTest {
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        StandIn.stop();
    }

    @Test
    public void showsNoPermissionAndSendsThePasswordWithoutPassingTheCheck() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.soft_permission_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        soft_permission_activity screen = Robolectric.buildActivity(soft_permission_activity.class, intent).setup().get();
        TextView state = screen.findViewById(R.id.my_permission_tv);
        waitFor(() -> state.getText().toString().equals("无使用权限"), 5000);
        assertEquals("0", ((TextView) screen.findViewById(R.id.my_left_num_tv)).getText().toString());
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.myapp_version_tv)).getText().toString());

        ((EditText) screen.findViewById(R.id.password_ed)).setText("abcdef12");
        screen.findViewById(R.id.password_editin_ok_btn).performClick();
        waitFor(() -> read(2000) == 0xEF12 && read(2001) == 0xABCD, 5000);
        run(1000);
        assertEquals("无使用权限", state.getText().toString());

        screen.findViewById(R.id.password_editin_cancel_btn).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
