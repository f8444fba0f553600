/*
 * Builds a device description: the manufacturer and model joined by a tab, with all whitespace
 * removed from the model. For example, maker ACME and model "X 10 Pro" give "ACME\tX10Pro".
 */
package com.renvozo.skin.patient.utils;

import android.os.Build;

/**
 * Description: 设备信息工具<br>
 */

public class DeviceUtils {
    /**
     * 获取厂商
     */
    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备的系统版本号
     */
    private static int getSystemVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取机型
     */
    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }

        return getManufacturer() + "\t" + model;
    }
}
