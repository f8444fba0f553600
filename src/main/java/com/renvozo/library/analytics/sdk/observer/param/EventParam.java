package com.renvozo.library.analytics.sdk.observer.param;

/** Event parameters: each is a key with one value or a list of values. */
public final class EventParam {
    private EventParam() {
    }

    public static final class Param {
        public final String key;
        public final String value;
        public final String[] values;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
            this.values = null;
        }

        public Param(String key, String[] values) {
            this.key = key;
            this.value = null;
            this.values = values;
        }
    }
}
