/*
 * Stores and loads strings in the app's private files directory, adding ".txt" to each key, and
 * saves the festival splash model as Gson JSON on top of that. readFile and writeFile catch every
 * exception, so a failure shows only as a null read or a skipped write. Both convert bytes with
 * the platform default charset.
 */
package com.renvozo.skin.patient.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.data.model.FestivalSplash;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {


    //内存私有空间file/
    public static String readFile(Context context, String filename) {
        try {
            // A missing file throws here, and the method then returns null, the same result as any
            // other read error.
            FileInputStream in = context.openFileInput(filename + ".txt");
            byte[] buffer = new byte[1024];
            int len;
            // 先收集全部字节再解码，避免多字节字符被缓冲区截断
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            String text = new String(bytes.toByteArray());
            SDLogUtil.i(text);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeFile(Context context, String filename, String content) {
        // A null content is ignored and leaves the file untouched, while an empty string truncates
        // the file to zero bytes.
        if (content == null) {
            return;
        }
        SDLogUtil.i(content);
        // 储存的数据是字节
        FileOutputStream out = null;
        // 第二个参数outputType 有两种：
        // MODE_PRIVATE 会覆盖原文件内容
        // MODE_APPEND 会在原来内容后面追加新的内容
        try {
            // MODE_PRIVATE replaces any earlier content, so each key holds only the last value
            // written.
            out = context.openFileOutput(filename + ".txt", Context.MODE_PRIVATE);
            out.write(content.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the stream when opening succeeded but a later step threw.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void deleteFile(Context context, String key) {
        File dir = context.getFilesDir();
        // Uses the same key-to-name rule as readFile and writeFile, so deleting key k removes the
        // file k.txt that they use.
        File file = new File(dir, key + ".txt");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * This key differs from CacheManager.FESTIVALSPLASH, so splash data saved here and splash data
     * saved through CacheManager live in two separate files.
     */
    public static final String FESTIVALSPLASH = "festivalsplash";

    /**
     * 节日启动页
     */
    public static void saveFestivalSplash(FestivalSplash data) {
        if (data != null) {
            FileUtils.writeFile(AppContext.getContext(), FileUtils.FESTIVALSPLASH, new Gson().toJson(data));
        } else {
            // An empty string is stored for null, and getFestivalSplash reads that back as null.
            FileUtils.writeFile(AppContext.getContext(), FileUtils.FESTIVALSPLASH, "");
        }
    }

    /**
     * 节日启动页
     */
    public static FestivalSplash getFestivalSplash() {

        FestivalSplash data = null;
        String dataJson = FileUtils.readFile(AppContext.getContext(), FileUtils.FESTIVALSPLASH);
        if (!TextUtils.isEmpty(dataJson)) {
            data = new Gson().fromJson(dataJson, FestivalSplash.class);
        }
        return data;
    }


}
