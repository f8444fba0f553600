/*
 * Holds one client id, built through Builder. The builder's constructor sets the id and
 * setClientId may replace it before build copies it over. DEFAULT_ID is never applied here, so a
 * null id given to the builder stays null.
 */
package com.renvozo.mtuploader;

public class UploadClientConfig {
    public static final String DEFAULT_ID = "main";
    private String mClientId;

    public String getClientId() {
        return mClientId;
    }

    private UploadClientConfig(UploadClientConfig.Builder builder) {
        mClientId = builder.mClientId;
    }

    public static class Builder {
        private String mClientId;

        public Builder(String clientId) {
            mClientId = clientId;
        }

        public UploadClientConfig.Builder setClientId(String clientId) {
            mClientId = clientId;
            return this;
        }

        public UploadClientConfig build() {
            return new UploadClientConfig(this);
        }
    }
}
