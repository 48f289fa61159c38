/*
 * Robolectric tests of the automatic-mode screen, MainActivity_zidong, built on StandIn's helpers.
 * Each test sets controller registers with write and launches the screen. It then uses waitFor to
 * poll views, dialogs or read(register) until a condition holds or the time runs out.
 * clearRegisters runs before each test so that values written by an earlier one do not carry over.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The automatic mode screen. */
public class AutoScreenTest extends StandIn {
    private MainActivity_zidong screen;

    @Before
    public void clearRegisters() {
        clear(0, 6);
        clear(10, 33);
        clear(50, 51);
        clear(1000, 1025);
    }

    private void open() {
        screen = launch(MainActivity_zidong.class, null);
    }


    @Test
    public void showsTheControllerRegisters() throws Exception {
        write(3, 0x10);
        write(5, 22);
        write(6, 10);
        write(10, 4321);
        write(11, 0x2);
        write(12, 0xFFFB);
        write(33, 0xFFFF);
        write(50, 0x4);
        write(51, 0x8);
        open();
        // These three views are waited on together, so the assertions after this point run once
        // the replies that set them have arrived. Register 33 = 0xFFFF shows as the signed value
        // -1.
        waitFor(() -> text(screen, R.id.tuigan6_shenchu).equals("-1") && text(screen, R.id.current_cmd_text).equals("紧急停止命令执行中")
                && image(screen, R.id.tuigan4) == R.drawable.fu0_select_55bc55, 5000);
        assertEquals("4321", text(screen, R.id.current_lidar_distance));
        // Register 12 = 0xFFFB reads as a signed 16-bit value: 0xFFFB - 0x10000 = -5.
        assertEquals("-5", text(screen, R.id.zhuche_weizhi));
        assertEquals("主车单独回零完成", text(screen, R.id.last_cmd_text));
        // Register 11 = 0x2 shows bang2_zd_imag and hides bang1_zd_imag.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bang2_zd_imag).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bang1_zd_imag).getVisibility());
        assertEquals(R.drawable.jiantou_down_ff5733, image(screen, R.id.fuche_xianlan0_max_down));
        assertEquals(R.drawable.fangkuang_xuanzhong, image(screen, R.id.tuigan_yidong_select_state));
        assertEquals(R.drawable.fangkuang_weixuanzhong, image(screen, R.id.xianlan_yidong_select_state));
        assertEquals(R.drawable.zhu0_unselect_55bc55, image(screen, R.id.tuigan1));
        assertEquals(R.drawable.led_green, image(screen, R.id.ljzs_led_imag));

        // A window over part of the screen pauses it without stopping it: it goes on polling.
        controller(screen).pause().resume();
        write(10, 4322);
        waitFor(() -> text(screen, R.id.current_lidar_distance).equals("4322"), 5000);
    }

    @Test
    public void commandButtonsWriteTheirRegisters() throws Exception {
        open();
        // Lets the screen run before the first click.
        run(500);
        int[][] buttons = {{R.id.sd_djks_btn, 1007}, {R.id.tuigan_dingju_btn, 1010}, {R.id.sd_kszd_btn, 1011}, {R.id.xthl_btn, 1001}};
        for (int[] b : buttons) {
            screen.findViewById(b[0]).performClick();
            waitFor(() -> dialog() != null, 2000);
            confirm();
            // Each button opens a confirmation dialog, and its register becomes 1 only after
            // confirm.
            waitFor(() -> read(b[1]) == 1, 5000);
        }
        // The stop button writes 0 to 1011 with no dialog in between.
        screen.findViewById(R.id.sd_tzzd_btn).performClick();
        waitFor(() -> read(1011) == 0, 5000);
    }

    @Test
    public void dingjuAsksForHomingFirst() throws Exception {
        // With 0x400 in register 0, the dingju button warns about homing, and confirming that
        // warning writes nothing to 1007.
        write(0, 0x400);
        open();
        run(1000);
        screen.findViewById(R.id.sd_djks_btn).performClick();
        assertTrue(message(dialog()).startsWith("当前车体未进行上电初始化回零操作"));
        confirm();
        run(500);
        assertEquals(0, read(1007));
    }

    @Test
    public void armButtonsToggleTheSelectionOnlyWithAMoveEnable() throws Exception {
        // With register 50 clear, the click only shows a toast and 51 stays 0x21. Once 50 holds
        // 0x8, the same click clears bit 0x20, leaving 0x1.
        write(51, 0x21);
        open();
        run(1000);
        screen.findViewById(R.id.tuigan6).performClick();
        assertEquals("请先打开线缆全局移动使能", ShadowToast.getTextOfLatestToast());
        run(500);
        assertEquals(0x21, read(51));

        write(50, 0x8);
        waitFor(() -> image(screen, R.id.tuigan6) == R.drawable.fu2_select_55bc55, 5000);
        screen.findViewById(R.id.tuigan6).performClick();
        waitFor(() -> read(51) == 0x1, 5000);
    }

    @Test
    public void faultWarningConfirmWrites1019() throws Exception {
        // Bit 0x40 of register 1 raises the fault dialog on open; confirming it writes 1 to 1019.
        write(1, 0x40);
        open();
        waitFor(() -> dialog() != null, 5000);
        assertEquals("主车臂组0卡棒异常！\n 请检查后重新操作", message(dialog()));
        confirm();
        waitFor(() -> read(1019) == 1, 5000);
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        open();
        screen.findViewById(R.id.setting_btn).performClick();
        next(screen, zidong_setting.class);
        screen.findViewById(R.id.ztjs_btn).performClick();
        next(screen, gss_state_monitor.class);
        screen.findViewById(R.id.change_to_shoudong_mode).performClick();
        next(screen, MainActivity_shoudong.class);
        // Switching mode finishes the screen, so it is launched again before the home button is
        // tried.
        assertTrue(screen.isFinishing());
        open();
        screen.findViewById(R.id.gotohome).performClick();
        next(screen, MainActivity.class);
        assertTrue(screen.isFinishing());
    }
}
