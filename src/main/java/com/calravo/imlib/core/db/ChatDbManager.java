/*
 * Gives one access point to the per-login chat database holding conversations, messages, drafts
 * and user records. getInstance asks DaoSessionProvider for a DaoSession and caches one DAO per
 * entity; until that succeeds the DAO fields stay null and most public methods return 0, null or
 * do nothing. Identifiers go through ChatManager.stripHashSuffix before they are stored or
 * matched, and the two-party message queries append "%" so stored ids that begin with the stripped
 * value also match. Deleting a message by id refreshes the conversation's latest-message summary,
 * and conversation and user lookups delete duplicate rows while reading.
 */
package com.calravo.imlib.core.db;

import com.calravo.core.utils.log.LogUtils;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.db.autogen.Conversation;
import com.calravo.imlib.core.db.autogen.ConversationDao;
import com.calravo.imlib.core.db.autogen.DaoSession;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.db.autogen.DraftDao;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.MessageDao;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.db.autogen.UserDao;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.ReadStatus;
import com.calravo.imlib.core.util.MessageUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Chat相关的数据库管理类，提供的都是LoginUid对应的数据库的相关接口。
 */
public class ChatDbManager {

    /**
     * Null until init gets a session; getInstance treats null as the signal to run init again, and
     * release resets it so the next getInstance loads the session for whichever key is current.
     */
    private DaoSession daoSession;

    public DaoSession getDaoSession(){
        return daoSession;
    }
    private DaoSessionProvider sessionProvider;

    private ChatDbManager() {
        sessionProvider = new DaoSessionProvider();
    }

    private static class SingletonHolder {
        public static final ChatDbManager instance = new ChatDbManager();
    }

    /**
     * The holder class builds the instance on first use, and every call retries init while no
     * session exists, so a call made before login returns an instance with null DAOs and a later
     * call picks up the session.
     */
    public static ChatDbManager getInstance() {
        if(SingletonHolder.instance.getDaoSession() == null){
            SingletonHolder.instance.init();
        }
        return SingletonHolder.instance;
    }

    private ConversationDao conversationDao;
    private DraftDao draftDao;
    private MessageDao messageDao;
    private UserDao userDao;

    /**
     * An existing session is kept and only a missing one is fetched; if the provider still returns
     * null, for example when no key is available yet, the DAO fields are left as they were, which
     * after construction or release means null.
     */
    public void init(){
        if(daoSession == null) {
            daoSession = sessionProvider.getDaoSession();
        }
        if(daoSession == null){
            LogUtils.error("create DaoSession failed. may be user id is null.");
        }else{
            conversationDao = daoSession.getConversationDao();
            draftDao = daoSession.getDraftDao();
            messageDao = daoSession.getMessageDao();
            userDao = daoSession.getUserDao();
        }
    }

    /**
     * Only references are dropped: the database is not closed, and DaoSessionProvider keeps its
     * cached session for the key, so a later init under the same key gets the same DaoSession
     * back.
     */
    public void release(){
        daoSession = null;
        conversationDao = null;
        draftDao = null;
        messageDao = null;
        userDao = null;
    }


    // 下面是Conversation的相关操作

    /*
     * 插入一条会话记录.
     */
    public long insertConversation(Conversation conversation) {
        if(conversationDao == null){
            return 0;
        }
        // Returns 0 without a DAO, otherwise the row id from insert; the target id is stripped
        // first so the stored form is the one getConversation queries for.
        conversation.setTargetId(ChatManager.stripHashSuffix(conversation.getTargetId()));
        return conversationDao.insert(conversation);
    }

    /**
     * 更新数据库中存在的一条会话数据
     */
    public void updateConversation(Conversation conversation) {
        if(conversationDao == null){
            return;
        }
        //存储的时候将后缀去掉
        conversation.setTargetId(ChatManager.stripHashSuffix(conversation.getTargetId()));
        conversationDao.update(conversation);
    }

    /*
     * 删除指定会话记录.
     */
    public void deleteConversationByUid(String toUid) {
        if(conversationDao == null){
            return;
        }
        // Goes through getConversation, so the id is stripped and extra rows for the same target
        // are deleted before the first one is removed.
        Conversation conversation = getConversation(toUid);
        if (conversation != null) {
            deleteConversation(conversation);
        }
    }

    /*
     * 删除指定会话记录.
     */
    public void deleteConversation(Conversation conversation) {
        if(conversationDao == null){
            return;
        }
        conversationDao.delete(conversation);
    }

