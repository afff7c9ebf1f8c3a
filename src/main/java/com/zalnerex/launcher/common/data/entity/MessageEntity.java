/*
 * Holds one pushed message as a Gson-mapped, Serializable bean and adds behavior on top of the
 * plain fields. isEffective compares the stop time with the current clock, and isDialog, isImg and
 * isHTML test type against the codes in Constant. getLoadUrl runs through appendInfo and the inner
 * TransmitFieldName class: it builds a JSON object of session and device values, keeps only the
 * keys named in transmitFieldNames, Base64-encodes that subset and passes it with url to
 * HttpUtil.buildGetRequest. equals and hashCode cover every field except transmitFieldNames.
 */
package com.zalnerex.launcher.common.data.entity;

import android.net.wifi.WifiInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.util.NetworkUtil;
import com.zalnerex.launcher.common.util.ext.UtilExtKt;
import com.zaze.utils.HttpUtil;
import com.zaze.utils.NetUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 推送消息 实体
public class MessageEntity implements Serializable {
    public static final long serialVersionUID = 1L;
    @Nullable
    private String id;                          // 主键ID
    @Nullable
    private String title;                       // 消息标题
    @Nullable
    private String document;                    // 消息内容
    @Nullable
    private String url;                         // 消息URL
    /**
     * Gson maps this field to the JSON key imageUrl rather than image.
     */
    @Nullable
    @SerializedName("imageUrl")
    private String image;                       // 消息图片
    private long updateTime;                    // 更新时间
    private long noticeStartTime;               // 消息生效时间
    /**
     * isEffective compares this with System.currentTimeMillis, so it is read as epoch
     * milliseconds.
     */
    private long noticeStopTime;                // 消息失效时间, 到了这个时间不显示消息
    private long createTime;                    // 消息推送时间
    /**
     * The three codes listed here are the TYPE_ constants in Constant, which isDialog, isImg and
     * isHTML test.
     */
    private int type;                           // 消息类型: 0:弹框消息 1:图片消息 2:展示详情消息
    private int status;                         // 状态
    /**
     * Matches Constant.READ_STATUS_UNREAD and READ_STATUS_READ; equalsLoseReadStatus ignores it.
     */
    private int readStatus;                     //阅读状态，0未读，1已读
    private long receiveTime;               //收到时间
    /**
     * Read only by appendInfo. It is split on commas with no trimming, so each name must match a
     * key of TransmitFieldName.transmitJson exactly. It is left out of equals, hashCode and
     * toString.
     */
    @Nullable
    private String transmitFieldNames;              //透传字段名，逗号分隔(例：“userId,userName,userType”)


    /**
     * Copies each argument straight into its field with no checks, so null strings and any type or
     * status code are accepted.
     */
    public MessageEntity(String id, String title, String document, String url, String
            image, long updateTime, long noticeStartTime, long noticeStopTime, long
                                 createTime, int type, int status, int readStatus, long receiveTime, String transmitFieldNames) {
        this.id = id;
        this.title = title;
        this.document = document;
        this.url = url;
        this.image = image;
        this.updateTime = updateTime;
        this.noticeStartTime = noticeStartTime;
        this.noticeStopTime = noticeStopTime;
        this.createTime = createTime;
        this.type = type;
        this.status = status;
        this.readStatus = readStatus;
        this.receiveTime = receiveTime;
        this.transmitFieldNames = transmitFieldNames;
    }

    /**
     * Leaves every string null and every number zero, so a message built this way has type 0, the
     * dialog code, and readStatus 0, unread, until the setters change them.
     */
    public MessageEntity(){

    }

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public String getDocument() {
        return document;
    }

