/*
 * Holds one date string, read and written through getData and setData.
 */
package com.garsatix.ibreezee.data;

/**
 * 选择日期数据封装类
 */

public class ChooseReportMsg {

    String Date;

    public ChooseReportMsg(String date) {
        Date = date;
    }

    public String getData() {
        return Date;
    }

    public void setData(String data) {
        Date = data;
    }
}
