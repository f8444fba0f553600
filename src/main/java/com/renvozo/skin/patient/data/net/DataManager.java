/*
 * Wraps the server calls and both payment SDKs as RxJava Observables for the rest of the app,
 * reached through the singleton returned by getInstance. Most network methods build a HashMap
 * body, call the matching ServerAPI method via RequestClient.getServerAPI(), and map the reply
 * through ResponseDataFunc so subscribers get the payload instead of the envelope. A few return
 * the envelope or an unwrapped bean, as the interface declares. aLipay and wePay turn a signed
 * order string into a single Boolean success or a PayException, with wePay waiting on RxBus for
 * the WeChat result. getMessageItems reads the local database instead of the network.
 */
package com.renvozo.skin.patient.data.net;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renvozo.skin.patient.data.PayException;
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
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.presenttation.discover.GoodsContentBean;
import com.renvozo.skin.patient.presenttation.message.ConsultMessageRespBean;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.GreenDaoUtils;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataManager {

    /**
     * Built during class initialization, so getInstance always returns the same non-null instance
     * without locking.
     */
    private static final DataManager sInstance = new DataManager();

    public static DataManager getInstance() {
        return sInstance;
    }

    //公用接口
    public Observable<User> changeToken(String mt_token) {
        Map<String, Object> params = new HashMap<>();
        params.put("mtToken", mt_token);
        // The request is only sent when the returned Observable is subscribed. ResponseDataFunc
        // then replaces the ResponseData envelope with its data, so a null data field surfaces as
        // an error, because RxJava 2 map rejects null results.
        return RequestClient.getServerAPI().mtChangeToken(params).map(new ResponseDataFunc<User>());
    }

    /**
     * 获取图形验证码
     */
    public Observable<ImageCodeBean> getVerificationCode(){
        return RequestClient.getServerAPI().getVerificationCode().map(new ResponseDataFunc<ImageCodeBean>());
    }

    /**
     * 发送验证码
     */
    public Observable<ObtainPhoneCodeBean> obtainLoginCode(String mobile, int type, int isVerify, String inputCode, String code){
        Map<String,Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", type);
        map.put("isVerify", isVerify);
        // Only an isVerify of 1 sends the image-code pair: (mobile, type, 1, input, code) sends
        // five fields, while isVerify 0 sends only mobile, type and isVerify.
        if (1 == isVerify) {
            map.put("inputCode", inputCode);
            map.put("code", code);
        }
        return RequestClient.getServerAPI().obtainCodeNew(map).map(new ResponseDataFunc<ObtainPhoneCodeBean>());
    }

    /*登录*/
    public Observable<User> login(String clientId, String clientSecret, String grantType, String mobile, String verifyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientId", clientId);
        map.put("clientSecret", clientSecret);
        map.put("grantType", grantType);
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        // Unlike refreshToken, the client credentials and grant type come from the caller.
        return RequestClient.getServerAPI().login(map).map(new ResponseDataFunc<User>());
    }

    /*刷新token*/
    public Observable<User> refreshToken(String refreshToken) {
        Map<String, Object> map = new HashMap<>();
        // The refresh request carries fixed client credentials and grant type, so callers supply
        // only the refresh token.
        map.put("clientId", "YOUR_CLIENT_ID");
        map.put("clientSecret", "YOUR_CLIENT_SECRET");
        map.put("grantType", "refresh_token");
        map.put("refreshToken", refreshToken);
        return RequestClient.getServerAPI().refreshToken(map).map(new ResponseDataFunc<User>());
    }

    /*版本号获取*/
    public Observable<VersionInfoParBean> checkUpdate(String manuChannel) {
        Map<String, Object> map = new HashMap<>();
        map.put("manuChannel", manuChannel);
        // No ResponseDataFunc here, because ServerAPI.checkUpdate already declares
        // VersionInfoParBean as the body type, so the whole reply reaches the subscriber.
        return RequestClient.getServerAPI().checkUpdate(map);
    }

    /*退出登录*/
    public Observable<ResponseData> loginOut(String token){
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        // Returns the raw ResponseData envelope and leaves status checks to the caller;
        // refundConsultation, addLike and checkGoods do the same.
        return RequestClient.getServerAPI().loginOut(map);
    }

    /*注册设备*/
    public Observable<CommonBean> registerDevice(RegisterDeviceBean params){
        return RequestClient.getServerAPI().registerDevice(params).map(new ResponseDataFunc<CommonBean>());
    }

    /*发现主页*/
    public Observable<HomePageBean> homePage(){
        return RequestClient.getServerAPI().homePage().map(new ResponseDataFunc<HomePageBean>());
    }

    /*内容列表*/
    public Observable<List<ArticleBean>> queryArticle(int pageSize, int pageNum){
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        return RequestClient.getServerAPI().queryArticle(map).map(new ResponseDataFunc<List<ArticleBean>>());
    }
    /**
     * Takes the same paging fields as queryArticle but hits a different endpoint, whose data is an
     * ArticleResponseBean rather than a bare list.
     */
    public Observable<ArticleResponseBean> queryArticleNew(int pageSize, int pageNum){
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        return RequestClient.getServerAPI().queryArticleNew(map).map(new ResponseDataFunc<ArticleResponseBean>());
    }

    /*我的界面*/
    public Observable<MinePageBean> mineIndex(){
        return RequestClient.getServerAPI().mineIndex().map(new ResponseDataFunc<MinePageBean>());
    }

    /**
     * Ali pay
     */
    public Observable<Boolean> aLipay(final PayTask payTask, final String signedContent) {
        // A null or empty order string fails at once with a PayException, and PayTask is never
        // called.
        if (!TextUtils.isEmpty(signedContent)) {
            // Nothing runs until subscription and no subscribeOn is applied, so the pay call,
            // which waits for its result string, runs on whichever thread subscribes.
            Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    String payresult = payTask.pay(signedContent, true);
                    SDLogUtil.i("payresult-----------------"+payresult);
                    // The result is split into ';'-separated fields. For example, a field
                    // resultStatus={9000} yields resultStatus 9000 by taking the text between the
                    // first '{' and the first '}'.
                    String[] result = payresult.split(";");
                    String resultStatus = null;
                    String memo = null;
                    for(String string : result) {
                        // Matching uses the trimmed field but extraction uses the untrimmed one,
                        // which does no harm because only brace positions matter. A matched field
                        // without braces makes substring throw, and Observable.create turns that
                        // into onError.
                        if(string.trim().startsWith("resultStatus"))
                            resultStatus = string.substring(string.indexOf("{") + 1, string.indexOf("}"));
                        else if(string.trim().startsWith("memo"))
                            memo = string.substring(string.indexOf("{") + 1, string.indexOf("}"));
                    }
                    // After disposal, an onError from this emitter in RxJava 2 would go to the
                    // global error handler instead of the subscriber, so nothing is emitted once
                    // disposed.
                    if(!e.isDisposed()) {
                        // Any other status, including a missing one (null), becomes a PayException
                        // carrying the status and memo.
                        if(null != resultStatus && resultStatus.equals("9000")){
                            e.onNext(true);
                            e.onComplete();
                        }else{
                            e.onError(new PayException(resultStatus, memo));
                        }
                    }
                }
            });
            return observable;
        } else {
            return Observable.error(new PayException("支付参数缺失"));
        }
    }
    /*应用配置*/
    public Observable<ConfigBean> getConfig(){
        return RequestClient.getServerAPI().getConfig().map(new ResponseDataFunc<ConfigBean>());
    }
    /**
     * We Pay
     */
    public Observable<Boolean> wePay(final Activity activity, final IWXAPI mIWXAPI, final String signedContent) {
        // Same empty-input guard as aLipay: null or empty content fails before any parsing.
        if (!TextUtils.isEmpty(signedContent)) {
            // The chain parses the content into a PayReq on the subscribing thread, switches to
            // the main thread to hand it to WeChat, then waits for the result event; each failure
            // ends as onError.
            Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<PayReq>() {
                @Override
                public void subscribe(ObservableEmitter<PayReq> e) throws Exception {
                    // The content is a URL-encoded query string; for example, appid=x&sign=a%3Db
                    // gives appId x and sign a=b after decoding.
                    String[] splitSignStr = signedContent.split("&");
                    try{
                        PayReq tmp = new PayReq();
                        for (String str : splitSignStr){
                            String[] item = str.split("=");
                            // Fields that do not split into exactly two pieces are skipped.
                            // 'x=a=b' gives three pieces, and 'sign=' gives one because split
                            // drops trailing empty strings. Keys not listed in the switch are
                            // ignored too.
                            if (2 != item.length){
                                continue;
                            }
                            switch (item[0]) {
                                case "appid":
                                    tmp.appId = URLDecoder.decode(item[1], "UTF-8");
                                    break;
                                case "partnerid":
                                    tmp.partnerId = URLDecoder.decode(item[1], "UTF-8");
                                    break;
                                case "prepayid":
                                    tmp.prepayId = URLDecoder.decode(item[1], "UTF-8");
                                    break;
                                case "package":
                                    // The 'package' key fills packageValue. A malformed % escape
                                    // makes decode throw IllegalArgumentException, which is not
                                    // caught here but still reaches onError through
                                    // Observable.create.
                                    tmp.packageValue = URLDecoder.decode(item[1], "UTF-8");
                                    break;
                                case "noncestr":
                                    tmp.nonceStr = URLDecoder.decode(item[1], "UTF-8");
                                    break;
                                case "timestamp":
                                    tmp.timeStamp = URLDecoder.decode(item[1], "UTF-8");
                                    break;
                                case "sign":
                                    tmp.sign = URLDecoder.decode(item[1], "UTF-8");
                                    break;
                            }
                        }
                        // Emits a single PayReq and never calls onComplete, so the downstream
                        // steps see exactly one item.
                        if(!e.isDisposed()) {
                            e.onNext(tmp);
                        }
                    } catch (UnsupportedEncodingException e1) {
                        if(!e.isDisposed()) {
                            e.onError(new PayException("支付失败，支付参数错误"));
                        }
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<PayReq, Boolean>() {
                        @Override
                        public Boolean apply(PayReq payReq) throws Exception {
                            // Records the parsed appId in a static field of WXPayEntryActivity
                            // before the request is sent; this is shared state that outlives this
                            // call.
                            WXPayEntryActivity.APP_ID = payReq.appId;
                            IWXAPI api = WXAPIFactory.createWXAPI(activity, payReq.appId);
                            api.registerApp(payReq.appId);

                            // An exception thrown inside map becomes onError, so a device without
                            // WeChat yields a RuntimeException rather than a PayException.
                            if (!api.isWXAppInstalled()){
                                throw new RuntimeException("支付失败，需要安装微信才能进行支付！");
                            }
                            SDLogUtil.i("wxpay------------------payReq");
                            // The returned boolean only says whether the request was handed over,
                            // not the payment outcome, which is read from RxBus below.
                            return api.sendReq(payReq);
                        }
                    }).flatMap(new Function<Boolean, ObservableSource<BaseResp>>() {
                        @Override
                        public ObservableSource<BaseResp> apply(Boolean aBoolean) throws Exception {
                            // On true, the chain switches to the next BaseResp posted on RxBus, so
                            // another component has to post the WeChat response there; false fails
                            // immediately.
                            if (aBoolean){
                                SDLogUtil.i("wxpay------------------aBoolean");
                                return RxBus.getInstance().toObservable(BaseResp.class);
                            }else {
                                return Observable.error(new PayException("支付失败"));
                            }
                        }
                    }).flatMap(new Function<BaseResp, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(BaseResp baseResp) throws Exception {
                            // errCode 0 yields true; -1 and -2 map to their own PayException
                            // messages, and every other code maps to the generic failure message.
                            if(baseResp.errCode == 0){
                                SDLogUtil.i("wxpay------------------aBoolean22");
                                return Observable.just(true);
                            }else if(baseResp.errCode == -1){
                                return Observable.error(new PayException("支付出错"));
                            }else if(baseResp.errCode == -2){
                                return Observable.error(new PayException("支付已取消"));
                            }else{
                                return Observable.error(new PayException("支付失败"));
                            }
                    }
            });
            return observable;
        } else {
            return Observable.error(new PayException("支付参数缺失"));
        }
    }

    /*sqlite数据库*/
    public Observable<List<MessageItemBean>> getMessageItems(long aUid){
        // Observable.just takes an already computed value, so the database query runs on the
        // calling thread when this method is called, not at subscription, and every subscriber
        // sees the same list.
        return Observable.just(GreenDaoUtils.queryMessageItems(aUid));
    }

    /*获取聊天信息*/
    public Observable<ChatConsultInfoBean> getImInfoForDoctor(long targetId){
        Map<String, Object> map = new HashMap<>();
        map.put("targetId", targetId);
        return RequestClient.getServerAPI().getImInfoForDoctor(map).map(new ResponseDataFunc<ChatConsultInfoBean>());
    }

    public Observable<ChatConsultInfoBean> getImInfoForDoctor(final long targetId, long delay){

        // Observable.timer waits the given number of seconds, on RxJava's computation scheduler by
        // default, and then subscribes to the plain request; a delay of 3 sends it about three
        // seconds after subscription.
        return Observable.timer(delay, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<ChatConsultInfoBean>>() {
            @Override
            public ObservableSource<ChatConsultInfoBean> apply(Long aLong) throws Exception {
                return getImInfoForDoctor(targetId);
            }
        });
    }
    /*通过uids获取im账号信息*/
    public Observable<List<UserStatusBean>> getDoctorListByIds(long[] targetIds){
        Map<String, Object> map = new HashMap<>();
        map.put("targetIds", targetIds);
        return RequestClient.getServerAPI().getDoctorListByIds(map).map(new ResponseDataFunc<List<UserStatusBean>>());
    }

    /*咨询反馈*/
    public Observable<ConsultMessageRespBean> getConsultMessage(){
        return RequestClient.getServerAPI().getConsultMessage().map(new ResponseDataFunc<ConsultMessageRespBean>());
    }

    /*新版发现界面*/
    public Observable<DiscoverBean> getDiscover(){
        return RequestClient.getServerAPI().getDiscover().map(new ResponseDataFunc<DiscoverBean>());
    }

    /*退款申请*/
    public Observable<ResponseData> refundConsultation(long consultationId){
        Map<String, Object> map = new HashMap<>();
        map.put("consultationId", consultationId);
        return RequestClient.getServerAPI().refundConsultation(map);
    }

    /*点赞计数*/
    public Observable<ResponseData> addLike(String no, int type){
        Map<String, Object> map = new HashMap<>();
        map.put("no", no);
        map.put("type", type);
        return RequestClient.getServerAPI().addLike(map);
    }
    /*查询启动图*/
    public Observable<List<BannerBeanApi>> getFestivalSplash(String deviceSize){
        Map<String, Object> map = new HashMap<>();
            map.put("deviceSize", deviceSize);
            return RequestClient.getServerAPI().getFestivalSplash(map).map(new ResponseDataFunc<List<BannerBeanApi>>());
    }


    /*消息通知*/
    /*最新一条系统通知*/
    public Observable<SystemInfoBean> getSystemNewInfo(){
        return RequestClient.getServerAPI().getSystemNewInfo().map(new ResponseDataFunc<SystemInfoBean>());
    }

    /*系统消息通知列表*/
    public Observable<SystemMessageContentBean> getSystemInfos(int pageSize, int pageNum){
        Map<String, Object> map = new HashMap<>();
        //判断pageSize是否为0
            if(0!=pageSize){
            map.put("pageSize", pageSize);
            map.put("pageNum", pageNum);
        }
        return RequestClient.getServerAPI().getSystemInfos(map).map(new ResponseDataFunc<SystemMessageContentBean>());
    }

    /*发现详情-获取医生列表*/
    public Observable<DoctorContentBean> doctorList(String doctorName, int pageSize, int pageNum){
        Map<String, Object> map = new HashMap<>();
        map.put("doctorName", doctorName);
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        return RequestClient.getServerAPI().doctorList(map).map(new ResponseDataFunc<DoctorContentBean>());
    }

    /**
     * 品牌商详情界面获取 产品列表
     */
    public Observable<GoodsContentBean> queryGoodsInfo(String brandNo, String skinQuesNo, int pageSize,int pageNum){
        Map<String, Object> map = new HashMap<>();
        map.put("brandNo", brandNo);
        map.put("skinQuesNo", skinQuesNo);
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        return RequestClient.getServerAPI().queryGoodsInfo(map).map(new ResponseDataFunc<GoodsContentBean>());
    }
    /*查询弹窗信息*/
    public Observable<BannerBeanPush> getPopupWindow(int requestNum){
        Map<String, Object> map = new HashMap<>();
        map.put("requestNum", requestNum);
        return RequestClient.getServerAPI().getPopupWindow(map).map(new ResponseDataFunc<BannerBeanPush>());
    }


    /**
     * 查询商品是否存在
     */
    public Observable<ResponseData> checkGoods(String goodsNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsNo", goodsNo);
        return RequestClient.getServerAPI().checkGoods(map);
    }
}
