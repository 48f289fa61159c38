package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

public class SoftPermissionTest extends StandIn {
    @Test
    public void showsNoPermissionAndSendsThePasswordWithoutPassingTheCheck() throws Exception {
        MainActivity home = launch(MainActivity.class, null);
        home.findViewById(R.id.soft_permission_btn).performClick();
        soft_permission_activity screen = next(home, soft_permission_activity.class);
        TextView state = screen.findViewById(R.id.my_permission_tv);
        waitFor(() -> state.getText().toString().equals("无使用权限"), 5000);
        assertEquals("0", ((TextView) screen.findViewById(R.id.my_left_num_tv)).getText().toString());
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.myapp_version_tv)).getText().toString());

        ((EditText) screen.findViewById(R.id.password_ed)).setText("abcdef12");
        screen.findViewById(R.id.password_editin_ok_btn).performClick();
        // "abcdef12" is split into 16-bit halves: the last four hex digits, 0xEF12, go to 2000 and
        // the first four, 0xABCD, go to 2001.
        waitFor(() -> read(2000) == 0xEF12 && read(2001) == 0xABCD, 5000);
        // One more second lets any reply reach the screen before the state is checked again.
        run(1000);
        assertEquals("无使用权限", state.getText().toString());

        screen.findViewById(R.id.password_editin_cancel_btn).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
