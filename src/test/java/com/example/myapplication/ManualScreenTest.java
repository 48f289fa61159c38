/*
 * Robolectric tests of the manual-mode screen, MainActivity_shoudong, and of mokuang_jizhun_huoqu,
 * which its jzbh button opens. Each test sets registers with write, launches the screen and polls
 * views, dialogs or read(register) with waitFor. Before every test, clearRegisters resets the
 * ranges used, including 100-101 for the datum screen. Here vibration goes to register 1012, where
 * the automatic screen uses 1011.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The manual mode screen and the datum-capture screen it opens. */
public class ManualScreenTest extends StandIn {
    private MainActivity_shoudong screen;

    @Before
    public void clearRegisters() {
        clear(0, 6);
        clear(10, 35);
        clear(50, 51);
        clear(100, 101);
        clear(1000, 1025);
    }

    private void open() {
        screen = launch(MainActivity_shoudong.class, null);
    }


    @Test
    public void showsTheControllerRegisters() throws Exception {
        write(10, 1234);
        write(11, 0x1);
        // Signed 16-bit values: 0xFFFE shows as -2, and register 16's 0xFFF6 shows as -10.
        write(12, 0xFFFE);
        write(16, 0xFFF6);
        write(33, 77);
        write(2, 0x9);
        write(5, 32);
        write(50, 0x1);
        open();
        // All three are waited on so the assertions below run after the replies that set them have
        // arrived.
        waitFor(() -> text(screen, R.id.tuigan6_shenchu).equals("77") && text(screen, R.id.last_cmd_text).contains("完成")
                && image(screen, R.id.left2) == R.drawable.left2_green, 5000);
        assertEquals("1234", text(screen, R.id.current_lidar_distance));
        assertEquals("-2", text(screen, R.id.zhuche_weizhi));
        assertEquals("-10", text(screen, R.id.zhuche0_xianlan_out_length));
        // Register 11 = 0x1 shows bang1_zd_imag only, where the automatic screen's 0x2 shows
        // bang2_zd_imag.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bang1_zd_imag).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bang2_zd_imag).getVisibility());
        // Register 2 = 0x9 turns zhuche_tuigan0_max and zhuche_xianlan0_max_up red while
        // zhuche_xianlan1_max_up stays green.
        assertEquals(R.drawable.tuigan_xianwei_red_ff5733, image(screen, R.id.zhuche_tuigan0_max));
        assertEquals(R.drawable.jiantou_up_ff5733, image(screen, R.id.zhuche_xianlan0_max_up));
        assertEquals(R.drawable.jiantou_up_55bc55, image(screen, R.id.zhuche_xianlan1_max_up));
        assertEquals("主车选中臂组推杆单独回零执行完成", text(screen, R.id.last_cmd_text));
        // Register 6 is clear, so the current command reads as idle.
        assertEquals("空闲状态", text(screen, R.id.current_cmd_text));
        assertEquals(R.drawable.led_green, image(screen, R.id.ljzs_led_imag));

        // A window over part of the screen pauses it without stopping it: it goes on polling.
        controller(screen).pause().resume();
        write(10, 4322);
        waitFor(() -> text(screen, R.id.current_lidar_distance).equals("4322"), 5000);
    }

    @Test
    public void eachCommandButtonWritesItsRegisterOnConfirm() throws Exception {
        open();
        run(500);
        int[][] buttons = {{R.id.sd_djks_btn, 1007}, {R.id.xianlan_dingju_btn, 1023}, {R.id.tuigan_dingju_btn, 1010},
                {R.id.sd_xlhl_btn, 1003}, {R.id.xthl_btn, 1001}, {R.id.sd_kszd_btn, 1012}};
        for (int[] b : buttons) {
            screen.findViewById(b[0]).performClick();
            waitFor(() -> dialog() != null, 2000);
            confirm();
            waitFor(() -> read(b[1]) == 1, 5000);
            // Confirming also closes the dialog before the next button is clicked.
            assertNull(dialog());
        }
        screen.findViewById(R.id.sd_tzzd_btn).performClick();
        waitFor(() -> read(1012) == 0, 5000);
    }