    public void setDocument(@Nullable String document) {
        this.document = document;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    public void setImage(@Nullable String image) {
        this.image = image;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getNoticeStartTime() {
        return noticeStartTime;
    }

    public void setNoticeStartTime(long noticeStartTime) {
        this.noticeStartTime = noticeStartTime;
    }

    public long getNoticeStopTime() {
        return noticeStopTime;
    }

    public void setNoticeStopTime(long noticeStopTime) {
        this.noticeStopTime = noticeStopTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    @Nullable
    public String getTransmitFieldNames() {
        return transmitFieldNames;
    }

    public void setTransmitFieldNames(@Nullable String transmitFieldNames) {
        this.transmitFieldNames = transmitFieldNames;
    }

    /**
     * Combines the same fields that equals compares, multiplying by 31 at each step. A null string
     * contributes 0, and transmitFieldNames is left out, as it is in equals.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (document != null ? document.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        // Folds a long into an int by XOR-ing its high 32 bits into its low 32 bits, e.g.
        // updateTime 0x100000002 gives 1 ^ 2 = 3.
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (int) (noticeStartTime ^ (noticeStartTime >>> 32));
        result = 31 * result + (int) (noticeStopTime ^ (noticeStopTime >>> 32));
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + type;
        result = 31 * result + status;
        result = 31 * result + readStatus;
        result = 31 * result + (int) (receiveTime ^ (receiveTime >>> 32));
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a MessageEntity.
     * The primitive checks run before the string comparisons.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MessageEntity entity = (MessageEntity) o;

        if (updateTime != entity.updateTime) {
            return false;
        }
        if (noticeStartTime != entity.noticeStartTime) {
            return false;
        }
        if (noticeStopTime != entity.noticeStopTime) {
            return false;
        }
        if (createTime != entity.createTime) {
            return false;
        }
        if (type != entity.type) {
            return false;
        }
        if (status != entity.status) {
            return false;
        }
        if (readStatus != entity.readStatus) {
            return false;
        }
        if (receiveTime != entity.receiveTime) {
            return false;
        }
        // Null-safe string match: two nulls are equal, and a null never equals a non-null.
        if (id != null ? !id.equals(entity.id) : entity.id != null) {
            return false;
        }
        if (title != null ? !title.equals(entity.title) : entity.title != null) {
            return false;
        }
        if (document != null ? !document.equals(entity.document) : entity.document != null) {
            return false;
        }
        if (url != null ? !url.equals(entity.url) : entity.url != null) {
            return false;
        }
        return image != null ? image.equals(entity.image) : entity.image == null;
    }

    /**
     * Same as equals, but it skips readStatus, updateTime and receiveTime. Two copies that differ
     * only in those three fields therefore match on id, text, url, image, notice window,
     * createTime, type and status.
     */
    public boolean equalsLoseReadStatus(Object o){
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MessageEntity entity = (MessageEntity) o;

        if (noticeStartTime != entity.noticeStartTime) {
            return false;
        }
        if (noticeStopTime != entity.noticeStopTime) {
            return false;
        }
        if (createTime != entity.createTime) {
            return false;
        }
        if (type != entity.type) {
            return false;
        }
        if (status != entity.status) {
            return false;
        }
        if (id != null ? !id.equals(entity.id) : entity.id != null) {
            return false;
        }
        if (title != null ? !title.equals(entity.title) : entity.title != null) {
            return false;
        }
        if (document != null ? !document.equals(entity.document) : entity.document != null) {
            return false;
        }
        if (url != null ? !url.equals(entity.url) : entity.url != null) {
            return false;
        }
        return image != null ? image.equals(entity.image) : entity.image == null;
    }

    /**
     * Lists every field except transmitFieldNames.
     */
    @Override
    public String toString() {
        return "MessageEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", document='" + document + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", updateTime=" + updateTime +
                ", noticeStartTime=" + noticeStartTime +
                ", noticeStopTime=" + noticeStopTime +
                ", createTime=" + createTime +
                ", type=" + type +
                ", status=" + status +
                ", readStatus=" + readStatus +
                ", receiveTime=" + receiveTime +
                '}';
    }

    // 是否生效
    public boolean isEffective() {
        // Only the stop time counts. A message whose noticeStartTime is still in the future is
        // reported effective, and a stop time of 0 is never effective.
        return getNoticeStopTime() > System.currentTimeMillis();
    }

    /**
     * Returns url with the requested session fields attached, or url unchanged, possibly null,
     * when transmitFieldNames is null or empty.
     */
    @Nullable
    public String getLoadUrl() {
        return appendInfo(url);
    }

    private String appendInfo(String url) {
        // The TransmitFieldName constructor gathers all session and device values first, even when
        // transmitFieldNames is empty and the object is discarded.
        JSONObject temp = new TransmitFieldName().getNeedFiledNames(transmitFieldNames);
        // Null here means transmitFieldNames was null or empty.
        if (null == temp) {
            return url;
        }
        Map<String, String> params = new HashMap<>();
        // The selected fields travel as one parameter named platform. Its value is the JSON text's
        // bytes in the default charset, Base64-encoded with the DEFAULT flag, which wraps long
        // output into lines and ends it with a newline.
        params.put("platform", new String(Base64.encode(temp.toString().getBytes(), Base64.DEFAULT)));
        return HttpUtil.buildGetRequest(url, params);
    }

    /**
     * A non-static inner class. Each instance snapshots the current session and device values when
     * it is built, so a new instance per call sees fresh values.
     */
    class TransmitFieldName {
        JSONObject transmitJson = new JSONObject();

        TransmitFieldName() {
            WifiInfo wifiInfo = NetUtil.getConnectionInfo(BaseApplication.getInstance());
            // A JSONException from any put skips the remaining puts, so the keys after the failing
            // one stay absent.
            try {
                transmitJson.put("userId", SessionData.getUserId());
                transmitJson.put("userName", SessionData.getUsername());
                transmitJson.put("userType", SessionData.getUserType());
                transmitJson.put("schoolId", SessionData.getSchoolId());
                // classIds is stored as a JSON array built by UtilExtKt.toJsonArray, not as a
                // string.
                transmitJson.put("classIds", UtilExtKt.toJsonArray(SessionData.getClassIds()));
                transmitJson.put("token", SessionData.getAccessToken());
                transmitJson.put("deviceId", BaseApplication.getInstance().getDeviceId_2());
                transmitJson.put("deviceOs", Build.DISPLAY);
                transmitJson.put("deviceModel", Build.MODEL);
                transmitJson.put("mac", NetworkUtil.getWLANMacAddress());
                transmitJson.put("ssid", wifiInfo.getSSID());

            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Builds a new object holding only the named keys, e.g. "userId,ssid" yields an object
         * with just userId and ssid and their values. Null or empty input returns null.
         */
        JSONObject getNeedFiledNames(String transmitFieldNames) {
            if (TextUtils.isEmpty(transmitFieldNames)) {
                return null;
            }
            // There is no trimming, so "userId, ssid" looks up " ssid", which is not a key. split
            // drops trailing empty pieces, but an empty middle piece, as in "a,,b", is looked up
            // as "".
            String[] temp = transmitFieldNames.split(",");
            JSONObject result = new JSONObject();
            for (String key : temp) {
                try {
                    // get throws JSONException for a key that transmitJson lacks; the exception is
                    // printed and that key is skipped, so an unknown name never stops the loop. A
                    // name repeated in the list just writes the same value again.
                    result.putOpt(key, transmitJson.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Each of these three checks compares type with one code from Constant, so a type outside 0 to
     * 2 makes all three false.
     */
    public boolean isDialog() {
        return this.type == Constant.TYPE_DIALOG;
    }

    public boolean isImg() {
        return this.type == Constant.TYPE_IMAGE;
    }

    public boolean isHTML() {
        return this.type == Constant.TYPE_DETAIL;
    }

    /**
     * Static accessor for the final serialVersionUID, which is always 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Declared abstract so it cannot be instantiated. It only groups the int codes for the read
     * status, status and type fields.
     */
    public abstract static class Constant {
        public static final int READ_STATUS_UNREAD = 0;     //未读
        public static final int READ_STATUS_READ = 1;        //已读
        public static final int STATUS_USABLE = 0;          // 正常状态
        public static final int STATUS_FORBIDDEN = 1;       // 禁用状态
        public static final int TYPE_DIALOG = 0;            // 弹框消息
        public static final int TYPE_IMAGE = 1;             // 图片消息
        public static final int TYPE_DETAIL = 2;            // 展示详情消息
    }
}
