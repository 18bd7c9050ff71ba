/*
 * Serializable bean for one user account: identity, profile, device binding, guardian and
 * organisation links, plus lists of shared users, sub-users, bound devices and shared devices.
 * Many string setters, such as setUid and setEmail, turn the literal text "null" into an empty
 * string, so that text is never stored in those fields. They need a non-null argument because they
 * call equals on it. Several strings start as "" and sex starts as "M", while uid, mobile and the
 * other unset strings start as null. The list setters store the caller's list instead of copying
 * it.
 */
package com.garsatix.ibreezee.data;

import com.garsatix.ibreezee.jsonbean.SleepDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户相关的数据封装类
 */

public class User implements Serializable {
    private String subUserFlag;//判断是否是二级用户
    private int parent_uid;//父用户uid
    private String userType;

    /**
     * These strings default to "" instead of null, so their getters return an empty string when
     * nothing has been set.
     */
    private String guardian_name="";
    private String orgname="";

    private String device_id="";
    private String bluetooth_name="";
    private String device_mac="";
    private String activeAccount_status="";
    private String guardian_id;
    private String guardian_share_user_id;
    private int status;
    private String pushAlias;
    private String score;
    private String remark;
    private String userOrgCode;

    public String getUserOrgCode() {
        return userOrgCode;
    }

    public void setUserOrgCode(String userOrgCode) {
        this.userOrgCode = userOrgCode;
    }

    public String getGuardian_name() {
        return guardian_name;
    }

