/*
 * Resolves the account SDK's cache directory on disk and builds timestamped file paths for cropped
 * images inside it. getCachePath picks the app's external cache dir, or a fixed folder under
 * external storage when that is unavailable. It remembers the result in mCachePath and creates the
 * directory and a .nomedia file on first use. Crop paths add a "crop" subfolder under that
 * directory.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccountSdkPathUtils {

    private static final String DEFAULT_PACKAGENAME_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.renvozo.account.sdk";
    private static final String DEFAULT_CACHE_PATH = DEFAULT_PACKAGENAME_PATH + "/cache";

    private static final String DEFAULT_CROP_CACHE = "crop";

    private static String mCachePath = "";

    /**
     * Only the first call that finds mCachePath empty does the resolution and file work. Later
     * calls return the remembered path without checking that the directory still exists.
     */
    public static String getCachePath() {
        if (TextUtils.isEmpty(mCachePath)) {
            Context applicationContext = BaseApplication.getApplication().getApplicationContext();
            if (applicationContext != null) {
                File externalCacheDir = applicationContext.getExternalCacheDir();
                if (externalCacheDir != null) {
                    mCachePath = externalCacheDir.getPath();
                }
            }

            if (TextUtils.isEmpty(mCachePath)) {
                mCachePath = DEFAULT_CACHE_PATH;
            }

            File cacheDir = new File(mCachePath);

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // A .nomedia file tells Android's media scanner not to index images in this folder,
            // such as the crop outputs.
            FileUtils.createNewFile(mCachePath + "/.nomedia");
            return mCachePath;
        }
        return mCachePath;
    }

    private static String getCropCachePath() {
        File cropFile = new File(getCachePath(), DEFAULT_CROP_CACHE);
        if (!cropFile.exists()) {
            cropFile.mkdirs();
        }
        return cropFile.getPath();
    }

    /**
     * The timestamp has one-second resolution, so two calls within the same second return the same
     * path. getCropCachePath creates the crop folder first, but no file is created.
     */
    public static String generateCropPath() {
        String cropDir = getCropCachePath();
        String dateStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        return cropDir + File.separator + "MT_" + dateStamp + ".jpg";
    }
}
