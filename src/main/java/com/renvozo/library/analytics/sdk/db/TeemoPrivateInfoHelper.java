/*
 * Builds the device-info JSON string attached to events: the device info object from
 * EventDeviceInfoHelper, plus the SDK version, the app global params string last stored via
 * putGlobalParam, and the current trace info. The provider calls both methods under its own lock.
 */
package com.renvozo.library.analytics.sdk.db;

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.db.trace.TraceManager;

/**
 * 组装事件的设备信息及全局参数
 */
public final class TeemoPrivateInfoHelper {

	public static final String KEY_APP_GLOBAL_PARAMS = "app_global_params";
	public static final String KEY_TRACE_INFO = "trace_info";
	public static final String TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS = "global_params";
	private static final JsonUtil.JsonIgnoreErrorWrapper globalParamsWrapper;

	static {
		globalParamsWrapper = JsonUtil.with("");
	}

	static String buildDeviceInfo() {
		JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject());
		wrapper.put("sdk_version", "6.2.1");
		wrapper.put(KEY_APP_GLOBAL_PARAMS, globalParamsWrapper.getString(TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS, null));
		wrapper.put(KEY_TRACE_INFO, TraceManager.getTraceInfo());
		return wrapper.toString();
	}

	static void putGlobalParam(String key, String value) {
		globalParamsWrapper.put(key, value);
	}

}
