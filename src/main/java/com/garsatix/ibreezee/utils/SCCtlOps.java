package com.garsatix.ibreezee.utils;

/**
 * Realtek SimpleConfig control state shared by the EasyConfig screens: the network the phone is
 * on and its password, handed to the SimpleConfig library when the profile is built.
 */
public class SCCtlOps {

    /** The network to configure; null until the phone is found on it. */
    public static String ConnectedSSID;
    public static String ConnectedPasswd;
    /** True for a network without password (then no password goes into the profile). */
    public static boolean IsOpenNetwork;

    /** Back to the state before a configuration run. */
    public static void rtk_sc_control_reset() {
        IsOpenNetwork = false;
    }
}
