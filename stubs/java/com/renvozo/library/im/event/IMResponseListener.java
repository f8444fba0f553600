/* Stand-in for the IM SDK's reply callback (called on the IM client's reader or sender thread). */
package com.renvozo.library.im.event;

public interface IMResponseListener<Q, R> {
    void onResponse(boolean isReqSuccess, Q request, R response);
}
