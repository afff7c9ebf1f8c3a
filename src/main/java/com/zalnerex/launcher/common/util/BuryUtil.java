/*
 * Builds statistics events and hands them to DataCollectionUtil.setBury: plain type-and-name
 * records, a JSON payload for avatar actions, and a traffic total. Callers either pass the public
 * constants or take an eye-protection label from one of the three arrays by prompt round, so index
 * 0 is the first prompt, 1 the second and 2 the third.
 */
package com.zalnerex.launcher.common.util;

import com.xh.xhcore.common.statistic.BuryEvent;
import com.xh.xhcore.common.statistic.ConstStatistics;
import com.xh.xhcore.common.statistic.DataCollectionUtil;
import com.zaze.utils.date.DateUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class BuryUtil {

    //换头像入口
    public static final int CLICK_AVATAR_TYPE = 2201;
    /**
     * Each int type from 2201 to 2203 pairs with the label declared right after it, but
     * savaAvatarBury takes type and name as separate arguments, so only the caller keeps each pair
     * together.
     */
    public static final String CLICK_AVATAR = "点击更换头像";

    //选择列表中的头像
    public static final int CHOICE_AVATAR_TYPE = 2202;
    public static final String CHOICE_AVATAR = "点击列表中的头像";

    //成功更换头像
    public static final int SET_AVATAR_TYPE = 2203;
    public static final String SET_AVATAR = "成功更换头像";
    public static final String NORMAL_CANCEL = "正常结束护眼模式";
    public static final String ABNORMAL_CANCEL = "非正常结束护眼模式";
    public static final String SHUTDOWN_CANCEL = "关机结束护眼模式";
    private static final String FIRST_DIALOG = "首次护眼弹窗";
    private static final String SECOND_DIALOG = "二次护眼弹窗";
    private static final String THIRD_DIALOG = "三次护眼弹窗";
    private static final String FIRST_CANCEL = "忽略首次护眼弹窗";
    private static final String SECOND_CANCEL = "忽略二次护眼弹窗";
    private static final String THIRD_CANCEL = "忽略三次护眼弹窗";
    private static final String FIRST_ENTER = "首次弹窗进入护眼";
    private static final String SECOND_ENTER = "二次弹窗进入护眼";
    private static final String THIRD_ENTER = "三次弹窗进入护眼";

    /**
     * Index by round: DIALOG_ARRAY[1] is the second prompt's label, and any index above 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] DIALOG_ARRAY = new String[]{FIRST_DIALOG, SECOND_DIALOG, THIRD_DIALOG};
    public static final String[] CANCEL_ARRAY = new String[]{FIRST_CANCEL, SECOND_CANCEL, THIRD_CANCEL};
    public static final String[] ENTER_ARRAY = new String[]{FIRST_ENTER, SECOND_ENTER, THIRD_ENTER};

    public static void saveEyeShieldBury(String eyeName) {
        // Sends type 0 with the label as the event name, through the deprecated overload.
        saveBury(0, eyeName);
    }

    public static void saveTrafficBury(long date, long totalNetworkTrafficIn,
                                       long totalNetworkTrafficOut) {
        // If a put fails, the object keeps the fields added so far, and the event is still sent
        // with that partial JSON.
        JSONObject object = new JSONObject();
        try {
            object.put("totalNetworkTrafficIn", totalNetworkTrafficIn);
            object.put("totalNetworkTrafficOut", totalNetworkTrafficOut);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The type is the shared base type plus 4, and the event time is DateUtil.getDayEnd(date)
        // rather than date itself.
        DataCollectionUtil.setBury(new BuryEvent(ConstStatistics.INSTANCE.getWHOLE_LINK_BASE_TYPE() + 4, "平板出入总流量", object.toString(), DateUtil.getDayEnd(date)));
    }

    public static void savaAvatarBury(@NotNull int type, @NotNull String name, @Nullable String url) {
        BuryEvent event = new BuryEvent();
        // With a null url the event carries no data, only its type and name.
        if (url != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("url", url); // 用户头像
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setData(object.toString());
        }
        event.setType(type);
        event.setName(name);
        DataCollectionUtil.setBury(event);
    }

    public static void saveBury(String modelName, String operationInfo) {
        // The type is fixed at 1, and modelName and operationInfo are passed on unchanged.
        DataCollectionUtil.setBury(1, modelName, operationInfo);
    }

    @Deprecated
    public static void saveBury(int type, String name) {
        DataCollectionUtil.setBury(type, name);
    }
}
