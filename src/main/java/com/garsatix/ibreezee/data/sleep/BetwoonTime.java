/*
 * Plain holder for one time span: start and end times kept as strings plus an int status, each
 * read and written only through its getter and setter; status starts at 0.
 */
package com.garsatix.ibreezee.data.sleep;

public class BetwoonTime {

    private String etime;
    private int status;
    private String stime;

    public String getEndTime() {
        return etime;
    }

    public void setEndTime(String s) {
        this.etime = s;
    }

    public String getStartTime() {
        return stime;
    }

    public void setStartTime(String s) {
        this.stime = s;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
