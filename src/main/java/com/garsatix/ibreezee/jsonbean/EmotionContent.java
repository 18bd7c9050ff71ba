/*
 * Holds scatter points as Gson beans: a list of x/y positions, each with an int number. Gson fills
 * the fields by key name, so an absent list is null and an absent value reads as 0.
 */
package com.garsatix.ibreezee.jsonbean;

import java.util.List;

/**
 * The "emotionContent" part of sleepReport/getSleepReportVone (scatter points), read with Gson.
 */
public class EmotionContent {
    private List<EmotionContentDataBean> emotionContentData;

    public List<EmotionContentDataBean> getEmotionContentData() {
        return emotionContentData;
    }

    public void setEmotionContentData(List<EmotionContentDataBean> emotionContentData) {
        this.emotionContentData = emotionContentData;
    }

    public static class EmotionContentDataBean {
        /**
         * Float coordinates keep fractions such as 1.5, but a fractional number for the int field
         * number fails the parse.
         */
        private float x;
        private float y;
        private int number;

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
