/*
 * Holds one flat list with an entry per sub-user. Each entry carries an id, a nickname and a
 * score, all strings named after their JSON keys.
 */
package com.garsatix.ibreezee.data;

import java.util.List;

/**
 * Last night's score of every sub-user, read with Gson by GetScoreProtocol. score "0" = no data.
 */
public class ScoreBean {
    private List<SubUserListBean> subUserList;

    public List<SubUserListBean> getSubUserList() {
        return subUserList;
    }

    public void setSubUserList(List<SubUserListBean> subUserList) {
        this.subUserList = subUserList;
    }

    public static class SubUserListBean {
        private String user_id;
        private String nickname;
        /**
         * A string, so the no-data case is a text compare with "0", and any numeric use must parse
         * it first.
         */
        private String score;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
