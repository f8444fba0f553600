/*
 * Wraps the GYManager one-tap login SDK to pre-fetch the device's masked phone number and later
 * exchange it for a login token. prepareToGetSecurityPhone throttles requests, starts SDK
 * initialization on demand and runs ePreLogin, retrying on failure through delayed handler
 * messages. A broadcast receiver reports when initialization finishes, and the handler replays the
 * deferred pre-fetch. getToken logs in directly when a cached number is still valid, otherwise
 * pre-fetches first and calls itself again. The cached number, preMobileOperator, expiredTime and
 * lastRequestTime are shared by both paths and by the handler; setMobileOperator must run before
 * either path.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyMessageReceiver
import com.google.gson.annotations.SerializedName
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.QuickLoginConfig
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil

/**
 * 个推服务商的一键登录（内部类）
 *
 */
internal class GTQuickLogin : QuickLogin<BaseToken>() {
    /**
     * lateinit, so reading it before setMobileOperator throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mobileOperator: MobileOperator
    /**
     * Both init flags are read and written under the GTQuickLogin class lock, which is shared by
     * every instance.
     */
    private var gyInitializing = false
    private var gyInitialized = false
    /**
     * Treated as absolute epoch milliseconds: the refresh delay is expiredTime minus the current
     * time.
     */
    private var expiredTime: Long = 0
    /**
     * Start of the last pre-fetch, used for a 10-second throttle; -1 disables the throttle because
     * now minus -1 always exceeds 10000.
     */
    private var lastRequestTime: Long = -1

    /**
     * Operator reported by the last pre-fetch; a mismatch with mobileOperator discards the cached
     * number.
     */
    private var preMobileOperator: MobileOperator? = null

    /**
     * Source of a pre-fetch deferred because the SDK was not initialized yet; -1 means none is
     * pending.
     */
    private var from = -1
    /**
     * True while the receiver is registered; it blocks a second registration and tells the INIT
     * handler to unregister.
     */
    private var unregisterReceiver = false
    private var gtBroadcastReceiver: GyMessageReceiver = object : GyMessageReceiver() {
        // Records the init result and posts INIT after 4000 ms, replacing any INIT already queued.
        override fun onInit(context: Context, result: Boolean) {
            AccountSdkLog.d("GTQuickLogin#onInit: $result ")
            synchronized(GTQuickLogin::class.java) {
                gyInitializing = false
                gyInitialized = result
                val message = Message.obtain()
                message.what = INIT
                message.obj = context
                handler.removeMessages(INIT)
                handler.sendMessageDelayed(message, 4000)
            }
        }

        // Receiving a uid cancels the delayed INIT and posts it at once, so the replay need not
        // wait the full 4 seconds.
        override fun onGyUidReceived(context: Context, gyUid: String?) {
            AccountSdkLog.d("GTQuickLogin#onGyUidReceived: $gyUid ")
            super.onGyUidReceived(context, gyUid)
            handler.removeMessages(INIT)
            val message = Message.obtain()
            message.what = INIT
            message.obj = context
            handler.sendMessage(message)
        }
    }
    /**
     * Runs on the main looper and handles three message kinds: failure retry, number-expiry
     * refresh, and post-init replay.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            AccountSdkLog.d("GTQuickLogin#handleMessage: " + msg.what)
            if (WHAT_FAIL_RETRY == msg.what) {
                // arg1 carries the source and arg2 the retry count set by postRetryMessage.
                prepareToGetSecurityPhone(msg.obj as Context, msg.arg1, msg.arg2)
            } else if (WHAT_EXPIRE_RETRY == msg.what) {
                // The expired number is only cleared and re-fetched while QuickLoginNetworkMonitor
                // reports no quick-login or bind screen showing.
                if (!QuickLoginNetworkMonitor.getQuickLoginOrBindShowing()) {
                    clearSecurityPhone()
                    AccountSdkLoginQuickUtil.preGetPhone(
                        msg.obj as Context,
                        3
                    )
                }
            } else if (INIT == msg.what) {
                val context = msg.obj as Context
                // Replays only when init succeeded and a request was deferred; resetting
                // lastRequestTime keeps the throttle from swallowing it.
                if (gyInitialized && from != -1) {
                    lastRequestTime = -1
                    AccountSdkLoginQuickUtil.preGetPhone(context, from)
                }
                synchronized(GTQuickLogin::class.java) {
                    // The flag is reset under the lock, so a later initGYManager call can register
                    // the receiver again.
                    if (unregisterReceiver) {
                        unregisterReceiver = false
                        context.applicationContext.unregisterReceiver(gtBroadcastReceiver)
                    }
                }
            }
        }
    }

    override fun setMobileOperator(operator: MobileOperator) {
        mobileOperator = operator
    }

    override fun initQuickLoginConfig(config: QuickLoginConfig) {}
    /**
     * Returns true only after onInit has reported success; the first call starts init and usually
     * returns false, with the outcome arriving through the receiver.
     */
    private fun initGYManager(context: Context): Boolean {
        synchronized(GTQuickLogin::class.java) {
            AccountSdkLog.d("GTQuickLogin#initGYManager: $gyInitialized")
            if (gyInitialized) {
                return gyInitialized
            }
            // A concurrent init is already running, so the current flag is returned without
            // starting another.
            if (gyInitializing) {
                return gyInitialized
            }
            gyInitializing = true
            val gyAppId = AccountSdkAppUtils.getMetaStringValue(context, "GETUI_APPID")
            if (TextUtils.isEmpty(gyAppId)) {
                AccountSdkLog.d("GTQuickLogin#failed to getGyAppId ")
                // Clearing the flag after a missing app id lets a later call try again.
                gyInitializing = false
                return gyInitialized
            }
            // The receiver listens on an action built from the app id and is registered before
            // init starts.
            val intentFilter = IntentFilter("com.getui.gy.action.$gyAppId")
            if (!unregisterReceiver) {
                unregisterReceiver = true
                context.applicationContext.registerReceiver(gtBroadcastReceiver, intentFilter)
            }
            GYManager.getInstance().setChannel(MTAccount.getChannelId())
            GYManager.getInstance().setOnlyUseELogin(true)
            GYManager.getInstance()
                .setDebug(MTAccount.getCurrentApiEnv() == 1)

            GYManager.getInstance().init(context)
        }
        return gyInitialized
    }

