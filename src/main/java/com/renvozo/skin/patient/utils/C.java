/*
 * Holds app-wide constants and a few mutable static fields: request codes, page size, image
 * widths, address prefixes that need a value appended, fixed page addresses, client credentials
 * and runtime flags. Nothing here is computed; every field is initialized with a literal, and the
 * fields not marked final are plain statics that any class can overwrite while the process runs.
 */
package com.renvozo.skin.patient.utils;

public class C {

    public static final String DEVICE_ID = "device_id";
    /**
     * Not final, unlike most constants here, so any caller can reassign these two values for the
     * whole process.
     */
    public static String POP_UPTODOWN = "uptodown";
    public static String POP_DOWNTOUP = "downtoup";


    //分页的每页数据个数
    public static final int PAGESIZE = 20;
    /**
     * 10000 here and 10111 below differ, so a callback keyed on the code can tell the two requests
     * apart; any new code added here should stay distinct from both.
     */
    public static final int REQUEST_IMAGE_CODE = 10000;
    public static final int IMAGE_WIDTH_MINI = 150;
    public static final int IMAGE_WIDTH_SMALL = 400;
    public static final int IMAGE_WIDTH_NORMAL = 450;

    //请求权限
    public static final int REQUEST_CALL_CODE = 10111;

    //图片上传引用APP key
    public static final String UPLOAD_APP_KEY = "YOUR_UPLOAD_APP_KEY";
    public static final String SERVER_TARGET = "https://h5.example/#/im/chat?targetId";

    /**
     * Entries ending in '=' form a complete address only once a value is appended; for example,
     * appending 123 to this prefix gives an address ending in contNo=123.
     */
    public static final String CASE_DETAIL = "https://h5.example/#/cms/case?contNo=";
    public static final String ARTICLE_DETAIL = "https://h5.example/#/cms/article?contNo=";
    public static final String VIDEO_DETAIL = "https://h5.example/#/cms/video?contNo=";

    public static final String DOCTOR_DETAILS = "https://h5.example/#/doctor/details?doctorNo=";
    public static final String DOCTOR_MORE = "https://h5.example/#/doctor/specialists";

    public static final String BRANDS_DETAIL = "https://h5.example/#/brands/details?brandNo=";
    public static final String BRANDS_LIST = "https://h5.example/#/brands/home";

    public static final String CYCLOPEDIA_DETAIL = "https://h5.example/#/encyclopedia/home?contNo=";
    public static final String CYCLOPEDIA_LIST = "https://h5.example/#/encyclopedia/list";


    public static final String VIDEO_LIST = "https://h5.example/#/cms/video/list";
    public static final String CASE_MORE = "https://h5.example/#/cms/case/list";
    public static final String FIND = "https://h5.example/#/discovery";

    public static final String TEST = "https://img.example/upload/imageview/96x48/20200723/a37fb4567bba4b75be48eb36db6031bf.png";
    public static final String ASK_DOCTOR = "https://h5.example/#/consult/fill-in?consultAuthNo=005";
    /**
     * Not final, so these two consultation prefixes can be replaced at runtime, and every later
     * reader sees the new value.
     */
    public static String  CONSULT_DETAILS = "https://h5.example/#/consult/details?consultationNo=";
    public static String  CONSULT_REPORTS_DETAILS = "https://h5.example/#/consult/report?consultationNo=";
    public static final String PRIVACY_POLICY = "https://h5.example/#/legal-info/user/privacy-policy";
    public static final String POLICY_ABSTRACT = "https://h5.example/#/legal-info/user/privacy-policy-abstract";
    public static final String INFORMATION_LIST = "https://h5.example/#/legal-info/user/collected-user-info-item-list";
    public static final String SDK_LIST = "https://h5.example/#/legal-info/user/third-party-sdk-list";
    public static final String USER_AGREEMENT = "https://h5.example/#/legal-info/user/user-agreement";
    public static final String PUBLISH_LIST = "https://h5.example/#/release/publish";

    //用户所在页面，  0->广场doctor 1-》消息 meassage 2-》我的 user
    public static int NAVCURRENTINDEX = 0;
    /**
     * These flags and receiverId hold only in-memory state and start again at false and 0 in each
     * new process, since nothing in this class stores them.
     */
    public static boolean imLoginStatus = false;
    public static boolean MESSAGEISINIT = false;
    public static boolean imLoading = false;
    public static long receiverId = 0;

    public static final String CLIENTID = "YOUR_CLIENT_ID";
    public static final String CLIENTSECREAT = "YOUR_CLIENT_SECRET";
    public static final String SUCCEEDCODE = "000000";

    public static final String SHARE_NAME = "sp_meitu_patient";
}
