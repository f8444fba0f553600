package com.renvozo.skin.patient.presenttation.webview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One value handed to the page through mtCallBack.success(...): a JSON object {key: value}.
 */
public class JsParamBean {
    private final String key;
    private final String value;

    public JsParamBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
