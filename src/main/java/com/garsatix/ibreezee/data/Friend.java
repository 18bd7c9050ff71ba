/*
 * Holds one friend's profile as strings, set one by one through the setters. Callers build it
 * field by field from the server answer, and getters expose the uid, both names and the avatar.
 */
package com.garsatix.ibreezee.data;

/**
 * 好友: filled by hand from the friend lists of the server answers.
 */
public class Friend {

    private String uid;
    private String nickName;
    private String userName;
    private String phone;
    private String remark;
    private String avatar;
    private String birthday;
    private String sex;
    /**
     * Height and weight are strings like the rest, so any unit or number format is whatever the
     * caller copied in; nothing here parses or checks them.
     */
    private String height;
    private String weight;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
