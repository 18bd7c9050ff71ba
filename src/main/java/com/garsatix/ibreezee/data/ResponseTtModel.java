package com.garsatix.ibreezee.data;

/**
 * A saved Wi-Fi network (name = SSID, pass = password); the list is kept as Gson text in the
 * preferences.
 */
public class ResponseTtModel {

    public String name;
    public String pass;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
