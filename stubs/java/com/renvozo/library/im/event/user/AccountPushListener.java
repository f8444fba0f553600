/* Stand-in for the IM SDK's account notice: this login was replaced by a newer one of the same user. */
package com.renvozo.library.im.event.user;

public interface AccountPushListener {
    void kickout(NotifyKickOut notifyKickOut);
}
