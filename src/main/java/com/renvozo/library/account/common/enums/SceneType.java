package com.renvozo.library.account.common.enums;

/**
 * Whether a login page is full-screen or a half-screen dialog (sent as login_scene_type).
 */
public enum SceneType {
    FULL_SCREEN("fullscreen"), HALF_SCREEN("halfscreen");

    private final String type;

    SceneType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
