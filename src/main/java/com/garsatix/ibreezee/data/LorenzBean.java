/*
 * Maps one page of Lorenz plot data. The data object carries the paging numbers, a list of point
 * lists with one list per chart, and a parallel list of time spans, all filled by Gson from JSON
 * keys of the same names. A missing key leaves its list null and its page number 0.
 */
package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * One page of Lorenz plots (scatterPlot/paginateScatterPlot), read with Gson.
 * emotionContent holds one point list per chart, emotionTime[i] the time span of chart i.
 */
public class LorenzBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both page numbers are copied as sent. Nothing here checks that pageNumber stays within
         * totalPage, so paging code must compare them itself.
         */
        private int totalPage;
        private int pageNumber;
        private List<List<EmotionContentBean>> emotionContent;
        /**
         * Paired with emotionContent by index, yet nothing makes the two lists the same length.
         * Reading emotionTime.get(i) for every chart therefore needs a size check.
         */
        private List<EmotionTimeBean> emotionTime;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public List<List<EmotionContentBean>> getEmotionContent() {
            return emotionContent;
        }

        public void setEmotionContent(List<List<EmotionContentBean>> emotionContent) {
            this.emotionContent = emotionContent;
        }

        public List<EmotionTimeBean> getEmotionTime() {
            return emotionTime;
        }

        public void setEmotionTime(List<EmotionTimeBean> emotionTime) {
            this.emotionTime = emotionTime;
        }

        public static class EmotionContentBean {
            /**
             * Coordinates are floats, and a whole JSON number such as 800 is read as 800.0f.
             */
            private float x;
            private float y;
            private float number;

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

            public float getNumber() {
                return number;
            }

            public void setNumber(float number) {
                this.number = number;
            }
        }

        public static class EmotionTimeBean {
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
}
