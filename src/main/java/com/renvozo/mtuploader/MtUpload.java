package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads a file to the Qiniu storage host: asks the host for an upload token, then puts the file
 * under a key of its own (fileType/id) with the bean's type as the custom field "x:type". The host
 * answers with the JSON the app reads ({"type", "data": url}), passed on to onSuccess as it is.
 */
public class MtUpload {
    private static final String TAG = "MtUpload";
    /** The storage host; the setting "renvozo.server" replaces it. */
    private static final String UPLOAD_HOST = "https://upload.example/";
    private static final ExecutorService TOKEN_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final UploadBeanStateManager STATES = new UploadBeanStateManager();

    private static AbsMtUploadConfigFactory sFactory;
    private static UploadClientConfig sClientConfig;
    private static UploadIdKeyGenerator sKeyGenerator;
    private static UploadManager sUploadManager;
    private static String sHost;

    /** Runs once; later calls (the app calls it on every IM login) keep the first settings. */
    public static synchronized void init(AbsMtUploadConfigFactory factory) {
        if (sFactory != null) {
            return;
        }
        Logger.setEnabled(factory.getEnableLogger());
        sHost = System.getProperty("renvozo.server", UPLOAD_HOST);
        if (System.getProperty("renvozo.server") != null) {
            // the setting points the storage SDK's upload log at this machine too
            com.qiniu.android.collect.Config.serverURL = sHost + "upload/log";
        }
        sClientConfig = new UploadClientConfig.Builder(UploadClientConfig.DEFAULT_ID).build();
        sKeyGenerator = new UploadIdKeyGenerator("mtupload_");
        ServiceAddress address = new ServiceAddress(sHost + "upload");
        // every file goes as one form upload (the storage host takes no chunked upload)
        Configuration.Builder builder = new Configuration.Builder().zone(new FixedZone(address, address))
                .putThreshhold(Integer.MAX_VALUE);
        try {
            // a chunked upload would keep its progress records here (the app cache on Android)
            builder.recorder(new FileRecorder(System.getProperty("java.io.tmpdir") + "/mtupload"), sKeyGenerator);
        } catch (IOException e) {
            Logger.d(TAG, "no upload recorder: " + e);
        }
        sUploadManager = new UploadManager(builder.build());
        sFactory = factory;
    }

    public static void startUpload(final MtUploadBean bean) {
        final MtUploadCallback callback = bean.getCallback();
        final String path = bean.getFile();
        final AbsMtUploadConfigFactory factory;
        synchronized (MtUpload.class) {
            factory = sFactory;
            if (factory == null) {
                if (callback != null) {
                    callback.onFail(path, -1, "MtUpload.init has not run");
                }
                return;
            }
            if (bean.getClientId() == null) {
                bean.setClientId(sClientConfig.getClientId());
            }
            if (bean.getUploadKey() == null) {
                bean.setUploadKey(factory.getDefaultUploadKey());
            }
            if (STATES.getUploadBeanState(bean) != UploadBeanStateManager.STATE_NONE) {
                Logger.d(TAG, "already uploading " + bean.getId());
                return;
            }
            STATES.onlyAddToUploadingIgnoreState(bean);
        }
        if (callback != null) {
            callback.onStart(path);
        }
        TOKEN_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String token;
                try {
                    token = requestToken(bean);
                } catch (Exception e) {
                    finish(bean, null);
                    if (callback != null) {
                        callback.onGetTokenError(path, -1, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                put(bean, token);
            }
        });
    }

    private static void put(final MtUploadBean bean, String token) {
        final MtUploadCallback callback = bean.getCallback();
        final String path = bean.getFile();
        final String key = bean.getFileType() + "/" + bean.getId() + extension(path);
        // Qiniu asks the key generator for the resume record of this key, so the bean goes in first
        sKeyGenerator.addUploadBean(key, bean);
        UploadOptions options = new UploadOptions(Collections.singletonMap("x:type", String.valueOf(bean.getFileType())),
                null, false, new UpProgressHandler() {
            @Override
            public void progress(String k, double percent) {
                if (callback != null) {
                    callback.onProgress(path, (int) (percent * 100));
                }
            }
        }, null);
        sUploadManager.put(new File(path), key, token, (k, info, response) -> {
            finish(bean, key);
            if (callback == null) {
                return;
            }
            if (info.isOK() && response != null) {
                callback.onSuccess(path, response.toString());
            } else {
                callback.onFail(path, info.statusCode, info.error);
            }
        }, options);
    }

    private static synchronized void finish(MtUploadBean bean, String key) {
        if (key != null) {
            sKeyGenerator.removeUploadBean(key);
        }
        STATES.removeBeanByState(bean, UploadBeanStateManager.STATE_UPLOADING);
    }

    private static String requestToken(MtUploadBean bean) throws IOException {
        URL url = new URL(sHost + "upload/token?appKey=" + URLEncoder.encode(String.valueOf(bean.getUploadKey()), "UTF-8")
                + "&uid=" + URLEncoder.encode(String.valueOf(bean.getUid()), "UTF-8")
                + "&test=" + sFactory.getRunEnvIsTest());
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setConnectTimeout(15000);
        http.setReadTimeout(15000);
        try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}").getString("token");
        } catch (org.json.JSONException e) {
            throw new IOException("bad token answer", e);
        } finally {
            http.disconnect();
        }
    }

    private static String extension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : "";
    }
}