    /*
     * 获取指定会话记录
     */
    public Conversation getConversation(String toUid) {
        if(conversationDao == null){
            return null;
        }
        //存储的时候将后缀去掉
        toUid = ChatManager.stripHashSuffix(toUid);
        List<Conversation> list = conversationDao.queryBuilder().where(ConversationDao.Properties.TargetId.eq(toUid)).list();
        if(list == null){
            return null;
        }
        // The first row for the stripped id is the result and any further rows with that id are
        // deleted, so a read also collapses duplicates; no match gives null.
        Conversation conversation = list.size() > 0 ? list.get(0) : null;
        if(list.size() > 1){
            for(int i = 1;i < list.size();i++){
                deleteConversation(list.get(i));
            }
        }
        return conversation;
    }

    /*
     // 获取全部的会话记录
     */
    public List<Conversation> getConversations() {
        if(conversationDao == null){
            return null;
        }
        return conversationDao.loadAll();
    }

    /*
     * 删除所有会话记录.
     */
    public void deleteAllConversations() {
        if(conversationDao == null){
            return;
        }
        conversationDao.deleteAll();
    }

    /**
     * 清除一个会话的未读条数
     * @param uid 对方id
     */
    public void clearUnreadCount(String uid){
        // No DAO check is needed here: getConversation returns null when the DAO is missing, and
        // then nothing is updated.
        Conversation conversation = getConversation(uid);
        if(conversation != null){
            conversation.setUnreadCount(0L);
            updateConversation(conversation);
        }
    }

    /**
     * 清除所有会话的未读条数
     */
    public void clearAllUnreadCounts(){
        if(conversationDao == null){
            return;
        }
        // Each conversation is written back with its own update call, so n conversations cost n
        // update statements.
        List<Conversation> list = getConversations();
        if(list != null && list.size() > 0){
            for(Conversation c : list){
                if(c != null){
                    c.setUnreadCount(0L);
                    updateConversation(c);
                }
            }
        }
    }

    /**
     * 获取所有会话的未读条数和
     */
    public long getTotalUnreadCount(){
        long totalCount = 0;
        if(conversationDao == null){
            return totalCount;
        }
        // Sums the unread field over every stored conversation; counts of 3, 0 and 5 give 8, and
        // an empty table or a missing DAO gives 0.
        List<Conversation> list = getConversations();
        if(list != null && list.size() > 0){
            for(Conversation c : list){
                if(c != null){
                    totalCount += c.getUnreadCount();
                }
            }
        }
        return totalCount;
    }

    // 下面是Message的相关操作

    /**
     * 插入一条消息
     */
    public long insertMessage(Message message){
        if(messageDao == null){
            return 0;
        }
        // Deduplicates on PacketId: when a row with the same packet id exists nothing is inserted
        // and 0 is returned, the same value as the no-DAO case; unique() throws if more than one
        // stored row matches.
        Message m = messageDao.queryBuilder().where(MessageDao.Properties.PacketId.eq(message.getPacketId())).unique();
        if(m!=null){//有同一条
            return  0;
        }
        return messageDao.insert(message);
    }

    /**
     * 插入多条消息
     */
    public void insertMessages(List<Message> messages){
        if(messageDao == null){
            return;
        }
        // Each message is checked and inserted on its own; an exception, such as unique() finding
        // several rows, is logged at debug level and the loop moves on to the next message.
        for(final Message message : messages){
            try {
                Message m = messageDao.queryBuilder().where(MessageDao.Properties.PacketId.eq(message.getPacketId())).unique();
                if (m == null) {//没有一条
                    messageDao.insert(message);
                }
            }catch(Exception e){
                LogUtils.debug(e.getMessage());
            }
        }
    }

    /**
     * 更新一条消息
     */
    public void updateMessage(Message message){
        if(messageDao == null){
            return;
        }
        messageDao.update(message);
    }

