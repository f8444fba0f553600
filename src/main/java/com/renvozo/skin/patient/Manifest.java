/*
 * Holds the custom permission names for the analytics, push, account and basic push SDKs as string
 * constants, so code can name a permission without repeating the literal.
 */
package com.renvozo.skin.patient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Every value begins with the package name com.renvozo.skin.patient and ends with an
   * SDK-specific suffix. For example, MESSAGE is that prefix plus ".push.permission.MESSAGE",
   * which keeps the names distinct from those of other apps that use the same SDKs.
   */
  public static final class permission {
    /**
     * 统计SDK权限
     */
    public static final String zipper="com.renvozo.skin.patient.analytics.zipper";
    /**
     * 推送SDK权限
     */
    public static final String MESSAGE="com.renvozo.skin.patient.push.permission.MESSAGE";
    /**
     * 推送SDK权限
     */
    public static final String C2D_MESSAGE="com.renvozo.skin.patient.permission.C2D_MESSAGE";
    /**
     * 小米推送SDK权限
     */
    public static final String MIPUSH_RECEIVE="com.renvozo.skin.patient.permission.MIPUSH_RECEIVE";
    /**
     * 基础推送SDK权限
     * 值:PROCESS_PUSH_MSG
     */
    public static final String PROCESS_PUSH_MSG="com.renvozo.skin.patient.permission.PROCESS_PUSH_MSG";
    /**
     * 推送SDK ContentProvider权限
     * 值:PUSH_PROVIDER
     */
    public static final String PUSH_PROVIDER="com.renvozo.skin.patient.permission.PUSH_PROVIDER";
    /**
     * 推送SDK ContentProvider权限
     * 值:PUSH_WRITE_PROVIDER
     */
    public static final String PUSH_WRITE_PROVIDER="com.renvozo.skin.patient.permission.PUSH_WRITE_PROVIDER";
    /**
     * 账号SDK权限
     * 值:MT_ACCOUNT_LOGIN
     */
    public static final String MT_ACCOUNT_LOGIN="com.renvozo.skin.patient.MT_ACCOUNT_LOGIN";
  }
}
