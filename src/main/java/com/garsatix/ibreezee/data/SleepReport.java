/*
 * Plain mutable bean for one sleep report: a date string, averaged sleep figures, and the maximum,
 * minimum and average of heart rate and respiration rate. Every field is private and reached only
 * through its getter and setter, with no validation and no derived values. Any field never set
 * keeps Java's default: null for date, and 0 or 0.0 for the numbers.
 */
package com.garsatix.ibreezee.data;

/**
 * 睡眠报告数据的封装类
 */

public class SleepReport {
    /**
     * This class is separate from com.garsatix.ibreezee.jsonbean.SleepReport, which MApplication
     * stores. The two types are not interchangeable.
     */
    private String date;
    /**
     * The hour averages (avgSleepHour, avgMoveHour, avgUnMonitorHour) are doubles, while the
     * counts, avgSleepRate and avgScore are ints. Fractions therefore survive only in the hour
     * fields; for example, a value of 7.5 hours is kept exactly.
     */
    private double avgSleepHour;
    private int avgSleepRate;
    private int avgMoveNum;
    private double avgMoveHour;
    private double avgUnMonitorHour;
    private int avgUnMonitorNum;
    private int avgScore;
    /**
     * The heart-rate and respiration extremes and averages are ints, so a fractional average such
     * as 62.7 must be rounded or truncated by the caller before setHr_avg or setRr_avg accepts it.
     */
    private int hr_max;
    private int hr_min;
    private int hr_avg;
    private int rr_max;
    private int rr_min;
    private int rr_avg;

    public double getAvgUnMonitorHour() {
        return avgUnMonitorHour;
    }

    public void setAvgUnMonitorHour(double avgUnMonitorHour) {
        this.avgUnMonitorHour = avgUnMonitorHour;
    }

    public int getAvgUnMonitorNum() {
        return avgUnMonitorNum;
    }

    public void setAvgUnMonitorNum(int avgUnMonitorNum) {
        this.avgUnMonitorNum = avgUnMonitorNum;
    }

    public int getHr_max() {
        return hr_max;
    }

    public void setHr_max(int hr_max) {
        this.hr_max = hr_max;
    }

    public int getHr_min() {
        return hr_min;
    }

    public void setHr_min(int hr_min) {
        this.hr_min = hr_min;
    }

    public int getHr_avg() {
        return hr_avg;
    }

    public void setHr_avg(int hr_avg) {
        this.hr_avg = hr_avg;
    }

    public int getRr_avg() {
        return rr_avg;
    }

    public void setRr_avg(int rr_avg) {
        this.rr_avg = rr_avg;
    }

    public int getAvgSleepRate() {
        return avgSleepRate;
    }

    public void setAvgSleepRate(int avgSleepRate) {
        this.avgSleepRate = avgSleepRate;
    }

    public int getRr_max() {
        return rr_max;
    }

    public void setRr_max(int rr_max) {
        this.rr_max = rr_max;
    }

    public double getAvgSleepHour() {
        return avgSleepHour;
    }

    public void setAvgSleepHour(double avgSleepHour) {
        this.avgSleepHour = avgSleepHour;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRr_min() {
        return rr_min;
    }

    public void setRr_min(int rr_min) {
        this.rr_min = rr_min;
    }

    public int getAvgMoveNum() {
        return avgMoveNum;
    }

    public void setAvgMoveNum(int avgMoveNum) {
        this.avgMoveNum = avgMoveNum;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public double getAvgMoveHour() {
        return avgMoveHour;
    }

    public void setAvgMoveHour(double avgMoveHour) {
        this.avgMoveHour = avgMoveHour;
    }
}