    /**
     * Uses statistics codes that depend on whether the screen is QUICK, then takes either the
     * login path or the pre-login-then-retry path.
     */
    override fun getToken(
        context: Context,
        callback: OnTokenCallback<BaseToken>,
        screenType: String,
        screenName: ScreenName
    ) {
        val tokenFailCode: String
        val preLoginRequestCode: String
        val preLoginFailCode: String
        if (screenName == ScreenName.QUICK) {
            tokenFailCode = "C10A3L1S9"
            preLoginRequestCode = "C10A3L1S10"
            preLoginFailCode = "C10A3L1S11"
        } else {
            tokenFailCode = "C13A3L1S9"
            preLoginRequestCode = "C13A3L1S10"
            preLoginFailCode = "C13A3L1S11"
        }
        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        // Logs in directly only when a number is cached and the SDK still reports the pre-login
        // result as valid.
        if (!getSecurityPhone().isNullOrEmpty() && GYManager.getInstance()
                .isPreLoginResultValid
        ) {
            GYManager.getInstance().login(TIME_OUT_MS, null, object : GyCallBack {
                override fun onSuccess(gyResponse: GYResponse) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("GTQuickLogin#getToken() success. $gyResponse")
                    }
                    val dataResult = handleGetTokenSuccess(gyResponse)
                    if (dataResult.errorCode == RESULT_OK) {
                        fetchTokenStatics(
                            screenType,
                            screenName,
                            true,
                            dataResult.errorCode,
                            null,
                            mobileOperator,
                            networkType
                        )
                        // The !! holds because handleGetTokenSuccess returns RESULT_OK only when
                        // the token is non-empty.
                        callback.onComplete(
                            mobileOperator, GTToken(
                                dataResult.getToken()!!, gyResponse.gyuid, mobileOperator
                            )
                        )
                    } else {
                        handleGetTokenFailed(dataResult.errorCode, dataResult.getErrorData())
                    }
                }

                override fun onFailed(gyResponse: GYResponse?) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("GTQuickLogin#getToken() fail. $gyResponse")
                    }
                    val dataResult = AccountSdkJsonUtil.fromJson(
                        gyResponse?.msg,
                        GTDataResult::class.java
                    )
                    // Code precedence: the parsed errorCode, then the SDK response code, then -1.
                    val code = dataResult?.errorCode ?: gyResponse?.code ?: -1
                    handleGetTokenFailed(code, dataResult?.getErrorData() ?: gyResponse?.msg)
                }

