/* Stand-in for the IM SDK's custom event notice (the stand-in server sends none). */
package com.renvozo.library.im.event.event;

public class NotifyEvent {
    public String event;
}
