package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The setting screens and the hardware list. */
public class SettingScreensTest extends StandIn {
    @Before
    public void clearRegisters() {
        clear(0, 6);
        clear(200, 204);
        clear(300, 306);
        clear(400, 407);
        clear(500, 611);
        // This range holds the save flags (1014, 1015, 1016, 1018, 1020) that saves() waits to see
        // turn 1; a 1 left over from an earlier test would let that wait pass at once.
        clear(1000, 1025);
    }

    /** Types into a box and waits for the register: the screens write 1.5 s after the last change. */
    private static void type(Activity a, int box, String value, int reg, int expected) throws Exception {
        ((EditText) a.findViewById(box)).setText(value);
        waitFor(() -> read(reg) == expected, 5000);
    }

    /** Two boxes edited within 1.5 s: both are written, the first cut to its 5 digits. */
    private static void typeTwo(Activity a, int box1, int reg1, int box2, int reg2) throws Exception {
        ((EditText) a.findViewById(box1)).setText("12345678901");
        // Typing into the second box within 1.5 s of the first checks that the first box's pending
        // write is not lost when another box changes.
        type(a, box2, "1800", reg2, 1800);
        // Only 12345 is expected because the first box keeps just the first five digits of
        // "12345678901".
        waitFor(() -> read(reg1) == 12345, 5000);
    }

    /** Each save button opens its dialog, and 确认 writes 1 to its register. */
    private static void saves(Activity a, int[][] buttons) throws Exception {
        for (int[] b : buttons) {
            a.findViewById(b[0]).performClick();
            // confirm() also idles the main looper, so the click has been handled before the wait
            // starts polling.
            confirm();
            waitFor(() -> read(b[1]) == 1, 5000);
        }
    }

    @Test
    public void globalSettingShowsAndWritesItsRegisters() throws Exception {
        write(300, 1500);
        write(406, 12);
        write(203, 0xFFF6);
        write(500, 9000);
        global_setting screen = launch(global_setting.class, null);
        // All four shows must be filled before anything is typed, which means the screen has had
        // its first reply; 0xFFF6 seeded at register 203 must appear as -10.
        waitFor(() -> text(screen, R.id.track_length_show).equals("9000") && text(screen, R.id.zhufuche_tuigan_juedui_dingwei_show).equals("-10")
                && text(screen, R.id.zuche_bangzu0_zhuansu_show).equals("1500") && text(screen, R.id.zidong_zhendao_dianji_zhuansu_show).equals("12"), 5000);
        type(screen, R.id.zhuche_bangzu0_zhuansu_update_ed, "1600", 300, 1600);
        // -25 as 16 bits is 65536 - 25 = 65511 = 0xFFE7.
        type(screen, R.id.xianlan_dingju_canshu_update_ed, "-25", 204, 0xFFE7);
        typeTwo(screen, R.id.zhuche_bangzu1_zhuansu_update_ed, 301, R.id.zhuche_bangzu2_zhuansu_update_ed, 302);

        // This first press only checks the prompt text and is then cancelled; the loop below
        // presses the button again and confirms.
        screen.findViewById(R.id.auto_parameter_save).performClick();
        assertEquals("当前操作将进行自动参数存档，请确认是否执行?", message(dialog()));
        dialog().cancel();
        // Each pair is a save button and the register that confirming its dialog sets to 1.
        saves(screen, new int[][]{{R.id.system_parameter_save, 1020}, {R.id.manual_parameter_save, 1015},
                {R.id.auto_parameter_save, 1016}, {R.id.dingju_parameter_save, 1014}});
    }

    @Test
    public void aLoneMinusKeepsTheSignedRegistersOfTheGlobalSetting() throws Exception {
        write(203, 0xFFF6);
        write(204, 30);
        global_setting screen = launch(global_setting.class, null);
        waitFor(() -> text(screen, R.id.zhufuche_tuigan_juedui_dingwei_show).equals("-10"), 5000);
        ((EditText) screen.findViewById(R.id.zhufuche_tuigan_juedui_dingwei_update_ed)).setText("-");
        run(2000);
        ((EditText) screen.findViewById(R.id.xianlan_dingju_canshu_update_ed)).setText("-");
        run(2000);
        // Both registers still hold their seeded values, -10 as 0xFFF6 and 30.
        assertEquals(0xFFF6, read(203));
        assertEquals(30, read(204));
    }

