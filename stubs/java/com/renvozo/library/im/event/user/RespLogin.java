/* Stand-in for the IM SDK's login reply: status 0 ok, 1 token invalid, 2 user unknown, -1 not reached. */
package com.renvozo.library.im.event.user;

public class RespLogin {
    public int status;
    public int errorCode;
    public String errorMsg;
    public String resultString;

    @Override
    public String toString() {
        return "RespLogin{status=" + status + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg
                + ", resultString=" + resultString + "}";
    }
}
