/*
 * Turns incoming IM notifications into two kinds of greenDAO rows and reads them back: a
 * per-conversation summary row (MessageItemBean) and a per-message chat row (IMessageBean).
 * messagetoItem merges a notification into the stored summary, and insertMessageItem or
 * upDateMessageItem saves it. msgToChatBean picks a layout type from the message type and the ext
 * JSON, and insertChatMessage saves the result. The database methods open their DAO through
 * DaoManager.initDao().getDaoSession() on each call, and several post RxBus events so screens can
 * refresh. queryMessageItems and queryChatMessages read rows back for the conversation list and
 * the paged chat view.
 */
package com.renvozo.skin.patient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.msgbody.AudioMsgBody;
import com.renvozo.library.im.msgbody.ImageMsgBody;
import com.renvozo.library.im.msgbody.TextMsgBody;
import com.renvozo.skin.patient.data.DaoManager;
import com.renvozo.skin.patient.data.db.dao.IMessageBeanDao;
import com.renvozo.skin.patient.data.db.dao.MessageItemBeanDao;
import com.renvozo.skin.patient.data.event.BadgeEvent;
import com.renvozo.skin.patient.data.event.RefreshChatEvent;
import com.renvozo.skin.patient.data.event.UpdateMsgItemEvent;
import com.renvozo.skin.patient.data.model.ConsulationCardBean;
import com.renvozo.skin.patient.data.model.DiagnosisCardBean;
import com.renvozo.skin.patient.data.model.DoctorCardBean;
import com.renvozo.skin.patient.data.model.MessageExtBean;
import com.renvozo.skin.patient.data.model.ReStartCardBean;
import com.renvozo.skin.patient.data.model.db.IMessageBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.rx.RxBus;

import java.util.List;

/**
 * 数据库操作对象
 */
public class GreenDaoUtils {

    /**
     * Builds the conversation-list row for an incoming message but does not save it. The key joins
     * sender id and receiver id, so each sender/receiver pair has exactly one row. newCount is
     * added to the stored unread count: a stored count of 3 and newCount 2 gives 5. A new row
     * starts from 0.
     */
    public static MessageItemBean messagetoItem(NotifyMessage notifyMessage, int newCount) {
        MessageItemBean messageItemBean = null;
        int storedCount = 0;
        String msgid = StringUtils.joinString(String.valueOf(notifyMessage.senderInfo.userId), String.valueOf(notifyMessage.receiverId));
        MessageItemBeanDao messageItemBeanDao = DaoManager.initDao().getDaoSession().getMessageItemBeanDao();
        // load returns null when no row has this key, which is how a first message from a sender
        // is detected; otherwise the stored row is reused and changed in place.
        MessageItemBean messageItemBeanLoad = messageItemBeanDao.load(msgid);
        if (messageItemBeanLoad != null) {
            storedCount = messageItemBeanLoad.getCount();
            // An existing row keeps its stored id, mine id and name; only time, count and content
            // are updated below, so a sender's new display name is not picked up here.
            messageItemBean = messageItemBeanLoad;
        } else {
            messageItemBean = new MessageItemBean();
            messageItemBean.setMsgId(msgid);
            messageItemBean.setId(notifyMessage.senderInfo.userId);
            messageItemBean.setMineId(notifyMessage.receiverId);
            messageItemBean.setName(notifyMessage.senderInfo.userName);
        }
        // Time is the notification's creation time, which queryMessageItems sorts by, so the
        // conversation with the latest message comes first.
        messageItemBean.setTime(notifyMessage.get_createdAt());
        messageItemBean.setCount(storedCount + newCount);
        // Only types 1, 2 and 4 change the content; any other type leaves whatever content the row
        // already had.
        switch (notifyMessage.msgType) {
            case 1:
                // Type 1 carries a TextMsgBody; a body of another class here would make the cast
                // throw.
                TextMsgBody textMsgBody = (TextMsgBody) notifyMessage.msgBody;
                String textMsgBodyExt = textMsgBody.getExt();
                // Only an ext containing tipsCard is parsed; any other ext, including the other
                // cards msgToChatBean recognises, shows the plain text in the list. A tips card
                // whose JSON yields no tipsCard object leaves the previous content, and malformed
                // ext JSON makes Gson throw out of this method.
                if (!TextUtils.isEmpty(textMsgBodyExt) && textMsgBodyExt.contains("tipsCard")) {
                    Gson gson = new Gson();
                    MessageExtBean messageExtBean = gson.fromJson(textMsgBodyExt, MessageExtBean.class);
                    if (messageExtBean != null) {
                        MessageExtBean.TipsCardBean tipsCard = messageExtBean.getTipsCard();
                        if (tipsCard != null) {
                            // Non-empty rich text wins over plain text: richText "" with text "hi"
                            // shows "hi".
                            if (TextUtils.isEmpty(tipsCard.getRichText())) {
                                messageItemBean.setContent(tipsCard.getText());
                            } else {
                                messageItemBean.setContent(tipsCard.getRichText());
                            }
                        }
                    }
                } else {
                    messageItemBean.setContent(textMsgBody.getText());
                }
                break;
            case 2:
                // Images and audio show a fixed placeholder, so their bodies are not read here.
                messageItemBean.setContent("[图片]");
                break;
            case 4:
                messageItemBean.setContent("[语音]");
                break;
        }


        // The row is returned unsaved; unless the caller passes it to insertMessageItem or
        // upDateMessageItem, the new count, time and content never reach the table.
        return messageItemBean;
    }

