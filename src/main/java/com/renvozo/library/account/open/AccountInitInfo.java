/*
 * Carries the host app's set-up for MTAccount.init through a builder. The builder's constructor
 * takes the required channel and DeviceMessage, and chained setters add the agreement with its
 * privacy listener, the log switches and the UI client. build copies every builder field into a
 * new AccountInitInfo. No field has a setter after build, so the object is read-only once built,
 * and fields that were never set stay null or false.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * What the host app gives MTAccount.init: channel, device, agreement, logging and UI settings.
 */
public class AccountInitInfo {
    private final String channel;
    private final DeviceMessage deviceMessage;
    private AccountSdkAgreementBean agreement;
    private OnPrivacyStateListener privacyStateListener;
    private boolean logEnable;
    private boolean logToFile;
    private AccountUIClient uiClient;

    /**
     * Private, so build is the only way to create one, and later builder changes do not reach an
     * object already built.
     */
    private AccountInitInfo(Builder b) {
        channel = b.channel;
        deviceMessage = b.deviceMessage;
        agreement = b.agreement;
        privacyStateListener = b.privacyStateListener;
        logEnable = b.logEnable;
        logToFile = b.logToFile;
        uiClient = b.uiClient;
    }

    public String getChannel() {
        return channel;
    }

    public DeviceMessage getDeviceMessage() {
        return deviceMessage;
    }

    public AccountSdkAgreementBean getAgreement() {
        return agreement;
    }

    public OnPrivacyStateListener getPrivacyStateListener() {
        return privacyStateListener;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public boolean isLogToFile() {
        return logToFile;
    }

    public AccountUIClient getUiClient() {
        return uiClient;
    }

    public static class Builder {
        private final String channel;
        private final DeviceMessage deviceMessage;
        private AccountSdkAgreementBean agreement;
        private OnPrivacyStateListener privacyStateListener;
        private boolean logEnable;
        private boolean logToFile;
        private AccountUIClient uiClient;

        /**
         * Channel and device message are the only required values; MTAccount.init reads the gid
         * from the device message only when no gid was set earlier.
         */
        public Builder(String channel, DeviceMessage deviceMessage) {
            this.channel = channel;
            this.deviceMessage = deviceMessage;
        }

        /**
         * Agreement and privacy listener are set in one call, so the listener cannot be supplied
         * without also passing the agreement.
         */
        public Builder setAgreement(AccountSdkAgreementBean agreement, OnPrivacyStateListener listener) {
            this.agreement = agreement;
            this.privacyStateListener = listener;
            return this;
        }

        /**
         * In MTAccount.init, logEnable selects DEBUG or NONE as the library's log level.
         */
        public Builder setLogEnable(boolean logEnable, boolean logToFile) {
            this.logEnable = logEnable;
            this.logToFile = logToFile;
            return this;
        }

        public Builder setClientUI(AccountUIClient uiClient) {
            this.uiClient = uiClient;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current fields, so one builder can
         * produce several.
         */
        public AccountInitInfo build() {
            return new AccountInitInfo(this);
        }
    }
}
