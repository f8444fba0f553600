/*
 * Builds its own copy of each DAO's config from the master's map, sets its identity scope and
 * creates the two DAOs bound to this session. Registering each DAO under its entity class lets the
 * session's generic entity methods find the right DAO. Every cache lives in the session, so two
 * sessions keep separate entity objects for the same row.
 */
package com.renvozo.skin.patient.data.db.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renvozo.skin.patient.data.model.db.IMessageBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;

/**
 * The DAOs of one database connection. Written by hand in the greenDAO generator's form (no
 * generator runs in this build).
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iMessageBeanDaoConfig;
    private final DaoConfig messageItemBeanDaoConfig;

    private final IMessageBeanDao iMessageBeanDao;
    private final MessageItemBeanDao messageItemBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set on the next line belongs to this session alone,
        // not to the config shared through DaoMaster.
        iMessageBeanDaoConfig = daoConfigMap.get(IMessageBeanDao.class).clone();
        iMessageBeanDaoConfig.initIdentityScope(type);

        messageItemBeanDaoConfig = daoConfigMap.get(MessageItemBeanDao.class).clone();
        messageItemBeanDaoConfig.initIdentityScope(type);

        iMessageBeanDao = new IMessageBeanDao(iMessageBeanDaoConfig, this);
        messageItemBeanDao = new MessageItemBeanDao(messageItemBeanDaoConfig, this);

        registerDao(IMessageBean.class, iMessageBeanDao);
        registerDao(MessageItemBean.class, messageItemBeanDao);
    }

    public void clear() {
        // Empties both entity caches, so later loads read rows again instead of returning objects
        // already held.
        iMessageBeanDaoConfig.clearIdentityScope();
        messageItemBeanDaoConfig.clearIdentityScope();
    }

    public IMessageBeanDao getIMessageBeanDao() {
        return iMessageBeanDao;
    }

    public MessageItemBeanDao getMessageItemBeanDao() {
        return messageItemBeanDao;
    }

}
