/*
 * Maps the answer as two levels of lists: one DetailMessageBean per date, each holding that date's
 * MessageInfoBean entries, so a reader walks detailMessage and then messageInfo. Gson fills the
 * private fields by name, so each field name must match its JSON key; the setters are not needed
 * for reading.
 */
package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * Alert messages of one user (api/getDetailMessage), read with Gson from the whole answer.
 */
public class MsgData {
    /**
     * Null when the answer has no detailMessage key, which is not the same as an empty list.
     */
    private List<DetailMessageBean> detailMessage;

    public List<DetailMessageBean> getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(List<DetailMessageBean> detailMessage) {
        this.detailMessage = detailMessage;
    }

    public static class DetailMessageBean {
        private String date;
        private List<MessageInfoBean> messageInfo;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<MessageInfoBean> getMessageInfo() {
            return messageInfo;
        }

        public void setMessageInfo(List<MessageInfoBean> messageInfo) {
            this.messageInfo = messageInfo;
        }

        /**
         * type: 1 HR high, 2 HR low, 3 RR high, 4 RR low, 5 apnea, 6 left bed, 7 device offline.
         */
        public static class MessageInfoBean {
            /**
             * An absent type key leaves 0, which is outside the listed codes 1 to 7.
             */
            private int type;
            /**
             * The duration and the two dates are kept as the server's strings; nothing here parses
             * them.
             */
            private String duration;
            private String startDate;
            private String endDate;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }
        }
    }
}
