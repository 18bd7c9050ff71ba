package com.garsatix.ibreezee.utils;

/**
 * Realtek SimpleConfig helper: keeps the phone's Wi-Fi MAC, the key of the configuration profile.
 */
public class FileOps {

    private String key;

    public void SetKey(String macStr) {
        key = macStr;
    }
}