    /**
     * 根据数据库的id删除一条消息
     * @param id 数据库自增id
     */
    public void deleteMessageById(long id){
        if(messageDao == null){
            return;
        }
        // The message is loaded first because its direction and uids are needed after the row is
        // gone; an unknown id returns without touching any conversation.
        Message message = getMessageById(id);
        if(message == null){
            return;
        }
        deleteMessage(message);

        //更新Conversation
        String from_uid, to_uid;
        // Puts the pair in the order own id, peer id: a sent message already has that order and a
        // received one is swapped. Example: a received message from B to A gives from_uid A and
        // to_uid B.
        if (Direction.fromValue(message.getMessageDirection()) == Direction.SEND) {
            from_uid = message.getFromUid();
            to_uid = message.getToUid();
        } else {
            to_uid = message.getFromUid();
            from_uid = message.getToUid();
        }

        // The row is already deleted, so the latest message found is the one before it; when none
        // is left the summary becomes an empty string.
        Message latestMessage = getLatestMessage(from_uid, to_uid);
        String briefMessage = "";
        if(latestMessage != null){
            briefMessage = MessageUtils.summarizeJson(latestMessage.getContent()).toString();
        }
        // The conversation is keyed by the peer id, which getConversation strips before querying.
        Conversation c = getConversation(to_uid);
        if (c!= null) {
            c.setLatestMessage(briefMessage);
            updateConversation(c);
        }
    }

    /**
     * 删除一条消息
     */
    public void deleteMessage(Message message){
        if(messageDao == null){
            return;
        }
        messageDao.delete(message);
    }

    /**
     * 删除所有消息
     */
    public void deleteAllMessages(){
        if(messageDao == null){
            return;
        }
        messageDao.deleteAll();
    }

    /**
     * 根据数据库自增id获取一条消息
     */
    public Message getMessageById(long id){
        if(messageDao == null){
            return null;
        }
        return messageDao.queryBuilder().where(MessageDao.Properties.Id.eq(id)).unique();
    }

    /**
     * 获取和指定用户的最新的一条消息，用于更新会话列表
     */
    public Message getLatestMessage(String from_uid, String to_uid){
        //存储的时候将后缀去掉
        to_uid = ChatManager.stripHashSuffix(to_uid) + "%";
        // messageDao is used without a null check; deleteMessageById and searchMessages only reach
        // these queries after checking it.
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        WhereCondition sent, received;
        // The own side must match exactly while the peer side is a LIKE prefix pattern; ordering
        // by descending Id puts the most recently inserted row first, not the latest CreateTime.
        sent = qb.and(MessageDao.Properties.FromUid.eq(from_uid), MessageDao.Properties.ToUid.like(to_uid));
        received = qb.and(MessageDao.Properties.FromUid.like(to_uid), MessageDao.Properties.ToUid.eq(from_uid));
        qb.whereOr(sent, received);
        qb.orderDesc(MessageDao.Properties.Id);
        List<Message> messages = qb.list();
        if(messages == null || messages.size() <= 0){
            return null;
        }
        return messages.get(0);
    }

    /**
     * 获取和指定用户的最老的一条消息
     */
    public Message getEarliestMessage(String from_uid, String to_uid){
        //存储的时候将后缀去掉
        from_uid = ChatManager.stripHashSuffix(from_uid) + "%";
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        WhereCondition sent, received;
        // Here the roles are reversed: the first argument becomes the prefix pattern and the
        // second must match exactly; ascending CreateTime puts the oldest message first.
        sent = qb.and(MessageDao.Properties.FromUid.like(from_uid), MessageDao.Properties.ToUid.eq(to_uid));
        received = qb.and(MessageDao.Properties.FromUid.eq(to_uid), MessageDao.Properties.ToUid.like(from_uid));
        qb.whereOr(sent, received);
        qb.orderAsc(MessageDao.Properties.CreateTime);
        List<Message> messages = qb.list();
        if(messages == null || messages.size() <= 0){
            return null;
        }
        return messages.get(0);
    }

    /**
     * 获取指定msg_id的第一条消息
     * @param msg_id pb中本身的msgId
     */
    public Message getMessageByMsgId(long msg_id){
        if(messageDao == null){
            return null;
        }
        try {
            // Matches PacketId, the column insertMessage deduplicates on; limit(1) keeps unique()
            // from throwing on duplicates, and any exception is logged and becomes null.
            return messageDao.queryBuilder().where(MessageDao.Properties.PacketId.eq(msg_id)).limit(1).unique();
        }catch(Exception e){
            LogUtils.error(e.getMessage());
        }
        return null;
    }

