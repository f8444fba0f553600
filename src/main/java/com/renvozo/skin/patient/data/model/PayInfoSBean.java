package com.renvozo.skin.patient.data.model;

/**
 * A page's payment order (JS mtPayfor): how to pay, the signed order and where to go once paid.
 */
public class PayInfoSBean {
    private PayInfo payInfo;
    private String url;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public String getUrl() {
        return url;
    }

    public static class PayInfo {
        /** 1 Alipay, 2 WeChat. */
        private int type;
        private String signedContent;

        public int getType() {
            return type;
        }

        public String getSignedContent() {
            return signedContent;
        }
    }
}
