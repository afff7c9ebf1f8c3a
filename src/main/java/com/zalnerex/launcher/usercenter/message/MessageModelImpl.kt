/*
 * Implements the message model over the local store and the remote source. getRemoteMessageList
 * fetches the list and merges each remote message with its stored read state. It then saves the
 * list and the new version and returns the full local list. saveReadStatus marks a message read
 * and stores it, and the backup writes the read ids as JSON.
 */
package com.zalnerex.launcher.usercenter.message

import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.MessageModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.FileUtil
import com.zaze.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import java.io.ByteArrayInputStream

internal class MessageModelImpl : MessageModel {
    private val localDataSource = MessageLocalDataSource()
    private val remoteDataSource = MessageRemoteDataSource()

    /**
     * Writes the ids of the read messages to the keep folder, which survives a clearing of the app data.
     */
    override fun backupLocalMessageReadStatus() {
        val readIds = localDataSource.messageList.filter { it.readStatus == MessageEntity.Constant.READ_STATUS_READ }.mapNotNull { it.id }
        val json = JsonUtil.objToJson(readIds)
        MyLog.i("Message[Lc] ", "备份消息阅读状态: $json")
        FileUtil.writeToFile(READ_STATUS_BACKUP, ByteArrayInputStream(json.toByteArray()), false)
    }

    /**
     * A message already stored keeps its read state; the new version is stored after the messages.
     */
    override fun getRemoteMessageList(version: Long): Observable<List<MessageEntity>> {
        return remoteDataSource.getMessageList(version).map {
            // A failed response throws inside map, and RxJava delivers that to the subscriber as
            // onError.
            if (!it.isSuccessful) {
                throw ResponseException(it)
            }
            // A missing body parses as an empty object. messages then falls back to "[]", so the
            // loop and the save run on an empty list.
            val json = JSONObject(it.responseBody ?: "{}")
            val remoteList = JsonUtil.parseJsonToList<MessageEntity>(json.optString("messages", "[]"),
                    object : TypeToken<List<MessageEntity>>() {}.type) ?: emptyList()
            val now = System.currentTimeMillis()
            for (message in remoteList) {
                val local = message.id?.let { id -> localDataSource.getMessage(id) }
                // Example: a message stored as read stays read and keeps its old receive time. An
                // id not stored yet becomes unread, with receiveTime set to now.
                message.readStatus = local?.readStatus ?: MessageEntity.Constant.READ_STATUS_UNREAD
                message.receiveTime = local?.receiveTime ?: now
            }
            localDataSource.saveMessageList(remoteList)
            // A reply without a version keeps the requested one.
            ModelFactory.getVersionModel().updateMessageListVersion(json.optLong("version", version))
            // Returns the whole stored list, so rows missing from this reply stay in it.
            localDataSource.messageList
        }
    }

    override fun saveReadStatus(messageEntity: MessageEntity) {
        messageEntity.readStatus = MessageEntity.Constant.READ_STATUS_READ
        localDataSource.saveMessage(messageEntity)
    }

    companion object {
        private val READ_STATUS_BACKUP = "${FilePath.KEEP_DIR}/message/read_status.json"
    }
}
