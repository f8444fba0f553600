package com.renvozo.library.account.api;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Map;

/**
 * The login pages' statistics (page, action, code). No statistics service is joined to the
 * account library here, so they go to the library's log.
 */
public class AccountStatisApi {
    public static void requestStatics(SceneType sceneType, String page, String action, String code) {
        requestStatics(sceneType, page, action, code, null);
    }

    public static void requestStatics(SceneType sceneType, String page, String action, String code, Map<String, String> extra) {
        AccountSdkLog.d("statics " + (sceneType == null ? "" : sceneType.getType()) + " page=" + page
                + " action=" + action + " code=" + code + (extra == null ? "" : " " + extra));
    }
}
