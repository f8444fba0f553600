package com.renvozo.mtuploader;

/**
 * Progress and result of one upload; path is the local file. onSuccess gets the storage
 * server's answer as JSON text ({"type":"photo"|"audio","data":"<url>"}).
 */
public interface MtUploadCallback {
    void onGetTokenError(String path, int code, String msg);

    void onStart(String path);

    void onProgress(String path, int progress);

    void onRetry(String path, int times);

    void onSuccess(String path, String response);

    void onFail(String path, int code, String msg);
}
