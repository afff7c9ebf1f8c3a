/*
 * Builds the JSON request bodies for the account endpoints and hands them to the base class's
 * request helpers, returning the Observable those helpers give. Login and token refresh both send
 * the same device fields (device id, build display, IMEI and WLAN MAC), with login also adding the
 * network and any matching QR-login data.
 */
package com.zalnerex.launcher.user.data;

import android.os.Build;
import android.text.TextUtils;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.data.BaseRemoteDataSource;
import com.zalnerex.launcher.common.data.source.AccountDataSource;
import com.zalnerex.launcher.common.http.LResponse;
import com.zalnerex.launcher.common.qr.LoginQr;
import com.zalnerex.launcher.common.util.NetworkUtil;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.DeviceUtil;
import com.zaze.utils.EncryptionUtil;
import com.zaze.utils.ZStringUtil;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRemoteDataSource extends BaseRemoteDataSource implements AccountDataSource.Remote {

    @Override
    public @NotNull
    Observable<LResponse>
    userLogin(@NotNull String userName, @NotNull String encryPassword) {
        XHLog.i("Http[Lc] ", "登录");
        JSONObject params = new JSONObject();
        try {
            params.put("userName", userName);
            // The passed string is MD5-hashed here and uppercased; the server receives that
            // uppercased getMD5 result, not the argument itself.
            params.put("password", EncryptionUtil.getMD5(encryPassword).toUpperCase());
            params.put("deviceId", BaseApplication.getInstance().getDeviceId_2());
            params.put("osDisplay", Build.DISPLAY);
            params.put("imei", ZStringUtil.parseString(DeviceUtil.getDeviceId(BaseApplication.getInstance())));
            params.put("ap", NetworkUtil.getNetwork(BaseApplication.getInstance()));
            params.put("mac", NetworkUtil.getWLANMacAddress());
            params.put("isNew", true);
            LoginQr loginQr = SessionData.getLoginQr();
            // QR fields are added only when the stored QR login belongs to the same account,
            // compared case-insensitively; an empty code is left out but operatorId is still sent.
            if (loginQr != null && userName.equalsIgnoreCase(loginQr.getAccount())) {
                String qrCode = loginQr.getCode();
                if (!TextUtils.isEmpty(qrCode)) {
                    params.put("code", qrCode);
                }
                params.put("operatorId", loginQr.getCurrentId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postSync("/api/v1/platform/login", params);
    }

    @Override
    public @NotNull
    Observable<LResponse> userLogout(long userId) {
        XHLog.i("Http[Lc] ", "登出");
        // Example: userId 42 gives "/api/v1/platform/users/42/logout", sent as a GET with no
        // parameters.
        String url = ZStringUtil.format("/api/v1/platform/users/%s/logout", userId);
        return requestGetFulSync(url, null);
    }

    @Override
    public @NotNull
    Observable<LResponse> refreshToken(@NotNull String refreshToken) {
        MyLog.i("Http[Lc] ", "刷新token");
        JSONObject params = new JSONObject();
        try {
            params.put("refreshToken", refreshToken);
            params.put("deviceId", BaseApplication.getInstance().getDeviceId_2());
            params.put("osDisplay", Build.DISPLAY);
            params.put("imei", ZStringUtil.parseString(DeviceUtil.getDeviceId(BaseApplication.getInstance())));
            params.put("mac", NetworkUtil.getWLANMacAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path uses the session's user id, not anything taken from the refreshToken argument.
        String url = ZStringUtil.format("/api/v1/platform/users/%s/refresh", SessionData.getUserId());
        return postSync(url, params);
    }


}
