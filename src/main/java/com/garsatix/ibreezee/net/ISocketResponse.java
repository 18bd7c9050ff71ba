/*
 * Callbacks that deliver socket data, as bytes or text, and report connection success or failure.
 */
package com.garsatix.ibreezee.net;

public interface ISocketResponse {
    void onSocketResponse(byte[] buf);
    void onSocketResponse(String data);
    void onConnectFail();
    void onConnectSuccess();
}
