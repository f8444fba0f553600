/*
 * Runtime exception for payment failures whose message is either passed in directly or derived
 * from a result status and a memo. A null status gives the generic "支付失败". Each known status code
 * maps to a fixed message that replaces the memo. An unknown code keeps a non-empty memo, and
 * otherwise gets a message ending in the code itself.
 */
package com.renvozo.skin.patient.data;

public class PayException extends RuntimeException {
    public PayException(String detailMessage) {
        super(detailMessage);
    }

    public PayException(String resultStatus, String memo) {
        super(getAliPayErrorMessage(resultStatus, memo));
    }

    /**
     * Examples: ("6001", "x") gives "支付已取消", ("7000", "") gives "支付失败，错误码：7000", and ("7000",
     * "busy") gives "busy".
     */
    private static String getAliPayErrorMessage(String resultStatus, String memo) {
        if (resultStatus == null) {
            return "支付失败";
        }
        switch (resultStatus) {
            case "8000":
                // 正在处理中，支付结果未知
                memo = "正在处理中，支付结果未知";
                break;
            case "4000":
                // 订单支付失败
                memo = "订单支付失败";
                break;
            case "5000":
                // 重复的支付请求
                memo = "重复的支付请求";
                break;
            case "6001":
                // 支付已取消
                memo = "支付已取消";
                break;
            case "6002":
                // 网络连接出错
                memo = "网络连接出错";
                break;
            case "6004":
                // 支付结果未知
                memo = "支付结果未知";
                break;
            default:
                if (memo == null || memo.length() <= 0) {
                    memo = "支付失败，错误码：" + resultStatus;
                }
                break;
        }
        return memo;
    }
}
