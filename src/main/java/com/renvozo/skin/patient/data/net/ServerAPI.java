/*
 * Declares the server endpoints as a Retrofit interface whose methods each return an RxJava
 * Observable, so no request goes out until subscription. Every endpoint is a POST, with parameters
 * sent as a @Body map or bean, or with no body at all. Most replies are typed as ResponseData
 * around a model that DataManager unwraps with ResponseDataFunc. checkUpdate is typed as
 * VersionInfoParBean directly, and its path starts with '/', which Retrofit resolves from the host
 * root instead of appending to BASE_URL's path.
 */
package com.renvozo.skin.patient.data.net;

import com.renvozo.skin.patient.data.model.ArticleBean;
import com.renvozo.skin.patient.data.model.ArticleResponseBean;
import com.renvozo.skin.patient.data.model.BannerBeanApi;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.ChatConsultInfoBean;
import com.renvozo.skin.patient.data.model.CommonBean;
import com.renvozo.skin.patient.data.model.ConfigBean;
import com.renvozo.skin.patient.data.model.DiscoverBean;
import com.renvozo.skin.patient.data.model.DoctorContentBean;
import com.renvozo.skin.patient.data.model.HomePageBean;
import com.renvozo.skin.patient.data.model.ImageCodeBean;
import com.renvozo.skin.patient.data.model.MinePageBean;
import com.renvozo.skin.patient.data.model.ObtainPhoneCodeBean;
import com.renvozo.skin.patient.data.model.RegisterDeviceBean;
import com.renvozo.skin.patient.data.model.ResponseData;
import com.renvozo.skin.patient.data.model.SystemInfoBean;
import com.renvozo.skin.patient.data.model.SystemMessageContentBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.UserStatusBean;
import com.renvozo.skin.patient.data.model.VersionInfoParBean;
import com.renvozo.skin.patient.presenttation.discover.GoodsContentBean;
import com.renvozo.skin.patient.presenttation.message.ConsultMessageRespBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description： 网络请求接口
 */
public interface ServerAPI {

    /**
     * Base address for the relative paths below wherever it serves as Retrofit's base URL;
     * Retrofit requires a base URL to end with '/', as this one does.
     */
    String BASE_URL = "https://api.patient-app.example/";


    // 切换Token
    @POST("v1/login/mtChangeToken")
    Observable<ResponseData<User>> mtChangeToken(@Body Map<String, Object> params);

    /**
     *获取图形验证码
     */
    @POST("v1/common/verificationCode/getVerificationCode")
    Observable<ResponseData<ImageCodeBean>> getVerificationCode();

    /**
     *发送验证码
     */
    @POST("v1/common/mobile/sendCode")
    Observable<String> sendCode(@Body Map<String, Object> params);
    /**
     * Shares sendCode's path but types the reply as ResponseData<ObtainPhoneCodeBean>.
     * DataManager.obtainLoginCode calls this one, so the two methods describe the same request
     * with different result types.
     */
    @POST("v1/common/mobile/sendCode")
    Observable<ResponseData<ObtainPhoneCodeBean>> obtainCodeNew(@Body Map<String, Object> params);


    //登录
    @POST("v1/auth/authentic/token")
    Observable<ResponseData<User>> login(@Body Map<String, Object> params);

    //刷新token
    @POST("v1/auth/authentic/refreshToken")
    Observable<ResponseData<User>> refreshToken(@Body Map<String, Object> params);

    //版本号接口
    @POST("/v1/app/getAppInfo")
    Observable<VersionInfoParBean> checkUpdate(@Body Map<String, Object> params);

    //退出接口
    @POST("v1/auth/authentic/logout")
    Observable<ResponseData> loginOut(@Body Map<String, Object> params);
    /**
     * 注册设备信息
     */
    @POST("v1/device/saveDeviceInfo")
    Observable<ResponseData<CommonBean>> registerDevice(@Body RegisterDeviceBean params);

    //发现主页接口
    @POST("v1/sdkIndex/getSdkFind")
    Observable<ResponseData<HomePageBean>> homePage();

    //内容列表
    @POST("v1/cms/queryArticle")
    Observable<ResponseData<List<ArticleBean>>> queryArticle(@Body Map<String, Object> params);
    //内容列表新接口
    @POST("v1/content/getContentList")
    Observable<ResponseData<ArticleResponseBean>> queryArticleNew(@Body Map<String, Object> params);
    /**
     * 我的界面
     * app内，我的界面的数据获取
     */
    @POST("v1/patient/myIndex/getMyIndex")
    Observable<ResponseData<MinePageBean>> mineIndex();

    /*应用配置*/
    @POST("v1/app/getAppConfig")
    Observable<ResponseData<ConfigBean>> getConfig();

    /*聊天所需信息*/
    @POST("v1/consultation/chat/getChatInfo")
    Observable<ResponseData<ChatConsultInfoBean>> getImInfoForDoctor(@Body Map<String, Object> params);
    /*通过uids获取im账号信息*/
    @POST("v1/consultation/chat/getChatInfoListByIds")
    Observable<ResponseData<List<UserStatusBean>>> getDoctorListByIds(@Body Map<String, Object> params);
    /*咨询反馈*/
    @POST("v1/message/list")
    Observable<ResponseData<ConsultMessageRespBean>> getConsultMessage();

    /*新版发现界面*/
    @POST("v1/sdkIndex/getSdkIndex")
    Observable<ResponseData<DiscoverBean>> getDiscover();
    /*申请退款*/
    @POST("v1/patient/consultation/refundConsultation")
    Observable<ResponseData> refundConsultation(@Body Map<String, Object> params);

    /*点赞计数*/
    @POST("v1/click/addLike")
    Observable<ResponseData> addLike(@Body Map<String, Object> params);


    /**
     * 查询启动图
     */
    @POST("v1/banner/getFestivalSplash")
    Observable<ResponseData<List<BannerBeanApi>>> getFestivalSplash(@Body Map<String, Object> params);

    /*消息通知*/
    /*最新一条系统通知*/
    @POST("v1/systemMessage/newInfo")
    Observable<ResponseData<SystemInfoBean>> getSystemNewInfo();

    /*系统消息列表*/
    @POST("v1/systemMessage/list")
    Observable<ResponseData<SystemMessageContentBean>> getSystemInfos(@Body Map<String, Object> params);

    /*发现详情-获取医生列表*/
    @POST("v1/findDoctor/doctorList")
    Observable<ResponseData<DoctorContentBean>> doctorList(@Body Map<String, Object> params);


    /**
     * 品牌商详情界面获取 产品列表
     */
    @POST("v1/brand/queryGoodsInfo")
    Observable<ResponseData<GoodsContentBean>> queryGoodsInfo(@Body Map<String, Object> brandMap);

    /**
     * 查询弹窗信息
     */
    @POST("v1/banner/getPopupWindow")
    Observable<ResponseData<BannerBeanPush>> getPopupWindow(@Body Map<String, Object> params);
    /**
     * 查询商品是否存在
     */
    @POST("v1/brand/checkGoods")
    Observable<ResponseData> checkGoods(@Body Map<String, Object> params);
}
