/*
 * Holds breath rate details for one period as Gson beans: a per-day max/min/avg series under
 * rrData.data, a per-date float value list, and two lists of histogram bars for the two halves of
 * a year. Fields are filled by reflection from keys of the same name, so absent keys leave lists
 * null, ints 0 and floats 0.0.
 */
package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * Breath rate details of a week, month or year (app*Report/realRrDetails), read with Gson.
 * Both halves of the year histogram use FirstHalfRrStatiscBean, as the callers do.
 */
public class WeekRrData {
    /**
     * Null when the answer has no "data" key; callers need to check it before reaching any list.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private RrDataBean rrData;
        private List<RrNumberDataBean> rrNumberData;
        private List<FirstHalfRrStatiscBean> firstHalfRrStatisc;
        /**
         * Uses the same bar type as the first half so both lists can go through the same code;
         * each list is null on its own when its key is absent.
         */
        private List<FirstHalfRrStatiscBean> secondHalfRrStatisc;

        public RrDataBean getRrData() {
            return rrData;
        }

        public void setRrData(RrDataBean rrData) {
            this.rrData = rrData;
        }

        public List<RrNumberDataBean> getRrNumberData() {
            return rrNumberData;
        }

        public void setRrNumberData(List<RrNumberDataBean> rrNumberData) {
            this.rrNumberData = rrNumberData;
        }

        public List<FirstHalfRrStatiscBean> getFirstHalfRrStatisc() {
            return firstHalfRrStatisc;
        }

        public void setFirstHalfRrStatisc(List<FirstHalfRrStatiscBean> firstHalfRrStatisc) {
            this.firstHalfRrStatisc = firstHalfRrStatisc;
        }

        public List<FirstHalfRrStatiscBean> getSecondHalfRrStatisc() {
            return secondHalfRrStatisc;
        }

        public void setSecondHalfRrStatisc(List<FirstHalfRrStatiscBean> secondHalfRrStatisc) {
            this.secondHalfRrStatisc = secondHalfRrStatisc;
        }

        /**
         * Static nested, like every bean here, so Gson can build it without an outer instance.
         */
        public static class RrDataBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /**
             * A fractional JSON number fails to parse into these int fields; a missing key reads
             * as 0.
             */
            public static class DataBean {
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

        public static class RrNumberDataBean {
            private String date;
            /**
             * A float, unlike the ints of the daily series, so a value such as 14.5 keeps its
             * fraction.
             */
            private float value;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public float getValue() {
                return value;
            }

            public void setValue(float value) {
                this.value = value;
            }
        }

        /**
         * One histogram bar: bin index and count.
         */
        public static class FirstHalfRrStatiscBean {
            /**
             * Both are plain ints with no range check; an index outside the chart's bins is passed
             * through unchanged.
             */
            private int index;
            private int num;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
