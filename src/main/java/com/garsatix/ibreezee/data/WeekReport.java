/*
 * Holds one weekly report answer as plain Gson beans: the data object groups five per-day series
 * (heart rate, breath rate, monitoring status, sleep quality segments and mental pressure), each
 * in its own holder class around a list. Gson fills fields by reflection, matching each JSON key
 * to the field of the same name, so the setters are not called while parsing and renaming a field
 * changes which key it reads. A key missing from the JSON leaves an object or list field null and
 * an int field 0, so readers must null-check each level from data down to the list before
 * iterating. No type here validates, sorts or derives anything; list order is the order of the
 * JSON array.
 */
package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * 周报告: the whole answer of appWeekReport/weekReport, read with Gson.
 */
public class WeekReport {
    /**
     * Null when the answer has no "data" key or it is JSON null; every getter chain below starts
     * here.
     */
    private DataBeanXXX data;

    public DataBeanXXX getData() {
        return data;
    }

    public void setData(DataBeanXXX data) {
        this.data = data;
    }

    /**
     * Static so Gson can create it through its implicit no-argument constructor; a non-static
     * inner class would need an outer instance that Gson cannot supply.
     */
    public static class DataBeanXXX {
        private RealHrDataBeanX realHrData;
        private RealRrDataBeanX realRrData;
        private StatusDataBean statusData;
        private SleepQualityDataBeanX sleepQualityData;
        /**
         * Each of the five holders is null on its own when its key is absent, so one missing
         * series leaves the others readable.
         */
        private MentalPressureDataBean mentalPressureData;

        public RealHrDataBeanX getRealHrData() {
            return realHrData;
        }

        public void setRealHrData(RealHrDataBeanX realHrData) {
            this.realHrData = realHrData;
        }

        public RealRrDataBeanX getRealRrData() {
            return realRrData;
        }

        public void setRealRrData(RealRrDataBeanX realRrData) {
            this.realRrData = realRrData;
        }

        public StatusDataBean getStatusData() {
            return statusData;
        }

        public void setStatusData(StatusDataBean statusData) {
            this.statusData = statusData;
        }

        public SleepQualityDataBeanX getSleepQualityData() {
            return sleepQualityData;
        }

        public void setSleepQualityData(SleepQualityDataBeanX sleepQualityData) {
            this.sleepQualityData = sleepQualityData;
        }

        public MentalPressureDataBean getMentalPressureData() {
            return mentalPressureData;
        }

        public void setMentalPressureData(MentalPressureDataBean mentalPressureData) {
            this.mentalPressureData = mentalPressureData;
        }

        /**
         * The extra holder level matches the JSON path realHrData.data; removing it would stop
         * Gson from finding the list.
         */
        public static class RealHrDataBeanX {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /**
             * Same field shape as RealRrDataBeanX.DataBean but a separate type, so a List of one
             * cannot be passed where a List of the other is expected without copying.
             */
            public static class DataBean {
                private String date;    // yyyyMMdd
                /**
                 * A JSON value with a fraction such as 72.5 makes Gson throw a JsonSyntaxException
                 * for these int fields and fails the whole parse; an absent key gives 0, which
                 * looks the same as a real 0 reading.
                 */
                private int max;
                private int min;
                private int avg;

                /**
                 * Returns the text as received; nothing here parses it, so a malformed date only
                 * shows up in the code that reads it, and a missing key gives null.
                 */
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

        public static class RealRrDataBeanX {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public static class DataBean {
                private String date;    // yyyyMMdd
                /**
                 * Same int rules as the heart rate entry: a fractional JSON number fails the parse
                 * and a missing key reads as 0.
                 */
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

        public static class StatusDataBean {
            /**
             * One entry per date, in JSON array order; nothing here sorts the entries or removes
             * duplicate dates.
             */
            private List<WeekSleepStatusDataBean> weekSleepStatusData;

            public List<WeekSleepStatusDataBean> getWeekSleepStatusData() {
                return weekSleepStatusData;
            }

            public void setWeekSleepStatusData(List<WeekSleepStatusDataBean> weekSleepStatusData) {
                this.weekSleepStatusData = weekSleepStatusData;
            }

            public static class WeekSleepStatusDataBean {
                private String date;
                /**
                 * The four durations are separate ints; nothing here checks that they are
                 * consistent with each other, and each reads as 0 when its key is absent.
                 */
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

        public static class SleepQualityDataBeanX {
            /**
             * The inner list reuses the holder's key name, so the JSON path is
             * sleepQualityData.sleepQualityData.
             */
            private List<SleepQualityDataBean> sleepQualityData;

            public List<SleepQualityDataBean> getSleepQualityData() {
                return sleepQualityData;
            }

            public void setSleepQualityData(List<SleepQualityDataBean> sleepQualityData) {
                this.sleepQualityData = sleepQualityData;
            }

            public static class SleepQualityDataBean {
                private String date;
                /**
                 * Null when the entry has no timeDataList key, while an empty JSON array gives an
                 * empty list, so callers need to handle both.
                 */
                private List<TimeDataListBean> timeDataList;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public List<TimeDataListBean> getTimeDataList() {
                    return timeDataList;
                }

                public void setTimeDataList(List<TimeDataListBean> timeDataList) {
                    this.timeDataList = timeDataList;
                }

                /**
                 * One asleep segment. hex is the bar colour as a decimal int (string or number).
                 */
                public static class TimeDataListBean {
                    /**
                     * Kept as raw strings; nothing here parses them or checks their order against
                     * each other.
                     */
                    private String s;
                    private String e;
                    /**
                     * Gson's String reading also accepts a bare JSON number and stores its text,
                     * so a value of 42 arrives here as "42".
                     */
                    private String hex;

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

                    public String getHex() {
                        return hex;
                    }

                    public void setHex(String hex) {
                        this.hex = hex;
                    }
                }
            }
        }

        public static class MentalPressureDataBean {
            private List<DataBeanXX> data;

            /**
             * Returns the held list itself, not a copy, so changes a caller makes are seen by
             * everyone holding this object.
             */
            public List<DataBeanXX> getData() {
                return data;
            }

            public void setData(List<DataBeanXX> data) {
                this.data = data;
            }

            /**
             * Same int rules as the other daily entries: an absent key reads as 0 and a fractional
             * number fails the parse.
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
