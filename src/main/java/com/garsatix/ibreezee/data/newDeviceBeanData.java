package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * A JSON frame of the realtime socket, read with Gson. code "001"/"002": ts = heart/breath intervals (ms)
 * and s = state; "003"/"004": ws = heart/breath wave samples; "1xx": no device data.
 */
public class newDeviceBeanData {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<Integer> ws;
        private List<Integer> ts;
        private int s;

        public List<Integer> getWs() {
            return ws;
        }

        public void setWs(List<Integer> ws) {
            this.ws = ws;
        }

        public List<Integer> getTs() {
            return ts;
        }

        public void setTs(List<Integer> ts) {
            this.ts = ts;
        }

        public int getS() {
            return s;
        }

        public void setS(int s) {
            this.s = s;
        }
    }
}
