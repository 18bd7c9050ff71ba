package com.garsatix.ibreezee.jsonbean;

/**
 * The "sleepReport" part of sleepReport/getSleepReportVone, read with Gson. Not the same class as
 * data.SleepReport. sleepReport holds the values of the statistics rows (index = row, row 0 is the header).
 */
public class SleepReport {
    private int hr_max;
    private int hr_min;
    private int rr_max;
    private int rr_min;
    private String[] sleepReport;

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

    public int getRr_max() {
        return rr_max;
    }

    public void setRr_max(int rr_max) {
        this.rr_max = rr_max;
    }

    public int getRr_min() {
        return rr_min;
    }

    public void setRr_min(int rr_min) {
        this.rr_min = rr_min;
    }

    public String[] getSleepReport() {
        return sleepReport;
    }

    public void setSleepReport(String[] sleepReport) {
        this.sleepReport = sleepReport;
    }
}
