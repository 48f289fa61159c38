package com.example.myapplication;

/**
 * One row of the hardware list: the label and last value of a register, the label of its edit box,
 * the text typed there, and the register's address.
 */
public class list_item {
    private final String current_tv1;
    private String current_show;
    private final String update_tv1;
    private String current_ed;
    private final int addr;

    public list_item(String current_tv1, String current_show, String update_tv1, String current_ed, int addr) {
        this.current_tv1 = current_tv1;
        this.current_show = current_show;
        this.update_tv1 = update_tv1;
        this.current_ed = current_ed;
        this.addr = addr;
    }

    public String getCurrent_tv1() {
        return current_tv1;
    }

    public String getCurrent_show() {
        return current_show;
    }

    public void setCurrent_show(String current_show) {
        this.current_show = current_show;
    }

    public String getUpdate_tv1() {
        return update_tv1;
    }

    public String getCurrent_ed() {
        return current_ed;
    }

    public void setCurrent_ed(String current_ed) {
        this.current_ed = current_ed;
    }

    public int getAddr() {
        return addr;
    }
}
