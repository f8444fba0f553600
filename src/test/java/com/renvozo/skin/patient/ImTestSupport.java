package com.renvozo.skin.patient;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.im.kit.IMEngine;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.ReqMessage;
import com.renvozo.library.im.event.msg.RespMessage;
import com.renvozo.library.im.event.event.NotifyEvent;
import com.renvozo.library.im.event.msg.NotifyUnreadMessage;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.network.SocketClient;
import com.renvozo.skin.patient.data.DaoManager;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.CacheManager;
import com.renvozo.skin.patient.utils.FileUtils;
import com.renvozo.skin.patient.utils.SharedPreferencesUtils;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.ImStub;
import com.renvozo.stub.StubServers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Test state for the IM screens: the stand-ins, a logged-in patient as the app keeps it after a
 * login (app user in UserManager, account token, cached config, consent given), doctors as second
 * IM clients, and a clean process state between tests (singletons the app keeps per process).
 */
public final class ImTestSupport {
    /** The doctor with an open consultation in api-chat.json (an IM id above Integer.MAX_VALUE). */
    public static final long DOCTOR = 10000000001L;
    /** The doctor whose consultation is closed and refundable. */
    public static final long CLOSED_DOCTOR = 10000000002L;
    private static final AtomicLong PATIENTS = new AtomicLong(20000000000L);

    private ImTestSupport() {
    }

    /** Stores a logged-in patient with a new IM id; a wrong token makes the IM login fail. */
    public static long loginPatient(Application app, boolean validImToken) throws Exception {
        StubServers.start(0);
        long imId = PATIENTS.incrementAndGet();
        ImStub.register(imId, "im-token-" + imId);
        String token = validImToken ? "im-token-" + imId : "stale";
        User user = new Gson().fromJson("{\"userNo\":\"9001\",\"userPhone\":\"1380000" + (imId % 10000)
                + "\",\"accessToken\":\"" + token + "\",\"imUserNo\":\"" + imId + "\",\"imAppId\":\"7\",\"name\":\"Patient\"}", User.class);
        UserManager.getInstance().saveUser(user);
        AccountSdkLoginSuccessBean account = new AccountSdkLoginSuccessBean();
        account.setAccess_token("account-token");
        account.setUid(9001);
        AccountSdkPersistentDataUtils.updateAccountList("add", "0", account);
        JsonObject config = ApiStub.data().getAsJsonObject("config");
        FileUtils.writeFile(app, CacheManager.CONFIG, config.toString());
        SharedPreferencesUtils.putBoolean(app, "SHARED_KEY_AGREE_POLICY", true);
        SharedPreferencesUtils.putString(app, "SHARED_KEY_CURRENT_POLICY_VERSION", config.get("agreementVersion").getAsString());
        return imId;
    }

    /** A doctor logged in on a second IM client; what it receives lands in {@code received}. */
    public static IM doctor(long imId, List<NotifyMessage> received) {
        ImStub.register(imId, "doctor-" + imId);
        IM doctor = new IM();
        doctor.setIMEngine(new IMEngine(null, null).setReqIPUrl(ApiStub.data().getAsJsonObject("config").get("imServerUrl").getAsString()));
        doctor.setMessagePushListener(new MessagePushListener() {
            @Override
            public void pushMessage(NotifyMessage msg) {
                received.add(msg);
            }

            @Override
            public void pushEvent(NotifyEvent event) {
            }

            @Override
            public void pushUnreadSession(List<NotifyUnreadMessage> list) {
            }
        });
        boolean[] done = new boolean[1];
        doctor.request(new ReqLogin(imId, "doctor-" + imId, "000000000000000", false), (ok, req, resp) -> done[0] = true);
        Await.until("the doctor's IM login", () -> done[0] && doctor.getUserId() == imId);
        return doctor;
    }

    public static IM doctor(long imId) {
        return doctor(imId, new CopyOnWriteArrayList<>());
    }

    /** The doctor sends a text (ext may carry a card) and waits for the server's answer. */
    public static void send(IM doctor, long to, String text, String ext) {
        RespMessage[] resp = new RespMessage[1];
        ReqMessage req = ReqMessage.makeTextMessage(new UserInfo(doctor.getUserId(), "Dr. Lin", "", "", "", "f", 0, "", ""), to, 0, text, ext);
        doctor.request(req, (ok, q, r) -> resp[0] = (RespMessage) r);
        Await.until("the doctor's message to be taken", () -> resp[0] != null);
    }

    /** Ends the app's IM session and drops the per-process singletons the app keeps. */
    public static void reset() throws Exception {
        SocketClient socket = IM.getInstance().getSocketClient();
        socket.close();
        Await.until("the app's IM socket to close", () -> socket.getState() == SocketClient.STATE_DISCONNECTED);
        Thread.sleep(100);
        C.imLoginStatus = false;
        C.imLoading = false;
        C.receiverId = 0;
        clear(UserManager.class, "sInstance");
        clear(DaoManager.class, "singleton");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
