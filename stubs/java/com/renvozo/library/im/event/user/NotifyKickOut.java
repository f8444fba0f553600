/* Stand-in for the IM SDK's kick-out notice. */
package com.renvozo.library.im.event.user;

public class NotifyKickOut {
    public long userId;
    public String reason;

    @Override
    public String toString() {
        return "NotifyKickOut{userId=" + userId + ", reason=" + reason + "}";
    }
}
