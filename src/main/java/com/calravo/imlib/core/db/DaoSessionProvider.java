/*
 * Opens and caches the encrypted chat database for each login key. getDaoSession reads the key
 * through ChatManager and returns null when it is missing or empty; otherwise it reuses or creates
 * a DaoSession, and getDaoMaster opens the file named from that key once and caches its DaoMaster.
 */
package com.calravo.imlib.core.db;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.log.LogUtils;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.db.autogen.DaoMaster;
import com.calravo.imlib.core.db.autogen.DaoSession;

import java.util.HashMap;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库会话
 */
public class DaoSessionProvider {

    /**
     * Both maps are keyed by sp_key and entries are never removed, so returning to an earlier key
     * reuses its open database.
     */
    private HashMap<String, DaoMaster> daoMasters = new HashMap<>();
    private HashMap<String, DaoSession> daoSessions = new HashMap<>();

    private DaoMaster getDaoMaster(Context context, String sp_key){
        LogUtils.debug("IM_CHAT","get dao master. is encrypted:true");
        DaoMaster daoMaster;
        if(daoMasters.get(sp_key) == null){
            // sp_key同时用作数据库名后缀和加密密码
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "im_db_" + sp_key);
            Database db = helper.getEncryptedWritableDb(sp_key);
            daoMaster = new DaoMaster(db);

            daoMasters.put(sp_key, daoMaster);
        }else{
            daoMaster = daoMasters.get(sp_key);
        }
        return daoMaster;
    }

    /**
     * Synchronized so two callers cannot both create a session for a new key; getDaoMaster is only
     * called from here, so its map is covered by the same lock.
     */
    public synchronized DaoSession getDaoSession(){
        DaoSession daoSession = null;
        if(ChatManager.getInstance().getSpKeyInfo() != null) {
            String sp_key = ChatManager.getInstance().callRemoteString(ChatManager.getInstance().getSpKeyInfo().getKey(), "");
            if(TextUtils.isEmpty(sp_key)){
                LogUtils.error("getDaoSession key is null. you must login success first.");
            }else if(daoSessions.get(sp_key) == null){
                daoSession = getDaoMaster(ChatManager.getInstance().getContext(),sp_key).newSession();
                daoSessions.put(sp_key, daoSession);
            }else{
                daoSession = daoSessions.get(sp_key);
            }
        }
        return daoSession;
    }
}
