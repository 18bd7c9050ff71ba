/*
 * Uses the same wrapping as the breath bean, with two more parts beside the summary rates, the
 * status intervals and the histogram: a list of coordinate points and coordinateDataNumber. Gson
 * sets each private field by its exact name, so the names are the JSON keys, and renaming any one
 * stops that key from being read; the setters are not needed for that.
 */
package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * Heart rate details of one night (appSleepReport/realHrDetails), read with Gson.
 */
public class SleepHeartBean {
    /**
     * Null when the answer has no data object; read it through getData and check it before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An absent key reads as 0, so a 0 here cannot be told apart from a real 0.
         */
        private int max;
        private int min;
        private int avg;
        private int maxNumber;
        private int minNumber;
        /**
         * Its item type is StatisticsDataBean, which holds the same s, e and status as the breath
         * bean's StatusListBean; the JSON key stays statusList.
         */
        private List<StatisticsDataBean> statusList;
        private List<StatisticsDataListBean> statisticsDataList;
        private List<CoordinateDataListBean> coordinateDataList;
        /**
         * Taken as sent; nothing here checks it against the size of coordinateDataList.
         */
        private int coordinateDataNumber;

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

        public int getMaxNumber() {
            return maxNumber;
        }

        public void setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
        }

        public int getMinNumber() {
            return minNumber;
        }

        public void setMinNumber(int minNumber) {
            this.minNumber = minNumber;
        }

        public List<StatisticsDataBean> getStatusList() {
            return statusList;
        }

        public void setStatusList(List<StatisticsDataBean> statusList) {
            this.statusList = statusList;
        }

        public List<StatisticsDataListBean> getStatisticsDataList() {
            return statisticsDataList;
        }

        public void setStatisticsDataList(List<StatisticsDataListBean> statisticsDataList) {
            this.statisticsDataList = statisticsDataList;
        }

        public List<CoordinateDataListBean> getCoordinateDataList() {
            return coordinateDataList;
        }

        public void setCoordinateDataList(List<CoordinateDataListBean> coordinateDataList) {
            this.coordinateDataList = coordinateDataList;
        }

        public int getCoordinateDataNumber() {
            return coordinateDataNumber;
        }

        public void setCoordinateDataNumber(int coordinateDataNumber) {
            this.coordinateDataNumber = coordinateDataNumber;
        }

        /**
         * s and e stay unparsed strings; status is 0 when its key is absent.
         */
        public static class StatisticsDataBean {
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
         * One histogram bar: bin index and count. Sorted by index.
         */
        public static class StatisticsDataListBean implements Comparable<StatisticsDataListBean> {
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

            /**
             * Uses the same three-way compare as the breath histogram: index 5 against 9 gives -1,
             * 9 against 5 gives 1, and equal indexes give 0, with no subtraction that could
             * overflow.
             */
            @Override
            public int compareTo(StatisticsDataListBean o) {
                // the histogram is sorted by bin
                return index < o.index ? -1 : (index == o.index ? 0 : 1);
            }
        }

        /**
         * One point of the Lorenz plot.
         */
        public static class CoordinateDataListBean {
            /**
             * These are floats, so the answer may carry fractional coordinates, unlike the
             * int-only constructor below.
             */
            private float x;
            private float y;
            private int number;

            /**
             * Gson creates a point through this no-argument constructor before setting the fields
             * from the answer.
             */
            public CoordinateDataListBean() {
            }

            /**
             * Builds a point from whole numbers, widened to float; for example, (72, 75, 3) gives
             * x 72.0, y 75.0 and number 3.
             */
            public CoordinateDataListBean(int x, int y, int number) {
                this.x = x;
                this.y = y;
                this.number = number;
            }

            public float getX() {
                return x;
            }

            public void setX(float x) {
                this.x = x;
            }

            public float getY() {
                return y;
            }

            public void setY(float y) {
                this.y = y;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
