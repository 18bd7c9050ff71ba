/*
 * Holds the per-device record that SimpleConfig results are copied into; the outer class has no
 * members of its own, only the nested DeviceInfo.
 */
package com.garsatix.ibreezee.utils;

import android.graphics.Bitmap;

/**
 * Devices found during Realtek SimpleConfig.
 */
public class ConfigurationDevice {

    /** One configured device as reported by the SimpleConfig library. */
    public static class DeviceInfo {
        /**
         * An int flag stored exactly as the library reports it.
         */
        private int aliveFlag;
        private String name;
        private String IP;
        private String macAdrress;
        private Bitmap img;
        /**
         * Connection flag for the device, set through setconnectedflag.
         */
        private boolean connectedflag;

        public void setaliveFlag(int aliveFlag) {
            this.aliveFlag = aliveFlag;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The name is the only field given a getter; the others are written through their setters
         * only.
         */
        public String getName() {
            return name;
        }

        public void setIP(String IP) {
            this.IP = IP;
        }

        public void setmacAdrress(String macAdrress) {
            this.macAdrress = macAdrress;
        }

        public void setimg(Bitmap img) {
            this.img = img;
        }

        public void setconnectedflag(boolean connectedflag) {
            this.connectedflag = connectedflag;
        }
    }
}
