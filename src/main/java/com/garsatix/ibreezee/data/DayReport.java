/*
 * Maps one day's sleep report from JSON into a tree of plain holders. The single data object
 * splits into heart rate, breath rate, bed status, sleep stage and mental pressure sections, and
 * each section has its own nested sample or interval types. Gson writes the private fields
 * directly by reflection, so each field name is the JSON key it reads and the setters play no part
 * in parsing. A key missing from the answer leaves its object field null and its number field 0,
 * so readers must check each section before going deeper. The bed status and stage time parts also
 * travel on to other screens as Serializable extras.
 */
package com.garsatix.ibreezee.data;

import java.io.Serializable;
import java.util.List;

/**
 * 日报告: the whole answer of appSleepReport/sleepReport, read with Gson (field names are the JSON keys).
 * Times are "yyyyMMddHHmmss" strings.
 */
public class DayReport {
    /**
     * Only the data key is read, and Gson skips any other keys in the answer. When data is absent
     * or JSON null, getData() returns null and nothing below it can be reached.
     */
    private DataBeanXXX data;

    public DataBeanXXX getData() {
        return data;
    }

    public void setData(DataBeanXXX data) {
        this.data = data;
    }

    /**
     * Each of the five sections below is filled on its own, so any one can be null while the
     * others are present. A screen showing several sections needs a separate null check for each.
     */
    public static class DataBeanXXX {
        /**
         * Read from the key realHr, while MonthBean's counterpart reads realHrData, so the day and
         * month models cannot parse each other's JSON.
         */
        private RealHrBean realHr;
        private RealRrBean realRr;
        private RealSleepStatusBean realSleepStatus;
        private SleepQualityBean sleepQuality;
        private MentalPressureDataBean mentalPressureData;

        public RealHrBean getRealHr() {
            return realHr;
        }

        public void setRealHr(RealHrBean realHr) {
            this.realHr = realHr;
        }

        public RealRrBean getRealRr() {
            return realRr;
        }

        public void setRealRr(RealRrBean realRr) {
            this.realRr = realRr;
        }

        public RealSleepStatusBean getRealSleepStatus() {
            return realSleepStatus;
        }

        public void setRealSleepStatus(RealSleepStatusBean realSleepStatus) {
            this.realSleepStatus = realSleepStatus;
        }

        public SleepQualityBean getSleepQuality() {
            return sleepQuality;
        }

        public void setSleepQuality(SleepQualityBean sleepQuality) {
            this.sleepQuality = sleepQuality;
        }

        public MentalPressureDataBean getMentalPressureData() {
            return mentalPressureData;
        }

        public void setMentalPressureData(MentalPressureDataBean mentalPressureData) {
            this.mentalPressureData = mentalPressureData;
        }

        /**
         * One sample of the heart rate or breath rate curve.
         */
        public static class DataBean {
            /**
             * Kept as the raw time string. Nothing here parses or orders the samples, so they stay
             * in the order the JSON array gives.
             */
            private String time;
            /**
             * A float, so a fractional rate survives, and a whole JSON number such as 62 is read
             * as 62.0f.
             */
            private float value;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public float getValue() {
                return value;
            }

            public void setValue(float value) {
                this.value = value;
            }
        }

        /**
         * Heart rate summary plus curve. The max, min and avg fields are ints, so the answer has
         * to send whole numbers for them: Gson rejects a value like 62.5 for an int field with a
         * JsonSyntaxException, which fails the whole report.
         */
        public static class RealHrBean {
            private int max;
            private int min;
            private int avg;
            /**
             * An array of arrays: each inner JSON array becomes its own List<DataBean>, so drawing
             * every sample takes two nested loops. An empty outer list means there is no curve at
             * all. Gson builds both levels as ArrayList.
             */
            private List<List<DataBean>> data;
            /**
             * Status intervals for the heart rate section, read from the key statusData; the
             * breath rate section reads the same shape from rrStatusData.
             */
            private List<StatusDataBean> statusData;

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

            public List<List<DataBean>> getData() {
                return data;
            }

            public void setData(List<List<DataBean>> data) {
                this.data = data;
            }

            public List<StatusDataBean> getStatusData() {
                return statusData;
            }

            public void setStatusData(List<StatusDataBean> statusData) {
                this.statusData = statusData;
            }

            /**
             * Two time strings and an int status code, filled as given with no check that either
             * string is present.
             */
            public static class StatusDataBean {
                private String s;
                private String e;
                private int status;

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

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }
        }

