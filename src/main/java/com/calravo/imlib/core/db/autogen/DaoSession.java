/*
 * Holds one DAO per entity, built from clones of the configs that DaoMaster registered, and
 * registers each DAO under its entity class so the generic AbstractDaoSession calls can find it.
 * Cloning gives each session its own identity scope, so sessions never share caches.
 */
package com.calravo.imlib.core.db.autogen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conversationDaoConfig;
    private final DaoConfig draftDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig userDaoConfig;

    private final ConversationDao conversationDao;
    private final DraftDao draftDao;
    private final MessageDao messageDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If DaoMaster did not register that DAO class, get returns null and clone then throws.
        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        // With IdentityScopeType.None no cache is made; with Session, loaded entities are kept by
        // key.
        conversationDaoConfig.initIdentityScope(type);

        draftDaoConfig = daoConfigMap.get(DraftDao.class).clone();
        draftDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        conversationDao = new ConversationDao(conversationDaoConfig, this);
        draftDao = new DraftDao(draftDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // This lets session-level calls such as insert(entity) pick the DAO by the entity's class.
        registerDao(Conversation.class, conversationDao);
        registerDao(Draft.class, draftDao);
        registerDao(Message.class, messageDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties each DAO's entity cache, so later loads read from the database again instead of
     * returning cached instances.
     */
    public void clear() {
        conversationDaoConfig.clearIdentityScope();
        draftDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public DraftDao getDraftDao() {
        return draftDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