    /**
     *
     * @param from_uid 当前用户
     * @param timestamp time
     * @param to_uid 对方的uid
     * @param limit 上限
     * @param isFirstLoading 是不是第一次检索
     */
    public rx.Observable<List<Message>> searchMessages(String from_uid, final long timestamp, final String to_uid, int limit, boolean isFirstLoading) {
        // An Observable that completes without emitting a list; it is returned whenever there is
        // nothing to query, so subscribers still get a completion.
        rx.Observable<List<Message>> observable = rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emptyResult((rx.Subscriber) o);
            }
            // 作用：返回的长度是0
            public void emptyResult(rx.Subscriber<? super List<Message>> observer) {
                LogUtils.info("chat_trace","IPC，本地数据库里面没有符合条件的，返回空的Observable");
                observer.onCompleted();
            }
        });
        if(messageDao == null){
            return observable;
        }
        // The earliest message acts as a cheap check for whether this pair has any stored messages
        // before the paged query is built.
        Message m = getEarliestMessage(from_uid, to_uid);
        // If even the oldest stored message is not older than timestamp, there is nothing to page
        // from, so the query is skipped; the first page has no time bound (a cursor of 0 included).
        if(m == null || (!isFirstLoading && m.getCreateTime() >= timestamp)){
            //没有找到满足条件的结果
            return observable;//长度是0的这个临时变量
        }
        //存储的时候将后缀去掉
        from_uid = ChatManager.stripHashSuffix(from_uid) + "%";

        // The own id becomes a prefix pattern, matching the conditions getEarliestMessage used for
        // the check above.
        QueryBuilder<Message> qb = messageDao.queryBuilder();//Qbuilder
        WhereCondition sent, received;
        if(isFirstLoading){//第一次
            sent = qb.and(MessageDao.Properties.FromUid.like(from_uid),
                    MessageDao.Properties.ToUid.eq(to_uid));
            received = qb.and(MessageDao.Properties.FromUid.eq(to_uid) ,
                    MessageDao.Properties.ToUid.like(from_uid));
        }else {
            // Later pages keep only rows strictly older than timestamp; with descending CreateTime
            // and the limit, each page holds the newest rows below that bound. Example: limit 20
            // and timestamp 1000 give up to 20 messages created before 1000, newest first.
            sent = qb.and(MessageDao.Properties.FromUid.like(from_uid),
                    MessageDao.Properties.ToUid.eq(to_uid),
                    MessageDao.Properties.CreateTime.lt(timestamp));
            received = qb.and(MessageDao.Properties.FromUid.eq(to_uid)   ,
                    MessageDao.Properties.ToUid.like(from_uid),
                    MessageDao.Properties.CreateTime.lt(timestamp));
        }
        qb.whereOr(sent, received);
        qb.orderDesc(MessageDao.Properties.CreateTime);
        qb.limit(limit);
        LogUtils.info("chat_trace","IPC，数据库中有符合条件的数据，这是不是第一次检索："+isFirstLoading);
        // The query runs when the Observable is subscribed and emits the result list, so the
        // database is not read inside this method.
        observable = qb.rx().list();
        return observable;
    }

    /**
     * 将和指定用户的未读消息标记为已读
     */
    public void markMessagesRead(String from_uid, String to_uid){
        if(messageDao == null){
            return;
        }

        //存储的时候将后缀去掉
        to_uid = ChatManager.stripHashSuffix(to_uid) + "%";
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        WhereCondition sent, received;
        // Matches both directions but only rows with UNREAD status; each match is updated with its
        // own statement, so n unread messages cost n updates.
        sent = qb.and(MessageDao.Properties.FromUid.eq(from_uid), MessageDao.Properties.ToUid.like(to_uid), MessageDao.Properties.ReadStatus.eq(ReadStatus.UNREAD.getValue()));
        received = qb.and(MessageDao.Properties.FromUid.like(to_uid), MessageDao.Properties.ToUid.eq(from_uid), MessageDao.Properties.ReadStatus.eq(ReadStatus.UNREAD.getValue()));
        qb.whereOr(sent, received);
        qb.distinct();
        List<Message> messages = qb.list();
        if(messages!=null){
            for(Message message:messages){
                if(message!=null){
                    message.setReadStatus(ReadStatus.READ.getValue());
                    updateMessage(message);
                }
            }
        }
    }

    /**
     * 统计和指定用户之间的未读消息数
     */
    public long countUnreadMessages(String from_uid, String to_uid){
        if(messageDao == null){
            return 0;
        }

        //存储的时候将后缀去掉
        to_uid = ChatManager.stripHashSuffix(to_uid) + "%";
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        WhereCondition sent, received;
        sent = qb.and(MessageDao.Properties.FromUid.eq(from_uid), MessageDao.Properties.ToUid.like(to_uid), MessageDao.Properties.ReadStatus.eq(ReadStatus.UNREAD.getValue()));
        received = qb.and(MessageDao.Properties.FromUid.like(to_uid), MessageDao.Properties.ToUid.eq(from_uid), MessageDao.Properties.ReadStatus.eq(ReadStatus.UNREAD.getValue()));
        qb.whereOr(sent, received);
        qb.distinct();
        // Counts with the same conditions as markMessagesRead, so the rows it marks are the rows
        // counted here.
        return  qb.count();
    }

    // 下面是草稿的相关接口

    /**
     * 插入一条草稿，注意一般只有一条，用一个人的uid来区分
     */
    public long insertDraft(Draft draft) {
        if(draftDao == null){
            return 0;
        }
        //存储的时候将后缀去掉
        draft.setToUid(ChatManager.stripHashSuffix(draft.getToUid()));
        return draftDao.insert(draft);
    }

    /**
     * 更新一条草稿
     */
    public void updateDraft(Draft draft){
        if(draftDao == null){
            return;
        }
        //存储的时候将后缀去掉
        draft.setToUid(ChatManager.stripHashSuffix(draft.getToUid()));
        draftDao.update(draft);
    }

    /**
     * 删除一条草稿
     */
    public void deleteDraft(Draft draft){
        if(draftDao == null){
            return;
        }
        draftDao.delete(draft);
    }

    /**
     * 删除指定人的草稿
     */
    public void deleteDraftByUid(String to_uid){
        if(draftDao == null){
            return;
        }
        Draft draft = getDraft(ChatManager.stripHashSuffix(to_uid));
        if(draft != null){
            deleteDraft(draft);
        }
    }

    /**
     * 获取一条草稿
     */
    public Draft getDraft(String to_uid){
        if(draftDao == null){
            return null;
        }
        //存储的时候将后缀去掉
        to_uid = ChatManager.stripHashSuffix(to_uid);
        return draftDao.queryBuilder().where(DraftDao.Properties.ToUid.eq(to_uid)).unique();
    }

    /**
     * 删除全部草稿
     */
    public void deleteAllDrafts(){
        if(draftDao == null){
            return;
        }
        draftDao.deleteAll();
    }

    // 用户信息的相关操作

    /**
     * 插入一条用户信息，如果已经存在，则不会更新，返回已存在用户的id
     */
    public synchronized long insertUserIfAbsent(User user){
        // Synchronized with updateUser and deleteUser so the lookup and insert are not interleaved
        // with those calls; the result is the existing row id, the new id, or 0 without a DAO.
        long id=0;
        if(userDao == null){
            return 0;
        }
        //存储的时候将后缀去掉
        user.setUserId(ChatManager.stripHashSuffix(user.getUserId()));
        // The id was already stripped above, and getUser strips it again before querying.
        User u = getUser(user.getUserId());
        if(u!=null){
            id= u.getId();
        }else{
            id=userDao.insert(user);
        }
        return  id;
    }

    /**
     * 更新一条用户信息
     */
    public synchronized void updateUser(User user){
        if(userDao == null){
            return;
        }
        //存储的时候将后缀去掉
        user.setUserId(ChatManager.stripHashSuffix(user.getUserId()));
        userDao.update(user);
    }

    /**
     * 删除一个用户信息
     * */
    public synchronized void deleteUser(User user){
        if(userDao == null){
            return;
        }
        userDao.delete(user);
    }

    /**
     * 查找根据uid查找指定的用户信息
     */
    public User getUser(String uid){
        if(userDao == null){
            return null;
        }
        //存储的时候将后缀去掉
        uid = ChatManager.stripHashSuffix(uid);
        List<User> users = userDao.queryBuilder().where(UserDao.Properties.UserId.eq(uid)).list();
        if(users == null){
            return null;
        }
        // Like getConversation, the first row is kept and any further rows for the same stripped
        // uid are deleted through deleteUser.
        User user = users.size() > 0 ? users.get(0) : null;
        if(users.size() > 1){
            for(int i = 1;i < users.size();i++){
                deleteUser(users.get(i));
            }
        }
        return user;
    }

    /**
     * 删除全部用户信息
     */
    public void deleteAllUsers(){
        if(userDao == null){
            return;
        }
        userDao.deleteAll();
    }

}
