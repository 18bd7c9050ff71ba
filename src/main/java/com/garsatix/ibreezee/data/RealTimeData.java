/*
 * Mutable record of one real-time sample: heart rate, respiration rate, sleep status and time. No
 * constructor sets time, and the three-argument constructor leaves timestamp at 0.
 */
package com.garsatix.ibreezee.data;

/**
 * 实时数据封装类
 */

public class RealTimeData {

    public int hr;//心率
    public int rr;//呼吸频率
    public int status;//睡眠状态
    public String time;//时间
    public int timestamp;//时间戳

    public RealTimeData() {
    }

    public RealTimeData(int hr, int rr, int status, int timestamp) {
        this.hr = hr;
        this.rr = rr;
        this.status = status;
        this.timestamp = timestamp;
    }

    public RealTimeData(int hr, int rr, int status) {
        this.hr = hr;
        this.rr = rr;
        this.status = status;
    }
}