        /**
         * Breath rate summary, laid out like RealHrBean plus one more list. Its max, min and avg
         * follow the same whole-number rule.
         */
        public static class RealRrBean {
            private int max;
            private int min;
            private int avg;
            private List<List<DataBean>> data;
            /**
             * The key differs from the heart rate section, so renaming this field to statusData
             * would leave it null after parsing.
             */
            private List<StatusDataBean> rrStatusData;
            /**
             * A list of StopDataBean intervals. When the key is missing the field is null rather
             * than an empty list, so a loop over it needs a null check first.
             */
            private List<StopDataBean> stopData;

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

            public List<List<DataBean>> getData() {
                return data;
            }

            public void setData(List<List<DataBean>> data) {
                this.data = data;
            }

            public List<StatusDataBean> getRrStatusData() {
                return rrStatusData;
            }

            public void setRrStatusData(List<StatusDataBean> rrStatusData) {
                this.rrStatusData = rrStatusData;
            }

            public List<StopDataBean> getStopData() {
                return stopData;
            }

            public void setStopData(List<StopDataBean> stopData) {
                this.stopData = stopData;
            }

            /**
             * Same fields as RealHrBean.StatusDataBean but a separate class, so the two lists
             * can't be passed for each other, and code using both must qualify the name with its
             * outer class.
             */
            public static class StatusDataBean {
                private String s;
                private String e;
                private int status;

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

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }

            /**
             * An apnea interval.
             */
            public static class StopDataBean {
                /**
                 * Only two time strings; unlike the status intervals there is no status code.
                 */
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

        /**
         * Passed to SleepBedAty as the Serializable extra "data". Counts are ints, the
         * max/min times are seconds kept as strings (the adapters run Integer.parseInt on them).
         */
        public static class RealSleepStatusBean implements Serializable {
            /**
             * The four counts are plain ints, and each reads 0 when its key is absent, which looks
             * the same as a real count of zero. No serialVersionUID is declared here or in the
             * element classes, so Java derives one from each class's shape.
             */
            private int bodyNumber;
            private int leaveNumber;
            private int errorNumber;
            private int monitorNumber;
            /**
             * Durations in seconds held as strings. A reader that parses them gets 5400 from
             * "5400", which is 90 minutes. A null or non-numeric string makes Integer.parseInt
             * throw NumberFormatException.
             */
            private String bodyMaxTime;
            private String bodyMinTime;
            private String leaveMaxTime;
            private String leaveMinTime;
            private String errorMaxTime;
            private String errorMinTime;
            private String monitorMaxTime;
            private String monitorMinTime;
            /**
             * The four interval lists are carried along when the bean is serialized. Gson fills
             * them as ArrayList, which is Serializable, and each element class implements
             * Serializable too, so the whole extra can be written.
             */
            private List<MonitorDataBean> monitorData;
            private List<BodyMoveDataBean> bodyMoveData;
            private List<LeaveDataBean> leaveData;
            private List<ErrorDataBean> errorData;

            public int getBodyNumber() {
                return bodyNumber;
            }

            public void setBodyNumber(int bodyNumber) {
                this.bodyNumber = bodyNumber;
            }

            public int getLeaveNumber() {
                return leaveNumber;
            }

            public void setLeaveNumber(int leaveNumber) {
                this.leaveNumber = leaveNumber;
            }

            public int getErrorNumber() {
                return errorNumber;
            }

            public void setErrorNumber(int errorNumber) {
                this.errorNumber = errorNumber;
            }

            public int getMonitorNumber() {
                return monitorNumber;
            }

            public void setMonitorNumber(int monitorNumber) {
                this.monitorNumber = monitorNumber;
            }

            public String getBodyMaxTime() {
                return bodyMaxTime;
            }

            public void setBodyMaxTime(String bodyMaxTime) {
                this.bodyMaxTime = bodyMaxTime;
            }

            public String getBodyMinTime() {
                return bodyMinTime;
            }

            public void setBodyMinTime(String bodyMinTime) {
                this.bodyMinTime = bodyMinTime;
            }

            public String getLeaveMaxTime() {
                return leaveMaxTime;
            }

            public void setLeaveMaxTime(String leaveMaxTime) {
                this.leaveMaxTime = leaveMaxTime;
            }

            public String getLeaveMinTime() {
                return leaveMinTime;
            }

            public void setLeaveMinTime(String leaveMinTime) {
                this.leaveMinTime = leaveMinTime;
            }

