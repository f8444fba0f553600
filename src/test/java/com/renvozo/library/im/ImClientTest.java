package com.renvozo.library.im;

import com.im.kit.IMEngine;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.event.NotifyEvent;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.msg.NotifyUnreadMessage;
import com.renvozo.library.im.event.msg.ReqMessage;
import com.renvozo.library.im.event.msg.ReqUnreadMessage;
import com.renvozo.library.im.event.msg.RespMessage;
import com.renvozo.library.im.event.msg.RespUnreadMessage;
import com.renvozo.library.im.event.user.NotifyKickOut;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.msgbody.AudioMsgBody;
import com.renvozo.library.im.msgbody.TextMsgBody;
import com.renvozo.library.im.network.ISocketListener;
import com.renvozo.stub.ApiStub;
import com.renvozo.stub.ImStub;
import com.renvozo.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The IM client against the IM stand-in: a test plays the doctor with a second client. */
public class ImClientTest {
    private static String imServerUrl;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start(0);
        // the app takes the address from the config answer, as IMUtil does
        imServerUrl = ApiStub.data().getAsJsonObject("config").get("imServerUrl").getAsString();
    }

    /** A client with listeners that queue what arrives. */
    private static final class Client {
        final IM im;
        final BlockingQueue<Object> pushed = new LinkedBlockingQueue<>();

        Client(IM im) {
            this.im = im;
            im.setIMEngine(new IMEngine(null, null).setAppId(1).setReqIPUrl(imServerUrl).setServerType(2))
                    .setMessagePushListener(new MessagePushListener() {
                        @Override
                        public void pushMessage(NotifyMessage message) {
                            pushed.add(message);
                        }

                        @Override
                        public void pushEvent(NotifyEvent event) {
                        }

                        @Override
                        public void pushUnreadSession(List<NotifyUnreadMessage> list) {
                            pushed.add(list);
                        }
                    })
                    .setAccountPushListener(pushed::add);
            im.setSocketListener(new ISocketListener() {
                @Override
                public void onSocketConnected() {
                    pushed.add("connected");
                }

                @Override
                public void onSocketDisconnected(Throwable t) {
                    pushed.add("disconnected");
                }
            });
        }

        <R> R call(com.renvozo.library.im.event.IMRequest<R> req) throws InterruptedException {
            BlockingQueue<Object> reply = new LinkedBlockingQueue<>();
            im.request(req, (IMResponseListener<Object, Object>) (ok, q, r) -> reply.add(r));
            @SuppressWarnings("unchecked") R r = (R) reply.poll(10, TimeUnit.SECONDS);
            assertNotNull("reply to " + req.cmd(), r);
            return r;
        }

        RespLogin login(long userId, String token) throws InterruptedException {
            return call(new ReqLogin(userId, token, "000000000000000", false));
        }

        <T> T next(Class<T> type) throws InterruptedException {
            while (true) {
                Object o = pushed.poll(10, TimeUnit.SECONDS);
                assertNotNull("waiting for " + type.getSimpleName(), o);
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
        }
    }

    private static UserInfo doctorCard(long id) {
        return new UserInfo(id, "王医生", "", "", "", "f", 0, "", "");
    }

    @Test
    public void patientLogsInThroughTheAppClientAndGetsTheDoctorsMessagesLive() throws Exception {
        ImStub.register(1001, "patient-token");
        ImStub.register(2001, "doctor-token");
        Client patient = new Client(IM.getInstance());
        BlockingQueue<RespLogin> global = new LinkedBlockingQueue<>();
        IM.getInstance().setLoginResponseListener((ok, q, r) -> global.add(r));
        BlockingQueue<RespLogin> login = new LinkedBlockingQueue<>();
        new ReqLogin(1001, "patient-token", "000000000000000", false)
                .request((IMResponseListener<ReqLogin, RespLogin>) (ok, q, r) -> login.add(r));
        assertEquals(0, login.poll(10, TimeUnit.SECONDS).status);
        assertEquals(0, global.poll(10, TimeUnit.SECONDS).status);
        assertEquals(1001, IM.getInstance().getUserId());
        assertEquals(1, IM.getInstance().getSocketClient().getState());

        Client doctor = new Client(new IM());
        assertEquals(0, doctor.login(2001, "doctor-token").status);
        RespMessage sent = doctor.call(ReqMessage.makeTextMessage(doctorCard(2001), 1001, 0, "您好", ""));
        assertEquals(0, sent.errorCode);
        doctor.call(ReqMessage.makeAudioMessage(doctorCard(2001), 1001, 0, "http://127.0.0.1/a.amr", "doctor", "7"));

        NotifyMessage text = patient.next(NotifyMessage.class);
        assertEquals(sent.msgId, text.msgId);
        assertEquals(1, text.msgType);
        assertEquals(1001, text.receiverId);
        assertEquals(2001, text.senderInfo.userId);
        assertEquals("王医生", text.senderInfo.userName);
        assertEquals("您好", ((TextMsgBody) text.msgBody).getText());
        assertTrue(text.get_createdAt() > 0);
        NotifyMessage audio = patient.next(NotifyMessage.class);
        assertEquals(4, audio.msgType);
        assertEquals("7", ((AudioMsgBody) audio.msgBody).getExt());
    }

    @Test
    public void awayUserGetsUnreadSessionsAtLoginAndPullsThem() throws Exception {
        ImStub.register(1002, "p2");
        ImStub.register(2002, "d2");
        Client doctor = new Client(new IM());
        doctor.login(2002, "d2");
        long first = doctor.call(ReqMessage.makeTextMessage(doctorCard(2002), 1002, 0, "one", "")).msgId;
        long second = doctor.call(ReqMessage.makeTextMessage(doctorCard(2002), 1002, 0, "two", "")).msgId;

        Client patient = new Client(new IM());
        patient.login(1002, "p2");
        @SuppressWarnings("unchecked") List<NotifyUnreadMessage> sessions = patient.next(List.class);
        assertEquals(1, sessions.size());
        NotifyUnreadMessage session = sessions.get(0);
        assertEquals(second, session.latestMsg.msgId);
        assertTrue(session.sinceMsgId < first);

        // the pull AppContext sends for each session
        RespUnreadMessage pulled = patient.call(new ReqUnreadMessage(session.latestMsg.receiverId,
                session.latestMsg.senderInfo.userId, 0, session.sinceMsgId, session.latestMsg.msgId, 50));
        assertEquals(2, pulled.list.size());
        assertEquals("one", ((TextMsgBody) pulled.list.get(0).msgBody).getText());
        assertEquals(second, pulled.list.get(1).msgId);

        // pulled messages are read: the next login reports no session
        Client again = new Client(new IM());
        again.login(1002, "p2");
        RespUnreadMessage none = again.call(new ReqUnreadMessage(1002, 2002, 0, 0, second, 50));
        assertTrue(none.list.isEmpty());
        assertFalse(again.pushed.stream().anyMatch(o -> o instanceof List));
    }

    @Test
    public void secondLoginOfTheSameUserKicksOutTheFirst() throws Exception {
        ImStub.register(1003, "p3");
        Client older = new Client(new IM());
        assertEquals(0, older.login(1003, "p3").status);
        Client newer = new Client(new IM());
        assertEquals(0, newer.login(1003, "p3").status);

        NotifyKickOut kick = older.next(NotifyKickOut.class);
        assertEquals(1003, kick.userId);
        assertEquals("disconnected", older.next(String.class));
        assertEquals(2, older.im.getSocketClient().getState());
        // the older client can no longer send; code 10 makes the app log in again
        assertEquals(10, older.call(ReqMessage.makeTextMessage(doctorCard(1003), 2003, 0, "x", "")).errorCode);
        assertEquals(1, newer.im.getSocketClient().getState());
    }

    @Test
    public void badTokenGetsStatusOneAndSendingStaysRefused() throws Exception {
        ImStub.register(1004, "right");
        Client patient = new Client(new IM());
        RespLogin resp = patient.login(1004, "wrong");
        assertEquals(1, resp.status);
        assertEquals(0, patient.im.getUserId());
        assertEquals(2, patient.login(9999, "any").status);
        assertEquals(10, patient.call(ReqMessage.makeTextMessage(doctorCard(1004), 2004, 0, "x", "")).errorCode);
    }
}