    @Test
    public void aClearedBoxBeforeTheFirstReplySendsNothing() throws Exception {
        StandIn.stop();
        try {
            for (Class<? extends Activity> c : java.util.List.of(global_setting.class, zidong_setting.class)) {
                Activity screen = launch(c, null);
                EditText box = screen.findViewById(R.id.track_length_update_ed);
                box.setText("5");
                // Setting "5" and then "" leaves an empty box, and that must send nothing once the
                // delay passes.
                box.setText("");
                run(2000);
            }
            hardware_setting list = launch(hardware_setting.class, null);
            RecyclerView rows = list.findViewById(R.id.lv1);
            // Rows are bound after layout, so row 1 is awaited before it is used.
            waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null, 5000);
            EditText row = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_update_ed);
            row.requestFocus();
            row.setText("5");
            row.setText("");
            run(2000);
        } finally {
            StandIn.start();
        }
        // Register 500 is what global_setting shows as track length and what list row 0 shows; row
        // 1 writes 501.
        assertEquals(0, read(500));
        assertEquals(0, read(501));
    }

    @Test
    public void manualSettingShowsAndWritesItsRegisters() throws Exception {
        write(306, 40);
        write(200, 0xFFFE);
        shoudong_setting screen = launch(shoudong_setting.class, null);
        // 0xFFFE seeded at register 200 must appear as -2.
        waitFor(() -> text(screen, R.id.shoudong_zhendao_timing_show).equals("40") && text(screen, R.id.zhuche_dingju_canshu_show).equals("-2"), 5000);
        type(screen, R.id.shoudong_zhendao_timing_update_ed, "45", 306, 45);
        // -3 is stored as 0xFFFD.
        type(screen, R.id.zhuche_dingju_canshu_update_ed, "-3", 200, 0xFFFD);
        typeTwo(screen, R.id.zhuche_bangzu1_zhuansu_update_ed, 301, R.id.zhuche_bangzu2_zhuansu_update_ed, 302);
        saves(screen, new int[][]{{R.id.system_parameter_save, 1020}, {R.id.manual_parameter_save, 1015}, {R.id.dingju_parameter_save, 1014}});
    }

    @Test
    public void autoSettingShowsAndWritesItsRegisters() throws Exception {
        write(400, 33);
        // 0xFFFF is seeded so the show must read -1.
        write(203, 0xFFFF);
        zidong_setting screen = launch(zidong_setting.class, null);
        waitFor(() -> text(screen, R.id.zidong_zhendao_cengsheng_yushe_show).equals("33") && text(screen, R.id.tuigan_dingju_canshu_show).equals("-1"), 5000);
        type(screen, R.id.zidong_zhendao_cengsheng_yushe_update_ed, "34", 400, 34);
        // -4 is stored as 0xFFFC.
        type(screen, R.id.tuigan_dingju_canshu_update_ed, "-4", 203, 0xFFFC);
        typeTwo(screen, R.id.zidong_zhendao_tingliu_shichang_update_ed, 401, R.id.zidong_zhendao_sujiang_sudu_update_ed, 402);

        screen.findViewById(R.id.auto_parameter_save).performClick();
        assertEquals("当前操作将进行自动参数存档，请确认是否执行?", message(dialog()));
        dialog().cancel();
        saves(screen, new int[][]{{R.id.system_parameter_save, 1020}, {R.id.auto_parameter_save, 1016}, {R.id.dingju_parameter_save, 1014}});
    }

    @Test
    public void theModeScreensHonourTheMotorWarningBypass() throws Exception {
        // Setting bit 0 of register 4 is what makes the manual screen raise a motor-fault dialog
        // once the bypass is off again.
        write(4, 0x1);
        shoudong_setting settings = launch(shoudong_setting.class, null);
        // The first click turns the bypass on: its box takes the checked background and shows no
        // image.
        settings.findViewById(R.id.motor_warning_bypass).performClick();
        assertEquals(R.drawable.fangkuang_xuanzhong, shadowOf(settings.findViewById(R.id.motor_warning_bypass).getBackground()).getCreatedFromResId());
        assertEquals(0, image(settings, R.id.motor_warning_bypass));

        MainActivity_zidong auto = launch(MainActivity_zidong.class, null);
        waitFor(() -> text(auto, R.id.current_cmd_text).equals("空闲状态"), 5000);
        // An extra second after the idle state appears gives a late warning dialog time to show.
        run(1000);
        assertNull(dialog());

        // A second click turns the bypass off, so the newly launched manual screen raises the
        // dialog for bit 0 of register 4.
        settings.findViewById(R.id.motor_warning_bypass).performClick();
        launch(MainActivity_shoudong.class, null);
        waitFor(() -> dialog() != null, 5000);
        assertTrue(message(dialog()).startsWith("主车0号臂推杆电机异常"));
    }

    @Test
    public void theHardwareListOpensWithTheFactoryPasswordAndWritesItsRows() throws Exception {
        write(500, 1000);
        write(611, 7);
        global_setting global = launch(global_setting.class, null);
        // The long press asks for a password in a dialog whose box has no id, so editBox finds it
        // by walking the window's views.
        global.findViewById(R.id.hardware_setting_btn).performLongClick();
        editBox(dialog().getWindow().getDecorView()).setText("123");
        confirm();
        // A wrong password shows the error toast and starts no screen.
        assertEquals("密码输入不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(global).getNextStartedActivity());

        global.findViewById(R.id.hardware_setting_btn).performLongClick();
        editBox(dialog().getWindow().getDecorView()).setText("999");
        confirm();
        hardware_setting list = next(global, hardware_setting.class);
        RecyclerView rows = list.findViewById(R.id.lv1);
        // Row 0 shows register 500, so "1000" proves the first reply has reached the list.
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null
                && text(list, R.id.item_current_show).equals("1000"), 5000);

        EditText box = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_update_ed);
        // Focus marks which row the typed value belongs to.
        box.requestFocus();
        box.setText("25");
        waitFor(() -> read(501) == 25, 5000);
        // A row left within 1.5 s is still written, cut to its box's 5 digits.
        box.setText("123456789012");
        EditText other = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_update_ed);
        other.requestFocus();
        other.setText("8");
        // Both rows must be written: 8 for row 0, and the first five digits, 12345, for row 1.
        waitFor(() -> read(500) == 8 && read(501) == 12345, 5000);

        // The list's save and reset buttons set 1020 and 1018 respectively.
        saves(list, new int[][]{{R.id.factory_parameter_save_btn, 1020}, {R.id.factory_parameter_reset, 1018}});
    }
}
