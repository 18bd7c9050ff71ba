package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * The "sleepQuality" part of sleepReport/getSleepReportVone, read with Gson.
 */
public class SleepQuality {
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

    public static class SleepQualityDataBean {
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
     * Minutes per stage.
     */
    public static class SleepQualityTimeBean {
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
