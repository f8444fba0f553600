/*
 * Produces storage keys for Qiniu uploads by looking up the upload bean registered under the id
 * that the uploader passes to gen. A bean must be added with addUploadBean under that id before
 * its upload asks for a key. A key is the prefix followed by the bean's client id, upload key and
 * id.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;
import com.qiniu.android.storage.KeyGenerator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadIdKeyGenerator implements KeyGenerator {
    private static final String TAG = "UploadIdKeyGenerator";

    private String mPrefix;
    private Map<String, MtUploadBean> mIdUploadBeanMap = new HashMap<>();

    public UploadIdKeyGenerator(String pre) {
        mPrefix = pre;
    }

    public void addUploadBean(String id, MtUploadBean bean) {
        mIdUploadBeanMap.put(id, bean);
    }

    public void removeUploadBean(String id) {
        mIdUploadBeanMap.remove(id);
    }

    @Override
    public String gen(String id, File file) {
        // When no bean is registered under this id, bean is null and
        // getUploadBeanStoreKeyNoUploadType throws NullPointerException when it reads the bean's
        // fields.
        MtUploadBean bean = mIdUploadBeanMap.get(id);
        String key = getUploadBeanStoreKey(mPrefix, bean);
        Logger.d(TAG, "keyGen :" + key);
        return key;
    }

    public static String getUploadBeanStoreKey(String prefix, MtUploadBean bean) {
        return prefix + getUploadBeanStoreKeyNoUploadType(bean);
    }

    public static String getUploadBeanStoreKeyNoUploadType(MtUploadBean bean) {
        // The parts are joined with no separator. Example: client id "main", upload key "img" and
        // id "42" give "mainimg42".
        return bean.getClientId() + bean.getUploadKey() + bean.getId();
    }
}
