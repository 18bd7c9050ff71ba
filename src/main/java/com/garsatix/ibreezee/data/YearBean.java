/*
 * Holds one yearly report answer as Gson beans: heart rate, breath rate and mental pressure each
 * come as a per-day max/min/avg list under a nested data key, and realStatusData is a single
 * object of totals and rates rather than a list. Gson fills each field from the JSON key of the
 * same name without calling the setters, so renaming a field changes what it reads. Absent keys
 * leave objects and lists null and numbers 0, and nothing here validates, sorts or derives values.
 */
package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * 年报告: the whole answer of appYearReport/yearReport, read with Gson.
 */
public class YearBean {
    /**
     * Null when the answer lacks "data"; every chain of getters starts here and needs a null
     * check.
     */
    private DataBeanXXX data;

    public DataBeanXXX getData() {
        return data;
    }

    public void setData(DataBeanXXX data) {
        this.data = data;
    }

    /**
     * Shares its simple name with WeekReport.DataBeanXXX but is a different type, with four parts
     * and no sleep quality list.
     */
    public static class DataBeanXXX {
        private RealHrDataBean realHrData;
        private RealRrDataBean realRrData;
        /**
         * A single object rather than a list, so it gives one set of totals for the whole answer
         * instead of one per date.
         */
        private RealStatusDataBean realStatusData;
        private MentalPressureDataBean mentalPressureData;

        public RealHrDataBean getRealHrData() {
            return realHrData;
        }

        public void setRealHrData(RealHrDataBean realHrData) {
            this.realHrData = realHrData;
        }

        public RealRrDataBean getRealRrData() {
            return realRrData;
        }

        public void setRealRrData(RealRrDataBean realRrData) {
            this.realRrData = realRrData;
        }

        public RealStatusDataBean getRealStatusData() {
            return realStatusData;
        }

        public void setRealStatusData(RealStatusDataBean realStatusData) {
            this.realStatusData = realStatusData;
        }

        public MentalPressureDataBean getMentalPressureData() {
            return mentalPressureData;
        }

        public void setMentalPressureData(MentalPressureDataBean mentalPressureData) {
            this.mentalPressureData = mentalPressureData;
        }

        /**
         * The wrapper matches the JSON path realHrData.data; removing it would stop Gson from
         * finding the list.
         */
        public static class RealHrDataBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean {
                private String date;    // yyyyMMdd
                private int max;
                /**
                 * A fractional number such as 72.5 in these int fields makes Gson throw and the
                 * whole parse fail; a missing key reads as 0.
                 */
                private int min;
                private int avg;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public int getMax() {
                    return max;
                }

                public void setMax(int max) {
                    this.max = max;
                }

                public int getMin() {
                    return min;
                }

                public void setMin(int min) {
                    this.min = min;
                }

                public int getAvg() {
                    return avg;
                }

                public void setAvg(int avg) {
                    this.avg = avg;
                }
            }
        }

        public static class RealRrDataBean {
            private List<DataBeanX> data;

            public List<DataBeanX> getData() {
                return data;
            }

            public void setData(List<DataBeanX> data) {
                this.data = data;
            }

            /**
             * Same field shape as RealHrDataBean.DataBean but its own type, so lists of the two
             * cannot stand in for each other.
             */
            public static class DataBeanX {
                private String date;    // yyyyMMdd
                private int max;
                private int min;
                private int avg;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public int getMax() {
                    return max;
                }

                public void setMax(int max) {
                    this.max = max;
                }

                public int getMin() {
                    return min;
                }

                public void setMin(int min) {
                    this.min = min;
                }

                public int getAvg() {
                    return avg;
                }

                public void setAvg(int avg) {
                    this.avg = avg;
                }
            }
        }

        /**
         * Times in seconds (onlineTime 0 = no data); rates are shown as "<rate>%".
         */
        public static class RealStatusDataBean {
            /**
             * A missing onlineTime key also reads as 0, so an answer that omits it looks the same
             * as one reporting no data, while an answer without the whole object leaves
             * realStatusData null.
             */
            private int onlineTime;
            private int offlineTime;
            private int monitorTime;
            /**
             * The times are independent ints; nothing here checks that they add up to onlineTime
             * or offlineTime.
             */
            private int bodyMoveTime;
            private int leaveTime;
            private int unMonitorTime;
            /**
             * The rates are kept as received with no rounding or number formatting; a bare JSON
             * number such as 85.5 is stored as the text "85.5".
             */
            private String monitorRate;
            private String bodyMoveRate;
            private String leaveRate;
            private String unMonitorRate;

            /**
             * An int of seconds is enough here: a full year is 31,536,000 seconds, far below the
             * int limit of 2,147,483,647.
             */
            public int getOnlineTime() {
                return onlineTime;
            }

            public void setOnlineTime(int onlineTime) {
                this.onlineTime = onlineTime;
            }

            public int getOfflineTime() {
                return offlineTime;
            }

            public void setOfflineTime(int offlineTime) {
                this.offlineTime = offlineTime;
            }

            public int getMonitorTime() {
                return monitorTime;
            }

            public void setMonitorTime(int monitorTime) {
                this.monitorTime = monitorTime;
            }

            public int getBodyMoveTime() {
                return bodyMoveTime;
            }

            public void setBodyMoveTime(int bodyMoveTime) {
                this.bodyMoveTime = bodyMoveTime;
            }

            public int getLeaveTime() {
                return leaveTime;
            }

            public void setLeaveTime(int leaveTime) {
                this.leaveTime = leaveTime;
            }

            public int getUnMonitorTime() {
                return unMonitorTime;
            }

            public void setUnMonitorTime(int unMonitorTime) {
                this.unMonitorTime = unMonitorTime;
            }

            public String getMonitorRate() {
                return monitorRate;
            }

            public void setMonitorRate(String monitorRate) {
                this.monitorRate = monitorRate;
            }

            public String getBodyMoveRate() {
                return bodyMoveRate;
            }

            public void setBodyMoveRate(String bodyMoveRate) {
                this.bodyMoveRate = bodyMoveRate;
            }

            public String getLeaveRate() {
                return leaveRate;
            }

            public void setLeaveRate(String leaveRate) {
                this.leaveRate = leaveRate;
            }

            public String getUnMonitorRate() {
                return unMonitorRate;
            }

            public void setUnMonitorRate(String unMonitorRate) {
                this.unMonitorRate = unMonitorRate;
            }
        }

        /**
         * Mental pressure per day under mentalPressureData.data, in the same max/min/avg shape as
         * the heart and breath series.
         */
        public static class MentalPressureDataBean {
            private List<DataBeanXX> data;

            /**
             * Returns the held list itself, so a caller's edits change this object.
             */
            public List<DataBeanXX> getData() {
                return data;
            }

            public void setData(List<DataBeanXX> data) {
                this.data = data;
            }

            /**
             * A further copy of the daily entry shape with the same int parsing rules and no
             * shared base type, so code written for one of these entry classes does not accept the
             * others.
             */
            public static class DataBeanXX {
                private String date;    // yyyyMMdd
                private int max;
                private int min;
                private int avg;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public int getMax() {
                    return max;
                }

                public void setMax(int max) {
                    this.max = max;
                }

                public int getMin() {
                    return min;
                }

                public void setMin(int min) {
                    this.min = min;
                }

                public int getAvg() {
                    return avg;
                }

                public void setAvg(int avg) {
                    this.avg = avg;
                }
            }
        }
    }
}
