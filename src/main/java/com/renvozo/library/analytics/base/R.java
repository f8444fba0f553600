package com.renvozo.library.analytics.base;

@SuppressWarnings("ALL")
public final class R {
    public static final class integer {
        public static final int teemo_ab_aes_version = 2131296278;

        public static final int teemo_et_version = 2131296279;

        public static final int teemo_test_ab_aes_version = 2131296280;

        public static final int teemo_test_et_version = 2131296281;

        private integer() {
        }
    }

    public static final class string {
        public static final int teemo_ab_aes_key = 2131755709;

        public static final int teemo_app_key = 2131755710;

        public static final int teemo_app_password = 2131755711;

        public static final int teemo_rsa_key = 2131755712;

        public static final int teemo_test_ab_aes_key = 2131755713;

        public static final int teemo_test_app_key = 2131755714;

        public static final int teemo_test_app_password = 2131755715;

        public static final int teemo_test_rsa_key = 2131755716;

        private string() {
        }
    }

    private R() {
    }
}
