/*
 * Starts an upload without any MtUpload.init in this JVM and checks the failure reaches the bean's
 * onFail with the file's path. onStart writes "started" into the same slot, so the assertion also
 * fails if onStart runs after onFail.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Plain JUnit (its own class loader state): no MtUpload.init has run here. */
public class MtUploadBeforeInitTest {

    @Test
    public void uploadBeforeInitFailsThroughTheCallback() {
        // A one-element array lets the anonymous callback store a value the test reads back.
        String[] failed = new String[1];
        MtUploadBean bean = new MtUploadBean();
        bean.setFile("/tmp/voice.amr");
        bean.setFileType("audio");
        bean.setCallback(new MtUploadCallback() {
            @Override
            public void onGetTokenError(String path, int code, String msg) {
            }

            @Override
            public void onStart(String path) {
                failed[0] = "started";
            }

            @Override
            public void onProgress(String path, int progress) {
            }

            @Override
            public void onRetry(String path, int times) {
            }

            @Override
            public void onSuccess(String path, String response) {
            }

            @Override
            public void onFail(String path, int code, String msg) {
                failed[0] = path;
            }
        });
        // Checked right after the call returns, so the failure must be reported synchronously on
        // this thread.
        MtUpload.startUpload(bean);
        assertEquals("/tmp/voice.amr", failed[0]);
    }
}
