/*
 * Stand-in for the IM SDK's engine settings (com.im.kit.IMEngine): app id, server type, and the
 * HTTP address (reqIPUrl) where the client asks for the IM socket's host and port.
 */
package com.im.kit;

import android.content.Context;

import com.renvozo.library.im.dispatch.DefaultPackageDispatcher;

public class IMEngine {
    private final Context context;
    private DefaultPackageDispatcher dispatcher = new DefaultPackageDispatcher();
    private int appId;
    private String reqIPUrl;
    private int serverType;

    public IMEngine(Context context, Object options) {
        this.context = context;
    }

    public IMEngine setPackageDispatcher(DefaultPackageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    public IMEngine setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public IMEngine setReqIPUrl(String reqIPUrl) {
        this.reqIPUrl = reqIPUrl;
        return this;
    }

    public IMEngine setServerType(int serverType) {
        this.serverType = serverType;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    public int getServerType() {
        return serverType;
    }

    public String getReqIPUrl() {
        return reqIPUrl;
    }

    public DefaultPackageDispatcher getPackageDispatcher() {
        return dispatcher;
    }
}
