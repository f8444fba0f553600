/*
 * Holds the string names of analytics events, grouped by screen area: message list entries, bottom
 * tabs, homepage entries, find and mine items, about-us items and two events for a brief
 * full-screen display. Each value is a lowercase copy of the constant name apart from the about-us
 * group, whose values keep mixed case.
 */
package com.renvozo.skin.patient.data;

public class TeemoEventID {
    /**
     * Entries of the message screen.
     */
    public static final String C_MESSAGE_SYSTEMMSG = "c_message_systemmsg";
    public static final String C_MESSAGE_ASKMSG = "c_message_askmsg";
    public static final String C_MESSAGE_MESSAGE = "c_message_message";

    /**
     * One event per bottom tab.
     */
    public static final String C_TAB_HOMEPAGE = "c_tab_homepage";
    public static final String C_TAB_MESSAGE = "c_tab_message";
    public static final String C_TAB_MINE = "c_tab_mine";
    public static final String C_TAB_FIND = "c_tab_find";

    /**
     * Homepage entry points.
     */
    public static final String C_HOMEPAGE_FEED = "c_homepage_feed";
    public static final String C_HOMEPAGE_QUICKASK = "c_homepage_quickask";
    public static final String C_HOMEPAGE_DOCTOR = "c_homepage_doctor";
    public static final String C_HOMEPAGE_AUTHORITY = "c_homepage_authority";
    public static final String C_HOMEPAGE_ACNE = "c_homepage_acne";

    /**
     * Values are spelled exactly like their constant names, including C_MINE_FAMLIY, so receivers
     * must match the strings exactly.
     */
    public static final String C_FIND_ID = "c_find_id";
    public static final String C_MINE_SERVICE = "c_mine_service"; //美丽顾问
    public static final String C_FEED_LIKE = "c_feed_like"; //点赞
    public static final String C_MINE_FAMLIY = "c_mine_famliy";//我的家庭
    public static final String C_MINE_INQUIRY = "c_mine_inquiry";//问诊记录
    public static final String C_MINE_ORDERS = "c_mine_orders";//订单记录
    public static final String C_MINE_DOCTORS = "c_mine_doctors";//关注医生
    public static final String C_MINE_COMMENTS = "c_mine_comments";//评论回复
    public static final String C_MINE_PUBLISH = "c_mine_publish";//个人主页
    /**
     * These values keep camelCase parts such as "aboutUs", unlike the other constants, so their
     * case matters.
     */
    public static final String C_ABOUTUS_SECURITY = "c_aboutUs_security";//阅读安全条款
    public static final String C_ABOUTUS_USERAGREEMENT = "c_aboutUs_userAgreement";//用户协议
    public static final String C_ABOUTUS_PRIVACYPOLICY = "c_aboutUs_privacyPolicy";//隐私政策
    public static final String C_ABOUTUS_CLEARCACHE = "c_aboutUs_clearCache";//清除缓存


    /**
     * The only values here that start with "screen_" rather than "c_".
     */
    public static final String SCREEN_CHLITINA_EXPOSURE = "screen_chlitina_exposure";//克兰梯安闪现
    public static final String SCREEN_CHLITINA_SKIPBUTTON = "screen_chlitina_skipbutton";//克兰梯安闪现跳过按钮
}
