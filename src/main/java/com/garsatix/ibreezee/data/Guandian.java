/*
 * Serializable holder for a guardian account's profile and the people and devices linked to it,
 * filled and read through plain getters and setters with no validation. Besides the scalar profile
 * strings it keeps a loginSelfUser User, three User lists, a permission list and a SleepDevice
 * list. MApplication keeps one instance for the whole process through setGuanLi. subUsers,
 * guanzhuUsers and deviceList start as empty ArrayLists, while sharedUsers and permissionList stay
 * null until set. Getters return the stored list itself, so changes a caller makes to it show up
 * in this object.
 */
package com.garsatix.ibreezee.data;

import com.garsatix.ibreezee.jsonbean.SleepDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理员 相关的管理信息封装类
 */

public class Guandian implements Serializable {

    private String guardian_id;
    private String phone;
    private String userOrgCode;
    private String organization_id;
    private String pushAlias;
    private String username;
    private String email;
    private String userStatus;
    private String userSerialNum;
    /**
     * User record for the logged-in account itself, kept apart from the three User lists; null
     * until setLoginSelfUser is called.
     */
    private User loginSelfUser;
    /**
     * Age, weight and height are strings here, while User keeps them as ints, so copying values
     * between the two types needs parsing or formatting.
     */
    private String age;
    private String weight;
    private String nickname;
    private String birdthday;
    private String sex;

    public User getLoginSelfUser() {
        return loginSelfUser;
    }

    public void setLoginSelfUser(User loginSelfUser) {
        this.loginSelfUser = loginSelfUser;
    }

    /**
     * Starts false and changes only through setHasSubUser; it is stored on its own and not
     * computed from subUsers.
     */
    private boolean hasSubUser;
    public boolean getHasSubUser() {
        return hasSubUser;
    }
    public String getAvatar() {
        return avatar;
    }

    private String avatar;
    private String uid;

    public void setUid(String uid){
        this.uid=uid;
    }
    public void setAge(String age) {
        this.age = age;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public String getHeight() {
        return height;
    }

    public String getBirdthday() {
        return birdthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Returns null unless setSharedUsers has been called, because sharedUsers gets no initial
     * list.
     */
    public List<User> getSharedUsers() {
        return sharedUsers;
    }

    /**
     * Returns the live list, which is an empty ArrayList until setSubUsers replaces it.
     */
    public List<User> getSubUsers(){
        return subUsers;
    }
    public List<User> getGuanzhuUsers() {
        return guanzhuUsers;
    }

    public void setGuanzhuUsers(List<User> guanzhuUsers) {
        this.guanzhuUsers = guanzhuUsers;
    }
    private String remark;
    private String height;
    private String alias;
    private List<User> sharedUsers;
    /**
     * These lists and deviceList start empty so callers can add to them without a null check; a
     * setter that passes null takes that away.
     */
    private List<User> subUsers= new ArrayList<>();
    private List<User> guanzhuUsers= new ArrayList<>();
    private List<String> permissionList;
    /**
     * Public as well as behind getDeviceList and setDeviceList, so other code can replace or
     * change it without going through the setter.
     */
    public List<SleepDevice> deviceList= new ArrayList<>();
    private String score;

    @Override
    public String toString() {
        // Concatenates the fields except guanzhuUsers. The embedded loginSelfUser and the list
        // entries print through their own toString, so the user's password shows as *** by way of
        // User.toString.
        return "Guandian{" +
                "guardian_id='" + guardian_id + '\'' +
                ", phone='" + phone + '\'' +
                ", userOrgCode='" + userOrgCode + '\'' +
                ", organization_id='" + organization_id + '\'' +
                ", pushAlias='" + pushAlias + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", userSerialNum='" + userSerialNum + '\'' +
                ", loginSelfUser=" + loginSelfUser +
                ", hasSubUser=" + hasSubUser +
                ", avatar='" + avatar + '\'' +
                ", uid='" + uid + '\'' +
                ", age='" + age + '\'' +
                ", weight='" + weight + '\'' +
                ", nickname='" + nickname + '\'' +
                ", remark='" + remark + '\'' +
                ", height='" + height + '\'' +
                ", birdthday='" + birdthday + '\'' +
                ", sex='" + sex + '\'' +
                ", alias='" + alias + '\'' +
                ", sharedUsers=" + sharedUsers +
                ", subUsers=" + subUsers +
                ", permissionList=" + permissionList +
                ", deviceList=" + deviceList +
                ", score='" + score + '\'' +
                '}';
    }

    public String getGuardian_id() {
        return guardian_id;
    }

    public void setGuardian_id(String guardian_id) {
        this.guardian_id = guardian_id;
    }

    public String getUserOrgCode() {
        return userOrgCode;
    }

    public void setUserOrgCode(String userOrgCode) {
        this.userOrgCode = userOrgCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserSerialNum() {
        return userSerialNum;
    }

    public void setUserSerialNum(String userSerialNum) {
        this.userSerialNum = userSerialNum;
    }

    /**
     * Null until setPermissionList is called, since no default list is created.
     */
    public List<String> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public void setSubUsers(List<User> subUsers) {
        this.subUsers = subUsers;
    }

    public void setSharedUsers(List<User> sharedUsers) {
        this.sharedUsers = sharedUsers;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Stores the caller's reference instead of a copy, so later changes to that list are seen here
     * too.
     */
    public void setDeviceList(List<SleepDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public List<SleepDevice> getDeviceList() {
        return deviceList;
    }

    public void setScore(String score) {
        this.score = score;
    }
    public String getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public void setBirdthday(String birdthday) {
        this.birdthday = birdthday;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getWeight() {
        return weight;
    }

    public String getAge() {
        return age;
    }


    public void setAvatar(String avatar){
        this.avatar=avatar;
    }
    public void setHasSubUser(boolean hasSubUser) {
        this.hasSubUser = hasSubUser;
    }
}
