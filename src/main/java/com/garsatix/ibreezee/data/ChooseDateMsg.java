package com.garsatix.ibreezee.data;

/**
 * 选择日期的 EventBus 消息. type: 0 day, 1 week, 2 month, 3 year, 4 a date range (no tab switch).
 */
public class ChooseDateMsg {

    private String date;
    private int type;

    public ChooseDateMsg(String date, int type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }
}
