/*
 * Stand-in for the maker's push client (push is a service this machine lacks): the push channels.
 */
package com.renvozo.pushkit.sdk.info;

public enum PushChannel {
    MT_PUSH, HUA_WEI, XIAO_MI, OPPO, VIVO
}
