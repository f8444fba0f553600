/*
 * Event object wrapping one public, mutable data string.
 */
package com.renvozo.library.account.event;

public class AccountSdkSwitchEvent {
    public String data;

    public AccountSdkSwitchEvent (String data){
        this.data = data;
    }
}
