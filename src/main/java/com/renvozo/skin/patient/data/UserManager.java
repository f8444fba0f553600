/*
 * Stores the logged-in user in Tray preferences as Gson JSON, keeps the phone number under a
 * separate key and caches the parsed User in memory. getUser reads the stored string on every call
 * and parses again only when that string has changed, so changes made to the store elsewhere are
 * still picked up. A user counts as logged in only when a user is stored and MTAccount also
 * reports a login. A one-shot CallBack set through setCallBack fires on the next saveUser and is
 * then cleared. checkLogin either calls back at once or opens the login screen.
 */
package com.renvozo.skin.patient.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.utils.SDLogUtil;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;
import net.grandcentrix.tray.provider.ContentProviderStorage;

/**
 * User manager
 *
 */
public final class UserManager {

    /**
     * Key of the serialized User JSON.
     */
    private static final String K_USER = "mtskinpatient_user";
    /**
     * The phone key is separate so that it survives logout.
     */
    private static final String K_USER_PHONE = "mtskinpatient_phone";
    private static volatile UserManager sInstance;
    private Context mContext;
    /**
     * The cached user is reused only while both fields are set and the JSON matches the stored
     * string exactly.
     */
    private String mCacheUserJson = null;
    private User mCacheUser = null;
    private Gson mGson;
    private UserPreferences mUserPreferences;

    private CallBack callBack;

    private UserManager(Context context) {
        mContext = context;
        mGson = new Gson();
        // The version 2 passed here decides whether Tray calls the onCreate, onUpgrade or
        // onDowngrade hooks below.
        mUserPreferences = new UserPreferences(mContext, "mtskinpatient", 2);
    }

    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager(AppContext.getContext());
                }
            }
        }
        return sInstance;
    }

    private void onCreate(ContentProviderStorage storage, int version) {

    }

    private void onUpgrade(ContentProviderStorage storage, int oldVersion, int newVersion) {
        SDLogUtil.e("onUpgrade (oldVersion :" + oldVersion + " , newVersion :" + newVersion + ")");
    }

    private void onDowngrade(ContentProviderStorage storage, int oldVersion, int newVersion) {
        SDLogUtil.e("onDowngrade (oldVersion :" + oldVersion + " , newVersion :" + newVersion + ")");
    }

    public void saveUser(User user) {
        if (user == null) {
            throw new NullPointerException("You cannot save a null User");
        }
        SDLogUtil.i("user" + "----------------------------save" + "-----" + user.toString());
        mUserPreferences.put(K_USER, mGson.toJson(user));
        // logout removes only K_USER, so getUserPhone keeps returning the last phone, and
        // DaoManager.initDao() uses that phone to choose its database file.
        mUserPreferences.put(K_USER_PHONE, user.getUserPhone());

        // The callback fires once, on the first save after it is set, and is then dropped.
        if (callBack != null) {
            callBack.onLogged();
            callBack = null;
        }
    }

    public User getUser() {
        String userJson = mUserPreferences.getString(K_USER, null);
        if (userJson != null) {

            // Cache hit: the stored JSON has not changed since it was last parsed.
            if (mCacheUser != null && mCacheUserJson != null) {
                if (mCacheUserJson.equals(userJson)) {
                    return mCacheUser;
                }
            }
            try {
                mCacheUserJson = userJson;
                mCacheUser = mGson.fromJson(userJson, User.class);
                SDLogUtil.i("user" + "----------------------------get" + "-----" + userJson);
                return mCacheUser;
            } catch (JsonSyntaxException e) {
                SDLogUtil.e(e.getMessage());
                mUserPreferences.remove(K_USER);
                mCacheUserJson = null;
                mCacheUser = null;
                return null;
            }

        }
        return null;
    }

    public String getUserPhone() {
        return mUserPreferences.getString(K_USER_PHONE, null);
    }

    /**
     * For example, a userNo of "10086" gives 10086. The result is 0 when there is no user or the
     * number is empty, and a non-numeric value throws NumberFormatException.
     */
    public long getUserNo() {
        User user = getUser();
        if (user != null && !TextUtils.isEmpty(user.getUserNo())) {
            return Long.parseLong(user.getUserNo());
        }
        return 0;
    }

    /**
     * user is logged in?
     *
     * @return true if a user is stored and the account is logged in
     */
    public boolean isLogin() {
        return mUserPreferences.contains(K_USER) && MTAccount.isLogin();
    }

    public void logout() {
        // Unbinds the push uid before the stored user is cleared.
        MeituPush.unbindUid();
        // 退出登陆后清除之前登陆成功后用户信息
        mUserPreferences.remove(K_USER);
        mCacheUserJson = null;
        mCacheUser = null;
    }

    /**
     * The callBack argument is used only when the user is already logged in. To continue after a
     * new login, the caller must also register the callback with setCallBack so that saveUser
     * fires it.
     */
    public void checkLogin(Context context, CallBack callBack) {
        if (isLogin()) {
            callBack.onLogged();
        } else {
            AppRouter.toLoginActivity(context);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public long getUserImId() {
        User user = getUser();
        if (user != null && !TextUtils.isEmpty(user.getImUserNo())) {
            return Long.parseLong(user.getImUserNo());
        }
        return 0;
    }

    public interface CallBack {
        void onLogged();
    }

    /**
     * Tray store of type USER whose version hooks forward to the outer class, with the storage
     * cast to ContentProviderStorage.
     */
    private final class UserPreferences extends TrayPreferences {
        private UserPreferences(
                Context context, String name,
                int version) {
            super(context, name, version, TrayStorage.Type.USER);
        }

        @Override
        protected void onCreate(int version) {
            SDLogUtil.e("onCreate");
            UserManager.this.onCreate((ContentProviderStorage) getStorage(), version);
        }

        @Override
        protected void onDowngrade(int oldVersion, int newVersion) {
            UserManager.this.onDowngrade((ContentProviderStorage) getStorage(), oldVersion, newVersion);
        }

        @Override
        protected void onUpgrade(int oldVersion, int newVersion) {
            UserManager.this.onUpgrade((ContentProviderStorage) getStorage(), oldVersion, newVersion);
        }
    }
}
