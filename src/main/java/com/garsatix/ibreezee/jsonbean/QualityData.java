package com.garsatix.ibreezee.jsonbean;

/**
 * One sleep stage sample: time "yyyyMMddHHmmss" and the stage "0".."5".
 */
public class QualityData {

    private String time;
    private String status;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