    @Test
    public void vibrationIsRefusedWhileASelectedArmsCableIsAtItsLimit() throws Exception {
        // Register 51 = 0x1 with 50 = 0x8 selects arm 0, and register 2 = 0x8 puts arm 0's cable
        // at its limit. The motor warning dialog also appears on open.
        write(50, 0x8);
        write(51, 0x1);
        write(2, 0x8);
        write(4, 0x1);
        open();
        waitFor(() -> image(screen, R.id.zhuche_bizu0_select_state) == R.drawable.fangkuang_xuanzhong
                && image(screen, R.id.zhuche_xianlan0_max_up) == R.drawable.jiantou_up_ff5733 && dialog() != null, 5000);
        assertEquals("主车0号臂推杆电机异常！\n 请断电检查后重新上电操作！", message(dialog()));

        screen.findViewById(R.id.sd_kszd_btn).performClick();
        // The click now names arm 0's cable limit instead of asking for confirmation.
        assertEquals("当前主车0号臂组线缆处于零点限位状态！\n 不允许进行振动！", message(dialog()));
        confirm();
        run(1000);
        // Confirming the refusal writes nothing to 1012.
        assertEquals(0, read(1012));
        // Closing the refusal leaves the motor warning alone: it is not shown a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> message(d).contains("电机异常")).count());

        // An arm that is not selected may be at its limit.
        write(51, 0x2);
        // The wait makes sure the new selection has reached the screen before the click.
        waitFor(() -> image(screen, R.id.zhuche_bizu1_select_state) == R.drawable.fangkuang_xuanzhong, 5000);
        screen.findViewById(R.id.sd_kszd_btn).performClick();
        assertEquals("选中振动棒将进行手动启动振动作业，请确认是否执行？", message(dialog()));
    }

    @Test
    public void armButtonsToggleTheSelectionOnlyWithAMoveEnable() throws Exception {
        // With 51 = 0x5 and 50 clear, the click only shows a toast. After 50 = 0x4, the click sets
        // bit 0x2, giving 0x5 | 0x2 = 0x7, and tuigan2 turns to its selected image.
        write(51, 0x5);
        open();
        run(1000);
        screen.findViewById(R.id.tuigan2).performClick();
        assertEquals("请先打开线缆全局移动使能", ShadowToast.getTextOfLatestToast());
        run(500);
        assertEquals(0x5, read(51));

        write(50, 0x4);
        waitFor(() -> image(screen, R.id.zhuche_bizu0_select_state) == R.drawable.fangkuang_xuanzhong, 5000);
        screen.findViewById(R.id.tuigan2).performClick();
        waitFor(() -> read(51) == 0x7, 5000);
        waitFor(() -> image(screen, R.id.tuigan2) == R.drawable.zhu1_select_55bc55, 5000);
    }

    @Test
    public void aRunningCommandShowsItsStopDialogUntilIdle() throws Exception {
        // 1001 = 1 with register 6 = 20 shows the homing stop dialog on open.
        write(1001, 1);
        write(6, 20);
        open();
        waitFor(() -> dialog() != null, 5000);
        assertEquals("当前车体正在回零中，是否要手动停止？", message(dialog()));
        assertEquals("主车单独回零执行中", text(screen, R.id.current_cmd_text));
        confirm();
        // Confirming writes 0 to 1001, but register 6 still reads 20, so the homing dialog is up
        // again.
        waitFor(() -> read(1001) == 0, 5000);
        assertEquals("当前车体正在回零中，是否要手动停止？", message(dialog()));

        // Register 6 = 210 switches to the cable fixed-distance dialog, and 0 closes every shown
        // dialog.
        write(6, 210);
        waitFor(() -> dialog() != null && message(dialog()).equals("当前线缆定距移动正在执行中，是否要手动停止？"), 5000);
        write(6, 0);
        waitFor(() -> dialog() == null && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()), 5000);
    }

    @Test
    public void datumCaptureOpensAndWritesItsRegisters() throws Exception {
        write(10, 5);
        open();
        screen.findViewById(R.id.jzbh_btn).performClick();
        mokuang_jizhun_huoqu datum = next(screen, mokuang_jizhun_huoqu.class);
        TextView current = datum.findViewById(R.id.mokuang_current_show);
        TextView saved = datum.findViewById(R.id.mokuang_save_show);
        // Register 10 = 5 is the current value; the saved value shows 0 because clearRegisters
        // cleared register 100.
        waitFor(() -> current.getText().toString().equals("5") && saved.getText().toString().equals("0"), 5000);

        datum.findViewById(R.id.mokuang_activity_jzbh_btn).performClick();
        // The datum button writes 1 to register 1017.
        waitFor(() -> read(1017) == 1, 5000);

        EditText box = datum.findViewById(R.id.mokuang_setting_ed);
        box.setText("345");
        // Typing into the box writes register 100 with no confirm button, and the saved value
        // follows the next read.
        waitFor(() -> read(100) == 345 && saved.getText().toString().equals("345"), 5000);
        // A cleared box re-sends register 100's own last value.
        box.setText("");
        // 2.5 s gives the screen time to send, after which register 100 still holds 345.
        run(2500);
        assertEquals(345, read(100));

        datum.findViewById(R.id.mokuang_activity_back_btn).performClick();
        assertEquals(true, datum.isFinishing());
    }
}