            public String getErrorMaxTime() {
                return errorMaxTime;
            }

            public void setErrorMaxTime(String errorMaxTime) {
                this.errorMaxTime = errorMaxTime;
            }

            public String getErrorMinTime() {
                return errorMinTime;
            }

            public void setErrorMinTime(String errorMinTime) {
                this.errorMinTime = errorMinTime;
            }

            public String getMonitorMaxTime() {
                return monitorMaxTime;
            }

            public void setMonitorMaxTime(String monitorMaxTime) {
                this.monitorMaxTime = monitorMaxTime;
            }

            public String getMonitorMinTime() {
                return monitorMinTime;
            }

            public void setMonitorMinTime(String monitorMinTime) {
                this.monitorMinTime = monitorMinTime;
            }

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
             * Each interval element class must stay Serializable: if one did not, writing the
             * parent bean as an extra would throw NotSerializableException once its list is
             * non-empty.
             */
            public static class MonitorDataBean implements Serializable {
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
             * Same two-string shape as MonitorDataBean but its own type, read from bodyMoveData.
             */
            public static class BodyMoveDataBean implements Serializable {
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
             * Read from leaveData; a separate type with the same two strings.
             */
            public static class LeaveDataBean implements Serializable {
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
             * Read from errorData; a separate type with the same two strings.
             */
            public static class ErrorDataBean implements Serializable {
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

        /**
         * Unlike RealSleepStatusBean, this holder is not Serializable. Only its sleepQualityTime
         * part goes on as an extra, so adding fields here does not touch that hand-off.
         */
        public static class SleepQualityBean {
            /**
             * An array of arrays of stage samples, walked with two nested loops like the heart
             * rate curve. Each inner list keeps the JSON order of its samples.
             */
            private List<List<SleepQualityDataBean>> sleepQualityData;
            private SleepQualityTimeBean sleepQualityTime;

            public List<List<SleepQualityDataBean>> getSleepQualityData() {
                return sleepQualityData;
            }

            public void setSleepQualityData(List<List<SleepQualityDataBean>> sleepQualityData) {
                this.sleepQualityData = sleepQualityData;
            }

            public SleepQualityTimeBean getSleepQualityTime() {
                return sleepQualityTime;
            }

            public void setSleepQualityTime(SleepQualityTimeBean sleepQualityTime) {
                this.sleepQualityTime = sleepQualityTime;
            }

            /**
             * status 0..5 is the sleep stage level drawn on the chart.
             */
            public static class SleepQualityDataBean {
                /**
                 * Raw time string of the sample. The stage level in status is an int, so a
                 * fractional JSON value there fails parsing.
                 */
                private String time;
                private int status;

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }

            /**
             * Minutes per stage. Passed to SleepCycleAty as the Serializable extra "data".
             */
            public static class SleepQualityTimeBean implements Serializable {
                /**
                 * Whole minutes, so 90 in rem reads as an hour and a half. A missing key gives 0
                 * for that stage.
                 */
                private int rem;
                private int s1;
                private int s2;
                private int s3;
                private int s4;

                public int getRem() {
                    return rem;
                }

                public void setRem(int rem) {
                    this.rem = rem;
                }

                public int getS1() {
                    return s1;
                }

                public void setS1(int s1) {
                    this.s1 = s1;
                }

                public int getS2() {
                    return s2;
                }

                public void setS2(int s2) {
                    this.s2 = s2;
                }

                public int getS3() {
                    return s3;
                }

                public void setS3(int s3) {
                    this.s3 = s3;
                }

                public int getS4() {
                    return s4;
                }

                public void setS4(int s4) {
                    this.s4 = s4;
                }
            }
        }

        /**
         * Mental pressure samples for the day, each with one date string and one int value. The
         * element class DataBeanXX shares its simple name with a class in MonthBean that holds
         * max, min and avg instead, so imports must pick the right one.
         */
        public static class MentalPressureDataBean {
            private List<DataBeanXX> data;

            public List<DataBeanXX> getData() {
                return data;
            }

            public void setData(List<DataBeanXX> data) {
                this.data = data;
            }

            /**
             * Its value is an int, so the answer must send a whole number. A missing key leaves
             * value 0 and date null.
             */
            public static class DataBeanXX {
                private String date;
                private int value;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public int getValue() {
                    return value;
                }

                public void setValue(int value) {
                    this.value = value;
                }
            }
        }
    }
}