                private fun handleGetTokenFailed(resultCode: Int, resultMsg: String?) {
                    fetchTokenStatics(
                        screenType,
                        screenName,
                        false,
                        resultCode,
                        resultMsg,
                        mobileOperator,
                        networkType
                    )
                    // Dropping the cached number makes the next getToken run a fresh pre-login.
                    clearSecurityPhone()
                    callback.onFailed(mobileOperator)
                    AccountStatisApi.requestStaticsPreLogin(
                        tokenFailCode,
                        -1,
                        resultCode,
                        MobileOperator.getStaticsOperatorName(mobileOperator),
                        networkType,
                        resultMsg
                    )
                }
            })
        } else {
            GYManager.getInstance().ePreLogin(TIME_OUT_MS, object : GyCallBack {
                override fun onSuccess(response: GYResponse) {
                    // Passing the current number makes a different number in the response fail
                    // with -2.
                    val handleCode = handlePreSuccess(getSecurityPhone(), response)
                    if (handleCode == RESULT_OK) {
                        prefetchNumberStatics(
                            screenType,
                            screenName,
                            handleCode == RESULT_OK,
                            handleCode,
                            null,
                            mobileOperator,
                            0,
                            networkType,
                            null
                        )
                        // With the number now cached, this recursive call normally takes the
                        // direct login path.
                        getToken(context, callback, screenType, screenName)
                    } else {
                        prefetchNumberStatics(
                            screenType,
                            screenName,
                            handleCode == RESULT_OK,
                            handleCode,
                            response.msg,
                            mobileOperator,
                            0,
                            networkType,
                            null
                        )
                        AccountStatisApi.requestStaticsPreLogin(
                            preLoginFailCode,
                            -1,
                            0,
                            MobileOperator.getStaticsOperatorName(mobileOperator),
                            networkType,
                            null
                        )
                        callback.onFailed(mobileOperator)
                    }
                }

                override fun onFailed(response: GYResponse?) {
                    val dataResult = AccountSdkJsonUtil.fromJson(
                        response?.msg,
                        GTDataResult::class.java
                    )
                    // The reported code is whatever handlePreSuccess makes of the failure payload,
                    // or -1 when there is no response.
                    val handleCode = if (response != null) handlePreSuccess(
                        getSecurityPhone(), response
                    ) else -1
                    prefetchNumberStatics(
                        screenType,
                        screenName,
                        false,
                        handleCode,
                        dataResult?.getErrorData() ?: response?.msg,
                        mobileOperator,
                        0,
                        networkType,
                        null
                    )
                    callback.onFailed(mobileOperator)
                }
            })

            //预获取号码发起请求，必抓点
            AccountStatisApi.requestStaticsPreLogin(
                preLoginRequestCode,
                -1,
                0,
                MobileOperator.getStaticsOperatorName(mobileOperator),
                networkType,
                null
            )
        }
    }

    override fun prepareToGetSecurityPhone(context: Context, from: Int) {
        prepareToGetSecurityPhone(context, from, 0)
    }

    /**
     * retryCount is 0 on the first attempt and is raised by one for each retry posted from
     * handleFailed.
     */
    private fun prepareToGetSecurityPhone(context: Context, from: Int, retryCount: Int) {
        AccountSdkLog.i("preGetPhone prepareToGetSecurityPhone...")
        // Example: a call at t=0 and another at t=5000 ms; the second returns here unless a
        // callback has reset lastRequestTime to -1.
        if (System.currentTimeMillis() - lastRequestTime < 10000) {
            AccountSdkLog.d("GTQuickLogin#prepareToGetSecurityPhone() repeat request...")
            return
        }
        lastRequestTime = System.currentTimeMillis()
        val networkType = QuickLoginNetworkMonitor.getNetworkType(context)
        if (!initGYManager(context)) {
            // Stores the source on the field; the INIT handler replays it once the receiver
            // reports success.
            this.from = from
            AccountSdkLog.d("GTQuickLogin#initGYManager() repeat request...")
            return
        }
        // An operator change discards the cached number; otherwise a still-valid cached number
        // ends the call, leaving the throttle timestamp set.
        if (preMobileOperator != mobileOperator) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("GTQuickLogin#prepareToGetSecurityPhone() clearSecurityPhone")
            }
            clearSecurityPhone()
        } else if (!getSecurityPhone().isNullOrEmpty() && GYManager.getInstance()
                .isPreLoginResultValid
        ) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("GTQuickLogin#prepareToGetSecurityPhone() refused! <securityPhone is not null>")
            }
            return
        }
        GYManager.getInstance().ePreLogin(TIME_OUT_MS, object : GyCallBack {
            override fun onSuccess(response: GYResponse) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("GTQuickLogin#prepareToGetSecurityPhone() success. $response")
                }
                // Clearing the timestamp lets the next pre-fetch run without waiting out the 10
                // seconds.
                lastRequestTime = -1
                val handleCode = handlePreSuccess(getSecurityPhone(), response)
                if (handleCode == RESULT_OK) {
                    // Example: expiredTime 120000 ms ahead schedules an expiry refresh in 120
                    // seconds; an already-past expiry schedules nothing.
                    val dueTime = expiredTime - System.currentTimeMillis()
                    if (dueTime > 0) {
                        val message = handler.obtainMessage()
                        message.what = WHAT_EXPIRE_RETRY
                        message.obj = context
                        handler.sendMessageDelayed(message, dueTime)
                    }
                    prefetchNumberStatics(
                        null,
                        null,
                        true,
                        handleCode,
                        null,
                        mobileOperator,
                        retryCount + 1,
                        networkType,
                        from
                    )
                    AccountStatisApi.requestStaticsPreLogin(
                        "C10A3L1S6",
                        from,
                        0,
                        MobileOperator.getStaticsOperatorName(mobileOperator),
                        networkType,
                        null
                    )
                } else {
                    // Passing MAX_RETRY_COUNT sends an unusable success payload straight to the
                    // final-failure branch with no retry.
                    handleFailed(handleCode, "resultMsg=handle pre data fail $response",
                        MAX_RETRY_COUNT)
                }
            }

            override fun onFailed(response: GYResponse?) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("GTQuickLogin#prepareToGetSecurityPhone() failed. $response")
                }
                val dataResult = AccountSdkJsonUtil.fromJson(
                    response?.msg,
                    GTDataResult::class.java
                )
                val code = dataResult?.errorCode ?: response?.code ?: -1
                // Records the operator from the failure payload, or null, for the operator
                // comparison on the next attempt.
                preMobileOperator = dataResult?.getMobileOperator()
                val errorData = dataResult?.getErrorData() ?: response?.msg
                handleFailed(code, errorData, retryCount)
            }

            // Retry schedule: counts 0 and 1 post a retry, so there are at most three attempts;
            // count 2 turns the network monitor on and reports the final failure.
            private fun handleFailed(resultCode: Int, resultMsg: String?, retryCount: Int) {
                prefetchNumberStatics(
                    null,
                    null,
                    false,
                    resultCode,
                    resultMsg,
                    mobileOperator,
                    retryCount + 1,
                    networkType,
                    from
                )
                lastRequestTime = -1
                if (retryCount < MAX_RETRY_COUNT) {
                    postRetryMessage(context, from, retryCount + 1)
                } else {
                    QuickLoginNetworkMonitor.setMonitorOpen(true)
                    AccountStatisApi.requestStaticsPreLogin(
                        "C10A3L1S8",
                        from,
                        resultCode,
                        MobileOperator.getStaticsOperatorName(
                            mobileOperator
                        ),
                        networkType,
                        resultMsg
                    )
                }
                // This statistic is sent on every failure, including those that are retried.
                AccountStatisApi.requestStaticsPreLogin(
                    "C10A3L1S7",
                    from,
                    resultCode,
                    MobileOperator.getStaticsOperatorName(mobileOperator),
                    networkType,
                    resultMsg
                )
            }
        })
    }

    /**
     * Each retry waits TIME_OUT_MS, the same 8000 ms used as the SDK call timeout.
     */
    private fun postRetryMessage(context: Context, from: Int, retryCount: Int) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("GTQuickLogin#postRetryMessage")
        }
        val message = handler.obtainMessage()
        message.obj = context
        message.what = WHAT_FAIL_RETRY
        message.arg1 = from
        message.arg2 = retryCount
        handler.sendMessageDelayed(message, TIME_OUT_MS.toLong())
    }

    /**
     * Result codes: -1 for an unparsable payload, -3 for an unknown operator (checked before the
     * number), -2 for an empty number or one that differs from a non-empty cached number, and 0
     * after the number, expiry and operator are stored.
     */
    private fun handlePreSuccess(oldSecurityPhone: String?, response: GYResponse): Int {
        val dataResult = AccountSdkJsonUtil.fromJson(response.msg, GTDataResult::class.java)
            ?: return -1
        val phoneOperator = dataResult.getMobileOperator() ?: return -3
        val securityPhone = dataResult.securityPhone
        if (securityPhone.isNullOrEmpty()
            || !oldSecurityPhone.isNullOrEmpty() && oldSecurityPhone != securityPhone) return -2
        // Success turns the network monitor off; the final-failure branch in handleFailed turns it
        // back on.
        QuickLoginNetworkMonitor.setMonitorOpen(false)
        setSecurityPhone(securityPhone)
        expiredTime = dataResult.expireTime
        preMobileOperator = phoneOperator
        return RESULT_OK
    }

    /**
     * Returns -1 for an unparsable payload, -4 when the number differs from the cached one or the
     * token is empty, and RESULT_OK otherwise.
     */
    private fun handleGetTokenSuccess(response: GYResponse): GTDataResult {
        val result = AccountSdkJsonUtil.fromJson(response.msg, GTDataResult::class.java)
        if (result == null) {
            val dataResult = GTDataResult()
            dataResult.errorCode = -1
            return dataResult
        }
        if (result.securityPhone == getSecurityPhone()) {
            if (result.getToken().isNullOrEmpty()) {
                result.customErrorMsg = "无效token"
                result.errorCode = -4
                return result
            }
            result.errorCode = RESULT_OK

        } else {
            result.customErrorMsg = "手机号码变化"
            result.errorCode = -4
        }
        return result
    }

    /**
     * Nulling the operator makes the next pre-fetch see a mismatch, so it never relies on a stale
     * cached number.
     */
    override fun clearSecurityPhone() {
        setSecurityPhone("")
        preMobileOperator = null
    }

    /**
     * Gson model shared by the pre-login and login responses; the number is read from either
     * "number" or "mobile".
     */
    private class GTDataResult {
        @SerializedName("expireTime")
        var expireTime: Long = 0

        @SerializedName(value = "number", alternate = ["mobile"])
        var securityPhone: String? = null

        @SerializedName("metadata")
        var metadata: HashMap<String, String>? = null

        @SerializedName("process_id")
        var processId: String? = null

        @SerializedName("data")
        var data: HashMap<String, Any>? = null

        @SerializedName("operatorType")
        var operatorType: String? = null

        var customErrorMsg: String? = null

        /**
         * Reads prefer metadata["resultCode"]. The assigned field is returned only when metadata
         * is null or that entry is missing or not an integer.
         */
        @SerializedName("errorCode")
        var errorCode = 0
            get() = try {
                if (metadata == null) {
                    field
                } else metadata!!["resultCode"]!!.toInt()
            } catch (e: Exception) {
                field
            }

        /**
         * customErrorMsg takes priority. For example, error_data "x", traceId "t" and processId
         * "p" give "resultMsg=x&traceId=t&processId=p".
         */
        fun getErrorData(): String {
            val errorData = if (metadata == null) null else metadata!!["error_data"]
            val traceId: String? = if (metadata == null) null else metadata!!["traceId"]
            return if (customErrorMsg != null) {
                "resultMsg=$customErrorMsg"
            } else if (errorData == null) {
                "resultMsg=&processId=$processId"
            } else {
                if (traceId == null) {
                    "resultMsg=$errorData&processId=$processId"
                } else "resultMsg=$errorData&traceId=$traceId&processId=$processId"
            }
        }

        fun getToken(): String? {
            // The token comes from the "token" entry of the data map, converted with toString; it
            // is null when data or that entry is absent.
            return if (data == null) null else data!!["token"]?.toString()
        }

        /**
         * Any operatorType other than the three codes yields null, which handlePreSuccess reports
         * as -3.
         */
        fun getMobileOperator(): MobileOperator? = when (operatorType) {
            "CU" -> MobileOperator.CUCC
            "CT" -> MobileOperator.CTCC
            "CM" -> MobileOperator.CMCC
            else -> null
        }
    }

    companion object {
        const val PLATFORM = "getui"
        /**
         * Used both as the SDK request timeout and as the delay before a failure retry.
         */
        private const val TIME_OUT_MS = 8000
        private const val LOG_TAG = "GTQuickLogin"
        private const val RESULT_OK = 0
        private const val MAX_RETRY_COUNT = 2
        /**
         * The three message what values (2, 3 and 4) must stay distinct, because the handler
         * routes on them.
         */
        private const val WHAT_FAIL_RETRY = 2
        private const val INIT = 4
        private const val WHAT_EXPIRE_RETRY = 3
    }
}