    /**
     * insertOrReplace writes a new row or overwrites the one with the same msgId; no event is
     * posted, unlike insertMessageItem.
     */
    public static void upDateMessageItem(MessageItemBean bean) {
        MessageItemBeanDao messageItemBeanDao = DaoManager.initDao().getDaoSession().getMessageItemBeanDao();
        messageItemBeanDao.insertOrReplace(bean);
    }

    public static void insertMessageItem(MessageItemBean bean) {

        upDateMessageItem(bean);
        // When C.MESSAGEISINIT is false only a BadgeEvent(0) goes out; otherwise the saved row
        // itself is posted on RxBus.
        if (!C.MESSAGEISINIT) {
            RxBus.getInstance().post(new BadgeEvent(0));
        } else {
            RxBus.getInstance().post(bean);
        }

    }

    public static void clearMessageItemRedNum(String msgId) {

        MessageItemBeanDao messageItemBeanDao = DaoManager.initDao().getDaoSession().getMessageItemBeanDao();
        MessageItemBean messageItemBeanLoad = messageItemBeanDao.load(msgId);
        // Nothing is written when the row is missing or its count is already 0, which avoids a
        // needless write; no event is posted either way.
        if (messageItemBeanLoad != null && messageItemBeanLoad.getCount() != 0) {
            messageItemBeanLoad.setCount(0);
            upDateMessageItem(messageItemBeanLoad);
        }

    }

    /**
     * msgId must be the sender-receiver key built in messagetoItem, since that is the key rows are
     * stored under.
     */
    public static void deleteMessageItem(String msgId) {
        MessageItemBeanDao messageItemBeanDao = DaoManager.initDao().getDaoSession().getMessageItemBeanDao();
        messageItemBeanDao.deleteByKey(msgId);
    }

    /**
     * Returns every conversation row owned by mine_id, latest Time first; an id with no rows gives
     * an empty list.
     */
    public static List<MessageItemBean> queryMessageItems(long mine_id) {

        return DaoManager.initDao()
                .getDaoSession()
                .queryBuilder(MessageItemBean.class)
                .where(MessageItemBeanDao.Properties.MineId.eq(mine_id))
                .orderDesc(MessageItemBeanDao.Properties.Time)
                .list();
    }

