package com.renvozo.pushkit.xiaomi;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f1001a7;

        private string() {}
    }
}
