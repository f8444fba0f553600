package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.skin.patient.Await;
import com.renvozo.stub.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat's upload path: MtUpload through the Qiniu SDK to the storage stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MtUploadTest {

    /** The app's factory (AppContext.MtUploadConfigFactory) in short. */
    private static AbsMtUploadConfigFactory factory(String key) {
        return new AbsMtUploadConfigFactory() {
            @Override
            public boolean getRunEnvIsTest() {
                return false;
            }

            @Override
            public boolean getEnableLogger() {
                return true;
            }

            @Override
            public String getDefaultUploadKey() {
                return key;
            }
        };
    }

    /** Records the callbacks. */
    private static final class Result implements MtUploadCallback {
        volatile String response;
        volatile String failure;
        volatile boolean started;

        @Override
        public void onGetTokenError(String path, int code, String msg) {
            failure = "token " + code + " " + msg;
        }

        @Override
        public void onStart(String path) {
            started = true;
        }

        @Override
        public void onProgress(String path, int progress) {
        }

        @Override
        public void onRetry(String path, int times) {
        }

        @Override
        public void onSuccess(String path, String response) {
            this.response = response;
        }

        @Override
        public void onFail(String path, int code, String msg) {
            failure = code + " " + msg;
        }
    }

    @Test
    public void photoUploadAnswersTheUrlThatServesTheSameBytes() throws Exception {
        StubServers.start(0);
        // the app calls init on every IM login: the first settings stay
        MtUpload.init(factory("app-key"));
        MtUpload.init(factory("other-key"));
        byte[] bytes = new byte[300 * 1024];
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), bytes);

        // as ChatActivity.sendImage builds it
        MtUploadBean bean = new MtUploadBean();
        bean.setUid("1001");
        bean.setFile(file.getAbsolutePath());
        bean.setFileType("photo");
        Result result = new Result();
        bean.setCallback(result);
        MtUpload.startUpload(bean);
        Await.until("upload", () -> result.response != null || result.failure != null);

        assertEquals(null, result.failure);
        assertTrue(result.started);
        assertEquals(UploadClientConfig.DEFAULT_ID, bean.getClientId());
        assertEquals("app-key", bean.getUploadKey());
        JSONObject json = new JSONObject(result.response);
        assertEquals("photo", json.getString("type"));
        String url = json.getString("data");
        assertTrue(url, url.startsWith(System.getProperty("renvozo.server")));
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            assertArrayEquals(bytes, out.toByteArray());
        }
    }
}
