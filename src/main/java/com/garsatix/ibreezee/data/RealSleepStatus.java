/*
 * Holds four lists of time intervals, one per kind of sleep event, and each item is a pair of
 * strings s and e. The four item types share one shape but stay separate, so that each list maps
 * to its own JSON key by field name; renaming a list field or an item's fields stops that key from
 * being read. Nothing is parsed or checked here: the strings stay as sent, and the items keep the
 * server's order.
 */
package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * The "realSleepStatus" part of sleepReport/getSleepReportVone, read with Gson.
 * Times are "yyyyMMddHHmmss" strings.
 */
public class RealSleepStatus {
    /**
     * Each list is null, not empty, when its key is missing from the answer.
     */
    private List<MonitorDataBean> monitorData;
    private List<BodyMoveDataBean> bodyMoveData;
    private List<LeaveDataBean> leaveData;
    private List<ErrorDataBean> errorData;

    public List<MonitorDataBean> getMonitorData() {
        return monitorData;
    }

    public void setMonitorData(List<MonitorDataBean> monitorData) {
        this.monitorData = monitorData;
    }

    public List<BodyMoveDataBean> getBodyMoveData() {
        return bodyMoveData;
    }

    public void setBodyMoveData(List<BodyMoveDataBean> bodyMoveData) {
        this.bodyMoveData = bodyMoveData;
    }

    public List<LeaveDataBean> getLeaveData() {
        return leaveData;
    }

    public void setLeaveData(List<LeaveDataBean> leaveData) {
        this.leaveData = leaveData;
    }

    public List<ErrorDataBean> getErrorData() {
        return errorData;
    }

    public void setErrorData(List<ErrorDataBean> errorData) {
        this.errorData = errorData;
    }

    /**
     * s and e stay unparsed strings. Comparing two of them as text orders them by time only
     * because every part of the fixed-width format is zero-padded.
     */
    public static class MonitorDataBean {
        private String s;
        private String e;

        public String getS() {
            return s;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getE() {
            return e;
        }

        public void setE(String e) {
            this.e = e;
        }
    }

    public static class BodyMoveDataBean {
        private String s;
        private String e;

        public String getS() {
            return s;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getE() {
            return e;
        }

        public void setE(String e) {
            this.e = e;
        }
    }

    public static class LeaveDataBean {
        private String s;
        private String e;

        public String getS() {
            return s;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getE() {
            return e;
        }

        public void setE(String e) {
            this.e = e;
        }
    }

    /**
     * Has the same two fields as the other item types; an item whose answer lacks a key keeps null
     * there.
     */
    public static class ErrorDataBean {
        private String s;
        private String e;

        public String getS() {
            return s;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getE() {
            return e;
        }

        public void setE(String e) {
            this.e = e;
        }
    }
}
