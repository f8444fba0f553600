/*
 * Caches JSON-serialized models in app-private text files through FileUtils and rebuilds them with
 * Gson. The configuration is written on a background thread and read lazily into one volatile
 * field using double-checked locking. The festival splash is written and read synchronously on
 * each call and keeps no in-memory copy.
 */
package com.renvozo.skin.patient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.data.model.ConfigBean;
import com.renvozo.skin.patient.data.model.FestivalSplash;

/**
 * cache manager
 */

public class CacheManager {

    public static final String CONFIG = "patientConfig";
    public static final String FESTIVALSPLASH = "patientFestivalsplash";

    /**
     * Filled by the first getConfig call that finds non-empty file content; setConfig writes only
     * the file, so a configBean already loaded is not changed by later writes.
     */
    private static volatile ConfigBean configBean;

    public static void setConfig(final String config) {
        if (!TextUtils.isEmpty(config)) {
            // The write runs on a new thread, so a getConfig call made before that thread finishes
            // can still read the previous file content.
            new Thread(() -> FileUtils.writeFile(AppContext.getContext(), CONFIG, config)).start();
        }
    }

    public static ConfigBean getConfig() {
        if (configBean == null) {
            synchronized (CacheManager.class) {
                if (configBean == null) {
                    String config = FileUtils.readFile(AppContext.getContext(), CONFIG);
                    // An empty or missing file leaves configBean null, so the next call reads the
                    // file again.
                    if (!TextUtils.isEmpty(config)) {
                        configBean = new Gson().fromJson(config, ConfigBean.class);
                    }
                }
            }
        }
        return configBean;
    }

    /**
     * 节日启动页
     */
    public static void saveFestivalSplash(FestivalSplash data) {
        if (data != null) {
            FileUtils.writeFile(AppContext.getContext(), CacheManager.FESTIVALSPLASH, new Gson().toJson(data));
        } else {
            // Storing an empty string makes getFestivalSplash return null, because it treats empty
            // content as nothing stored.
            FileUtils.writeFile(AppContext.getContext(), CacheManager.FESTIVALSPLASH, "");
        }
    }

    /**
     * 节日启动页
     */
    public static FestivalSplash getFestivalSplash() {

        FestivalSplash data = null;
        String dataJson = FileUtils.readFile(AppContext.getContext(), CacheManager.FESTIVALSPLASH);
        if (!TextUtils.isEmpty(dataJson)) {
            data = new Gson().fromJson(dataJson, FestivalSplash.class);
        }
        return data;
    }

}
