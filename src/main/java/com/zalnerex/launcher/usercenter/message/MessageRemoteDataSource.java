/*
 * Builds the message-list request for the current session. The known list version, school id and
 * user type go as string query parameters, and the user id fills the path. The base class's
 * request method returns the response as an Observable.
 */
package com.zalnerex.launcher.usercenter.message;

import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.data.BaseRemoteDataSource;
import com.zalnerex.launcher.common.http.LResponse;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.ZStringUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The message centre of the platform.
 */
public class MessageRemoteDataSource extends BaseRemoteDataSource {

    /**
     * GET /api/v1/users/{uid}/messages?version&schoolId&userType (path and answer inferred): {"version": long,
     * "messages": [message...]}.
     */
    public Observable<LResponse> getMessageList(long version) {
        MyLog.i("Http[Lc] ", "获取消息通知列表");
        Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(version));
        params.put("schoolId", String.valueOf(SessionData.getSchoolId()));
        params.put("userType", String.valueOf(SessionData.getUserType()));
        // The response comes back unchecked; MessageModelImpl checks isSuccessful.
        return requestGetFulSync(ZStringUtil.format("/api/v1/users/%d/messages", SessionData.getUserId()), params);
    }
}
