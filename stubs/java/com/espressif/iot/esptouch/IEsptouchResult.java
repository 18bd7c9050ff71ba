// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by any registry): only what the app calls.
package com.espressif.iot.esptouch;

public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();
}
