// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by any registry): only what the app calls.
package com.espressif.iot.esptouch;

public class EsptouchResult implements IEsptouchResult {
    private final boolean suc;
    private final String bssid;
    private boolean cancelled;

    public EsptouchResult(boolean suc, String bssid) {
        this.suc = suc;
        this.bssid = bssid;
    }

    @Override
    public boolean isSuc() {
        return suc;
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setIsCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
