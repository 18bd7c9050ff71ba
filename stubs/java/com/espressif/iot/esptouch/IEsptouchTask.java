// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by any registry): only what the app calls.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    void setEsptouchListener(IEsptouchListener esptouchListener);

    void interrupt();

    List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws RuntimeException;

    void setPackageBroadcast(boolean broadcast);
}
