package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * In-bed status per day of a week or month (app*Report/sleepStatusDetails), read with Gson. Times in seconds.
 */
public class WeekInBedBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<WeekSleepStatusDataBean> weekSleepStatusData;

        public List<WeekSleepStatusDataBean> getWeekSleepStatusData() {
            return weekSleepStatusData;
        }

        public void setWeekSleepStatusData(List<WeekSleepStatusDataBean> weekSleepStatusData) {
            this.weekSleepStatusData = weekSleepStatusData;
        }

        public static class WeekSleepStatusDataBean {
            private String date;
            private int bodyTime;
            private int errorTime;
            private int leaveTime;
            private int monitorTime;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getBodyTime() {
                return bodyTime;
            }

            public void setBodyTime(int bodyTime) {
                this.bodyTime = bodyTime;
            }

            public int getErrorTime() {
                return errorTime;
            }

            public void setErrorTime(int errorTime) {
                this.errorTime = errorTime;
            }

            public int getLeaveTime() {
                return leaveTime;
            }

            public void setLeaveTime(int leaveTime) {
                this.leaveTime = leaveTime;
            }

            public int getMonitorTime() {
                return monitorTime;
            }

            public void setMonitorTime(int monitorTime) {
                this.monitorTime = monitorTime;
            }
        }
    }
}
