package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * Heart rate details of a week, month or year (app*Report/realHrDetails), read with Gson.
 */
public class WeekHrData {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private HrDataBean hrData;
        private List<HrNumberDataBean> hrNumberData;
        private List<SdnnDataBean> sdnnData;
        private List<FirstHalfHrStatiscBean> firstHalfHrStatisc;
        private List<SecondHalfHrStatiscBean> secondHalfHrStatisc;

        public HrDataBean getHrData() {
            return hrData;
        }

        public void setHrData(HrDataBean hrData) {
            this.hrData = hrData;
        }

        public List<HrNumberDataBean> getHrNumberData() {
            return hrNumberData;
        }

        public void setHrNumberData(List<HrNumberDataBean> hrNumberData) {
            this.hrNumberData = hrNumberData;
        }

        public List<SdnnDataBean> getSdnnData() {
            return sdnnData;
        }

        public void setSdnnData(List<SdnnDataBean> sdnnData) {
            this.sdnnData = sdnnData;
        }

        public List<FirstHalfHrStatiscBean> getFirstHalfHrStatisc() {
            return firstHalfHrStatisc;
        }

        public void setFirstHalfHrStatisc(List<FirstHalfHrStatiscBean> firstHalfHrStatisc) {
            this.firstHalfHrStatisc = firstHalfHrStatisc;
        }

        public List<SecondHalfHrStatiscBean> getSecondHalfHrStatisc() {
            return secondHalfHrStatisc;
        }

        public void setSecondHalfHrStatisc(List<SecondHalfHrStatiscBean> secondHalfHrStatisc) {
            this.secondHalfHrStatisc = secondHalfHrStatisc;
        }

        public static class HrDataBean {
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

        public static class HrNumberDataBean {
            private String date;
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

        public static class SdnnDataBean {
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

        /**
         * One histogram bar: bin index and count.
         */
        public static class FirstHalfHrStatiscBean {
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

        /**
         * One histogram bar: bin index and count.
         */
        public static class SecondHalfHrStatiscBean {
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
