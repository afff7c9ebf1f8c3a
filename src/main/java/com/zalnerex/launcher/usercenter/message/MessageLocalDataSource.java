/*
 * Reads and writes message rows through the greenDAO message DAO taken from the base class's
 * session. Lists come ordered by creation time, newest first, and single reads go by id. Saves
 * replace any row with the same key.
 */
package com.zalnerex.launcher.usercenter.message;

import com.zalnerex.greendao.MessageEntityDao;
import com.zalnerex.launcher.common.data.BaseLocalDataSource;
import com.zalnerex.launcher.common.data.entity.MessageEntity;

import java.util.List;

/**
 * The user's messages in the local database, newest first.
 */
public class MessageLocalDataSource extends BaseLocalDataSource {

    public List<MessageEntity> getMessageList() {
        return messageEntityDao().queryBuilder()
                .orderDesc(MessageEntityDao.Properties.CreateTime)
                .list();
    }

    public MessageEntity getMessage(String id) {
        return messageEntityDao().load(id);
    }

    public void saveMessageList(List<MessageEntity> list) {
        // The whole list is written in one transaction.
        messageEntityDao().insertOrReplaceInTx(list);
    }

    public void saveMessage(MessageEntity messageEntity) {
        messageEntityDao().insertOrReplace(messageEntity);
    }

    private MessageEntityDao messageEntityDao() {
        return getDaoSession().getMessageEntityDao();
    }
}
