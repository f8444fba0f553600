/* Stand-in for the IM SDK's socket state callback. */
package com.renvozo.library.im.network;

public interface ISocketListener {
    void onSocketConnected();

    void onSocketDisconnected(Throwable t);
}