    public void setGuardian_name(String guardian_name) {
        this.guardian_name = guardian_name;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getBluetooth_name() {
        return bluetooth_name;
    }

    public void setBluetooth_name(String bluetooth_name) {
        this.bluetooth_name = bluetooth_name;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getActiveAccount_status() {
        return activeAccount_status;
    }

    public void setActiveAccount_status(String activeAccount_status) {
        this.activeAccount_status = activeAccount_status;
    }

    public String getGuardian_id() {
        return guardian_id;
    }

    public void setGuardian_id(String guardian_id) {
        this.guardian_id = guardian_id;
    }

    public String getGuardian_share_user_id() {
        return guardian_share_user_id;
    }

    public void setGuardian_share_user_id(String guardian_share_user_id) {
        this.guardian_share_user_id = guardian_share_user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }

    public void setScore(String score){
        this.score=score;
    }
    public String getScore(){
        return this.score;
    }

    public void setSubUserFlag(String subUserFlag) {
        this.subUserFlag = subUserFlag;
    }
    public String getSubUserFlag(){
        return subUserFlag;
    }

    public void setParentId(int ParentId){
        this.parent_uid = ParentId;
    }
    /**
     * Returns parent_uid boxed as an Integer, so the result is never null; an unset value reads as
     * 0.
     */
    public Integer getParentId(){
        return parent_uid;
    }

    public void setUserType(String userType){
        this.userType = userType;
    }
    public String getUserType(){
        return userType;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark(){
        return remark;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * These defaults of "" mean getUsername, getNickname, getPassword and getTruename return an
     * empty string before any setter runs.
     */
    private String username="";
    private String nickname="";
    private String password="";
    private String truename="";
    private int age;
    /**
     * sex stays "M" until setSex runs; setSex stores its argument unchanged, including null.
     */
    private String sex="M";
    private int height;
    private String GuanlianDeviceMac="";
    public void setDeviceList(List<SleepDevice> deviceList) {
        this.deviceList = deviceList;
    }
    public List<SleepDevice> getDeviceList(){
        return deviceList;
    }
    public void setGuanlianDeviceMac(String guanlianDeviceMac) {
        GuanlianDeviceMac = guanlianDeviceMac;
    }
    public String getGuanlianDeviceMac(){
        return GuanlianDeviceMac;
    }
    /**
     * Scans sharedUsers in order and returns true at the first entry whose getUid equals user.uid;
     * an empty list gives false. For example, shared uids "7" and "9" with user.uid "9" return
     * true at the second entry. sharedUsers, each entry's uid and the argument itself must be
     * non-null, since the loop calls size, calls equals and reads user.uid.
     */
    public boolean isContainSharedUser(User user){
        for(int i=0;i<sharedUsers.size();i++){
            if(sharedUsers.get(i).getUid().equals(user.uid)){
                return true;
            }
        }
        return false;
    }
    /**
     * Reads the same username field as getUsername.
     */
    public String getUserName() {
        return this.username;
    }

    private int weight;
    private String birdthday;
    private String is_notify;
    private String customer_type;
    private String mobile;
    private String tel;
    private String email;
    private String address;
    private String account;
    private String avatar;
    public String getIs_notify() {
        return is_notify;
    }

    public void setIs_notify(String is_notify) {
        // Stores "" when the argument is the text "null" and the argument itself otherwise: "null"
        // becomes "" and "1" stays "1". A Java null argument throws NullPointerException from
        // equals. The converting setters below follow the same rule.
        this.is_notify = is_notify.equals("null") ? "" : is_notify;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar.equals("null") ? "" :avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account.equals("null") ? "" : account;;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        // isContainSharedUser compares uid values, so this conversion affects matching: two users
        // each set with "null" both hold "" and count as the same shared user.
        this.uid = uid.equals("null") ? "" : uid;;
    }

    private String uid;
    /**
     * device_type and validDays start at 0 explicitly.
     */
    private int device_type = 0;
    private int validDays = 0;
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }



    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // toString never prints this value and writes *** in its place.
        this.password = password.equals("null") ? "" : password;;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename.equals("null") ? "" : truename;;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBirdthday() {
        return birdthday;
    }

    public void setBirdthday(String birdthday) {
        this.birdthday = birdthday.equals("null") ? "" : birdthday;;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type.equals("null") ? "" : customer_type;;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile.equals("null") ? "" : mobile;;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel.equals("null") ? "" : tel;;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email.equals("null") ? "" : email;;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address.equals("null") ? "" : address;;
    }

    public void setUserId(String UserId){
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }
    public int getDevice_type(){
        return device_type;
    }

    /**
     * contains relies on equals, so the same instance is never added twice. Whether two distinct
     * User objects count as duplicates depends on User's equals. The list must be non-null, since
     * contains is called on it.
     */
    public void addSubUser(User user){
        if(!subUsers.contains(user)){
            subUsers.add(user);
        }
    }
    /**
     * Stores the given reference, so a null list here makes a later addSubUser call throw.
     */
    public void setSubUsers(List<User> subUsers){
        this.subUsers = subUsers;
    }
    public List<User> getSubUsers() {
        return subUsers;
    }
    public int getValidDays() {
        return validDays;
    }
    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }
    /**
     * sharedUsers, subUsers and both device lists start as empty ArrayLists. deviceList is public,
     * so it can be replaced without setDeviceList.
     */
    private List<User> sharedUsers= new ArrayList<>();
    public List<SleepDevice> deviceList = new ArrayList<>();
    private List<SleepDevice> shareDeviceList= new ArrayList<>();
    private List<User> subUsers= new ArrayList<>();


    @Override
    public String toString() {
        // Prints a fixed subset of fields, with password shown as ***. The guardian, organisation
        // and device-binding fields and the fields declared below are left out. Sub-users print
        // through their own toString, so each nested user adds its own full block.
        return "User{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", password='***'" +
                ", truename='" + truename + '\'' +
                ", age=" + age +
                ", sex='" + sex + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", birdthday='" + birdthday + '\'' +
                ", customer_type='" + customer_type + '\'' +
                ", mobile='" + mobile + '\'' +
                ", tel='" + tel + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", account='" + account + '\'' +
                ", avatar='" + avatar + '\'' +
                ", is_notify='" + is_notify + '\'' +
                ", device_type=" + device_type +
                ", validDays=" + validDays +
                ", subUsers=" + subUsers +
                ", deviceList=" + deviceList +
                '}';
    }

    public List<SleepDevice> getShareDeviceList() {
        return shareDeviceList;
    }

    public void setShareDeviceList(List<SleepDevice> shareDeviceList) {
        this.shareDeviceList = shareDeviceList;
    }

    public List<User> getSharedUsers() {
        return sharedUsers;
    }

    public void setSharedUsers(List<User> sharedUsers) {
        this.sharedUsers = sharedUsers;
    }

    /**
     * A second group of identity fields: birthday is separate from birdthday, and the int user_id
     * is separate from the string uid. Their setters store values as given, without converting
     * "null".
     */
    private int user_id;
    private String birthday;
    private String phone;
    private String compellation;
    private String card;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompellation() {
        return compellation;
    }

    public void setCompellation(String compellation) {
        this.compellation = compellation;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }


}
