package com.renvozo.mtuploader;

/**
 * The app's settings for the uploader, given once to {@link MtUpload#init}.
 */
public abstract class AbsMtUploadConfigFactory {
    public abstract boolean getRunEnvIsTest();

    public abstract boolean getEnableLogger();

    /** The upload key a bean gets when the app sets none. */
    public abstract String getDefaultUploadKey();
}
