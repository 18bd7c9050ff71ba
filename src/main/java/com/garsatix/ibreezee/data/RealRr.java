package com.garsatix.ibreezee.data;

/**
 * Parts of the "realRr" section of sleepReport/getSleepReportVone: a breath rate sample and a
 * breath rate status interval. Only used as list types in MApplication.
 */
public class RealRr {

    public static class RrDataBean {
        private String time;
        private int value;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public static class RrStatusDataBean {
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
