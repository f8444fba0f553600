package com.renvozo.skin.patient.data.db;

import android.database.sqlite.SQLiteDatabase;


import com.renvozo.skin.patient.data.db.dao.DaoMaster;
import com.renvozo.skin.patient.data.db.dao.DaoSession;
import com.renvozo.skin.patient.data.db.dao.IMessageBeanDao;
import com.renvozo.skin.patient.data.db.dao.MessageItemBeanDao;
import com.renvozo.skin.patient.data.model.db.IMessageBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.data.model.db.MyOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The message database as DaoManager opens it and GreenDaoUtils queries it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageDaoTest {
    private final List<SQLiteDatabase> opened = new ArrayList<>();

    @After
    public void close() {
        for (SQLiteDatabase db : opened) {
            db.close();
        }
    }

    private DaoSession open() {
        // DaoManager: one file per phone number
        MyOpenHelper helper = new MyOpenHelper(RuntimeEnvironment.getApplication(), "13800000000meitupatient.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        opened.add(db);
        return new DaoMaster(db).newSession();
    }

    private static IMessageBean chatRow(long me, long peer, String text) {
        IMessageBean bean = new IMessageBean();
        bean.setSenderId(me);
        bean.setReceivedId(peer);
        bean.setLayoutType(1);
        bean.setMsgType(1);
        bean.setContent(text);
        return bean;
    }

    @Test
    public void chatRowsAndSessionsAreStoredQueriedAndUpdated() {
        DaoSession session = open();
        IMessageBeanDao chat = session.getIMessageBeanDao();
        for (int i = 0; i < 25; i++) {
            chat.insertOrReplace(chatRow(1001, 2001, "m" + i));
        }
        chat.insertOrReplace(chatRow(1001, 2002, "other doctor"));
        IMessageBean voice = chatRow(1001, 2001, null);
        voice.setLayoutType(6);
        voice.setMsgType(4);
        voice.setExt("7");
        voice.setMsgId(99);
        chat.insertOrReplace(voice);
        assertNotNull(voice.getId());

        // GreenDaoUtils.queryChatMessages: pages of 20, newest id first
        List<IMessageBean> page2 = session.queryBuilder(IMessageBean.class)
                .where(IMessageBeanDao.Properties.ReceivedId.eq(2001L), IMessageBeanDao.Properties.SenderId.eq(1001L))
                .orderDesc(IMessageBeanDao.Properties.Id).offset(20).limit(20).list();
        assertEquals(6, page2.size());
        assertEquals("m5", page2.get(0).getContent());
        assertEquals("m0", page2.get(5).getContent());

        // GreenDaoUtils.updateAudioReadStatus, then read back from the file (not the identity scope)
        IMessageBean loaded = chat.load(voice.getId());
        loaded.setReadState(1);
        chat.insertOrReplace(loaded);
        session.clear();
        IMessageBean fresh = open().getIMessageBeanDao().load(voice.getId());
        assertEquals(1, fresh.getReadState());
        assertEquals("7", fresh.getExt());
        assertEquals(99, fresh.getMsgId());
        assertEquals(4, fresh.getMsgType());
        assertNull(fresh.getContent());

        // session rows: upsert by key, list by owner newest first, delete by key
        MessageItemBeanDao items = session.getMessageItemBeanDao();
        items.insertOrReplace(item("20011001", 2001, 1001, 100, 1));
        items.insertOrReplace(item("20021001", 2002, 1001, 200, 2));
        items.insertOrReplace(item("20013000", 2001, 3000, 300, 1));
        MessageItemBean again = items.load("20011001");
        again.setCount(again.getCount() + 3);
        again.setTime(400);
        items.insertOrReplace(again);
        session.clear();
        List<MessageItemBean> mine = session.queryBuilder(MessageItemBean.class)
                .where(MessageItemBeanDao.Properties.MineId.eq(1001L))
                .orderDesc(MessageItemBeanDao.Properties.Time).list();
        assertEquals(2, mine.size());
        assertEquals("20011001", mine.get(0).getMsgId());
        assertEquals(4, mine.get(0).getCount());
        assertEquals(2001, mine.get(0).getId());
        assertEquals("王医生", mine.get(0).getName());
        items.deleteByKey("20021001");
        assertNull(items.load("20021001"));
    }

    private static MessageItemBean item(String key, long peer, long me, long time, int count) {
        MessageItemBean bean = new MessageItemBean();
        bean.setMsgId(key);
        bean.setId(peer);
        bean.setMineId(me);
        bean.setName("王医生");
        bean.setTime(time);
        bean.setCount(count);
        return bean;
    }
}