    public static void insertChatMessage(IMessageBean bean) {
        // Layout types 7, 9 and 12 are the ones msgToChatBean gives tips cards of type 0,
        // diagnosis cards and restart cards; for these an UpdateMsgItemEvent is posted before the
        // row is written.
        int layoutType = bean.getLayoutType();
        switch (layoutType) {
            case 7:
            case 9:
            case 12:
                RxBus.getInstance().post(new UpdateMsgItemEvent());
                break;
        }
        IMessageBeanDao messageBeanDao = DaoManager.initDao().getDaoSession().getIMessageBeanDao();
        messageBeanDao.insertOrReplace(bean);
    }

    public static IMessageBean msgToChatBean(NotifyMessage notifyMessage) {
        IMessageBean messageBean = new IMessageBean();
        // Sender and receiver are stored swapped relative to the notification: its receiver
        // becomes SenderId and its sender becomes ReceivedId. queryChatMessages filters SenderId
        // on the IM user id and ReceivedId on the peer, so a message whose receiverId is the IM
        // user shows up in that peer's chat.
        messageBean.setSenderId(notifyMessage.receiverId);
        messageBean.setReceivedId(notifyMessage.senderInfo.userId);
        // Both timestamps are the local clock at conversion, not the notification's creation time
        // that messagetoItem uses.
        messageBean.setSendAt(System.currentTimeMillis());
        messageBean.setCreateAt(System.currentTimeMillis());
        messageBean.setMsgId(notifyMessage.msgId);
        // Images get layout 3, text gets layouts 1 or 7 to 12, and audio gets layout 5; any other
        // type returns a bean with only ids, times and msgId set.
        switch (notifyMessage.msgType) {
            case 2:
                ImageMsgBody imageMsgBody = (ImageMsgBody) notifyMessage.msgBody;
                if (notifyMessage != null) {
                    messageBean.setExt(imageMsgBody.getExt());
                    messageBean.setUrl(imageMsgBody.getUrl());
                    messageBean.setFileName(imageMsgBody.getFileName());
                }
                messageBean.setLayoutType(3);
                messageBean.setMsgType(2);
                break;
            case 1:
                TextMsgBody textMsgBody = (TextMsgBody) notifyMessage.msgBody;
                String textMsgBodyExt = textMsgBody.getExt();
                // An empty ext is plain text with layout 1. Otherwise the ext is searched for card
                // names with contains, in this order, and the first match wins: an ext naming both
                // tipsCard and diagnosisCard is handled as a tips card. An ext naming none of them
                // falls back to plain text.
                if (TextUtils.isEmpty(textMsgBodyExt)) {
                    messageBean.setContent(textMsgBody.getText());
                    messageBean.setLayoutType(1);
                    messageBean.setMsgType(1);
                } else if (textMsgBodyExt.contains("tipsCard")) {
                    Gson gson = new Gson();
                    // If the JSON yields no tipsCard object the bean gets no content or layout
                    // from this branch; malformed JSON makes Gson throw.
                    MessageExtBean messageExtBean = gson.fromJson(textMsgBodyExt, MessageExtBean.class);
                    if (messageExtBean != null) {
                        MessageExtBean.TipsCardBean tipsCard = messageExtBean.getTipsCard();
                        if (tipsCard != null) {
                            if (TextUtils.isEmpty(tipsCard.getRichText())) {
                                messageBean.setContent(tipsCard.getText());
                            } else {
                                messageBean.setContent(tipsCard.getRichText());
                            }
                            // Type 0 gives layout 7 and type 1 gives layout 8, each also posting a
                            // RefreshChatEvent; any other type keeps the content but sets no
                            // layout or message type.
                            int type = tipsCard.getType();
                            switch (type) {
                                case 0:
                                    messageBean.setLayoutType(7);
                                    messageBean.setMsgType(1);
                                    RxBus.getInstance().post(new RefreshChatEvent());
                                    break;
                                case 1:
                                    messageBean.setLayoutType(8);
                                    messageBean.setMsgType(1);
                                    RxBus.getInstance().post(new RefreshChatEvent());
                                    break;
                            }

                        }
                    }
                } else if (textMsgBodyExt.contains("diagnosisCard")) {
                    Gson gson = new Gson();
                    MessageExtBean messageExtBean = gson.fromJson(textMsgBodyExt, MessageExtBean.class);
                    if (messageExtBean != null) {
                        DiagnosisCardBean diagnosisCard = messageExtBean.getDiagnosisCard();
                        if (diagnosisCard != null) {
                            // Card content is stored re-serialised from the parsed bean, so only
                            // the fields the card class declares survive in the stored JSON.
                            messageBean.setContent(gson.toJson(diagnosisCard));
                            messageBean.setLayoutType(9);

                        }
                    }
                } else if (textMsgBodyExt.contains("consulationCard")) {
                    Gson gson = new Gson();
                    MessageExtBean messageExtBean = gson.fromJson(textMsgBodyExt, MessageExtBean.class);
                    if (messageExtBean != null) {
                        ConsulationCardBean consulationCardBean = messageExtBean.getConsulationCard();
                        if (consulationCardBean != null) {
                            messageBean.setContent(gson.toJson(consulationCardBean));
                            messageBean.setLayoutType(10);
                        }
                    }
                } else if (textMsgBodyExt.contains("doctorCard")) {
                    Gson gson = new Gson();
                    MessageExtBean messageExtBean = gson.fromJson(textMsgBodyExt, MessageExtBean.class);
                    if (messageExtBean != null) {
                        DoctorCardBean doctorCardBean = messageExtBean.getDoctorCard();
                        if (doctorCardBean != null) {
                            messageBean.setContent(gson.toJson(doctorCardBean));
                            messageBean.setLayoutType(11);
                        }
                    }
                } else if (textMsgBodyExt.contains("reStartCard")) {
                    Gson gson = new Gson();
                    MessageExtBean messageExtBean = gson.fromJson(textMsgBodyExt, MessageExtBean.class);
                    if (messageExtBean != null) {
                        ReStartCardBean reStartCard = messageExtBean.getReStartCard();
                        if (reStartCard != null) {
                            messageBean.setContent(gson.toJson(reStartCard));
                            messageBean.setLayoutType(12);
                            // Restart cards, like tips cards of type 0 and 1, post a
                            // RefreshChatEvent during conversion, before any row is written.
                            RxBus.getInstance().post(new RefreshChatEvent());
                        }
                    }
                } else {
                    messageBean.setContent(textMsgBody.getText());
                    messageBean.setLayoutType(1);
                    messageBean.setMsgType(1);
                }
                break;
            case 4:
                // A null audio body still yields layout 5 and message type 4, only without url or
                // ext.
                AudioMsgBody audioMsgBody = (AudioMsgBody) notifyMessage.msgBody;
                if (audioMsgBody != null) {
                    messageBean.setExt(audioMsgBody.getExt());
                    messageBean.setUrl(audioMsgBody.getUrl());
                }
                messageBean.setLayoutType(5);
                messageBean.setMsgType(4);
                break;
        }
        return messageBean;
    }

    /**
     * Pages run newest first by Id: offset 0 returns the newest C.PAGESIZE rows, and passing the
     * number of rows already shown returns the next older page. Only rows whose SenderId is the
     * current IM user's id are matched.
     */
    public static List<IMessageBean> queryChatMessages(long receiverId, int offset) {
        return DaoManager.initDao()
                .getDaoSession()
                .queryBuilder(IMessageBean.class)
                .where(
                        IMessageBeanDao.Properties.ReceivedId.eq(receiverId),
                        IMessageBeanDao.Properties.SenderId.eq(IM.getInstance().getUserId()))
                .orderDesc(IMessageBeanDao.Properties.Id)
                .offset(offset)
                .limit(C.PAGESIZE)
                .list();
    }

    /**
     * Sets read state 1 on the row with this id and rewrites it; an id with no row is ignored.
     */
    public static void updateAudioReadStatus(long id) {
        IMessageBeanDao messageBeanDao = DaoManager.initDao().getDaoSession().getIMessageBeanDao();
        IMessageBean messageBean = messageBeanDao.load(id);
        if (messageBean != null) {
            messageBean.setReadState(1);
            messageBeanDao.insertOrReplace(messageBean);
        }
    }

}
