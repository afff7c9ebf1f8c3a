/*
 * Implements ControlModel, mostly by forwarding calls to a ControlRemoteDataSource and mapping or
 * checking the responses. It keeps two pieces of in-memory state. One is a control-auth flag that
 * posts a ControlAuthEvent on the default EventBus each time its value changes. The other is the
 * eye-shield whitelist set, which getEyeShieldWhite fills lazily from EyeShieldConfig and
 * parseSysShieldData replaces from server JSON, both while holding the set's own lock. Several
 * request mappers turn an unsuccessful response, or a body that cannot be parsed, into a thrown
 * ResponseException, so the error reaches the Observable's subscriber.
 */
package com.zalnerex.launcher.control.data

import android.text.TextUtils
import com.xh.xhcore.common.util.XmJsonUtil
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.data.entity.ControlModeEntity
import com.zalnerex.launcher.common.data.entity.ControlPolicy
import com.zalnerex.launcher.common.data.source.ControlDataSource
import com.zalnerex.launcher.common.constants.error.ErrorCode
import com.zalnerex.launcher.common.event.ControlAuthEvent
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.ControlModel
import com.zalnerex.launcher.common.util.ext.parseJsonToList
import com.zalnerex.launcher.control.ControlManager
import com.zalnerex.launcher.control.EyeShieldManager
import com.zalnerex.launcher.control.widget.EyeShieldConfig
import com.zalnerex.service.control.SceneInfo
import com.zalnerex.service.control.core.SceneInfoControler
import com.zaze.utils.ZCallback

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @overview 控制数据模式
 *
 */

class ControlModelImpl : ControlModel  {

    /**
     * Held only in memory and starts false; nothing here persists it.
     */
    private var controlAuth = false

    /**
     * Both getEyeShieldWhite and parseSysShieldData lock on this set before reading or changing
     * it.
     */
    private val whiteSet = HashSet<String>()

    private val remoteDataSource: ControlDataSource.Remote = ControlRemoteDataSource()

    override fun startControlMode() {
        ControlManager.start(XhApplication.getInstance())
    }

    override fun reqControlPolicy(): Observable<ControlPolicy> {
        return remoteDataSource.reqControlPolicy().map(controlPolicyMapper)
    }

    override fun hasControlAuth(): Boolean {
        return controlAuth
    }

    override fun changeControlAuth(controlAuth: Boolean) {
        // Setting the same value again posts nothing, so subscribers see one event per real
        // change.
        if(this.controlAuth != controlAuth) {
            this.controlAuth = controlAuth
            if(controlAuth) {
                EventBus.getDefault().post(ControlAuthEvent.TRUE)
            } else {
                EventBus.getDefault().post(ControlAuthEvent.FALSE)
            }

        }
    }

    /**
     * Returns the shared set object itself, so later updates made by parseSysShieldData are
     * visible through the returned reference.
     */
    override fun getEyeShieldWhite(): Set<String> {
        synchronized(whiteSet) {
            // Config is read only while the set is empty. The defaults below are added on every
            // call, so after the first call the set stays non-empty until parseSysShieldData
            // clears it.
            if (whiteSet.isEmpty()) {
                val eyeShieldWhites = EyeShieldConfig.getInstance().eyeShieldWhites
                if(!TextUtils.isEmpty(eyeShieldWhites)) {
                    try {
                        // Expects an array of objects that each have "packageName". A malformed
                        // entry stops the loop, but the packages added before it are kept.
                        val jsonArray = JSONArray(eyeShieldWhites)
                        val len = jsonArray.length()
                        if(len > 0) {
                            for (i in 0 until len) {
                                whiteSet.add(jsonArray.getJSONObject(i).getString("packageName"))
                            }
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }

            // 防护眼睛app添加默认白名单，
            whiteSet.add("com.zhitongyun.ztktteacher")
            whiteSet.add("com.zhitongyun.ztktstudent")
            whiteSet.add("com.xh.akletch")
            whiteSet.add("com.xh.aklestu")
            whiteSet.add("com.xh.smartclasstch")
            whiteSet.add("com.xh.smartclassstu")
            whiteSet.add("com.xh.smartclasstea")
            whiteSet.add("com.xh.aoscstu")
            whiteSet.add("com.xh.aosctch")
            return whiteSet
        }
    }

    override fun getEyeShieldFirstTime(): Long {
        return EyeShieldConfig.getInstance().eyeShieldFirstTime
    }

    override fun getEyeShieldSecondTime(): Long {
        return EyeShieldConfig.getInstance().eyeShieldSecondTime
    }

    override fun getEyeShieldKeepTime(): Long {
        return EyeShieldConfig.getInstance().eyeShieldKeepTime
    }

    override fun reqTeaForbiddenDetail(classId: Long): Observable<ControlEntity> {
        return remoteDataSource.reqTeaForbiddenDetail(classId).map(teaForbiddenDetailMapper)
    }

    override fun reqControlApps(callback: ZCallback<String>) {
        return remoteDataSource.reqControlApps(callback)
    }

    override fun reqForbidSwitches(classId: Long, switchType: Int, callback: ZCallback<String>) {
        remoteDataSource.reqForbidSwitches(classId, switchType, callback)
    }

    override fun updateForbidSwitches(classEntity: ClassEntity, fs: ControlEntity.ForbiddenSwitch, callback: ZCallback<String>) {
        remoteDataSource.updateForbidSwitches(classEntity, fs, callback)
    }

    override fun reqAppPeriods(classId: Long, packageName: String, callback: ZCallback<String>) {
        remoteDataSource.reqAppPeriods(classId, packageName, callback)
    }

    override fun addAppPeriods(classId: Long, className: String?, packageName: String, beginTime: Long, endTime: Long): Observable<LResponse> {
        return remoteDataSource.addAppPeriods(classId, className, packageName, beginTime, endTime)
    }

    override fun modifyPeriodsStatus(periodsBean: ControlEntity.PeriodsBean, needCheck: Int): Observable<LResponse> {
        return remoteDataSource.modifyPeriodsStatus(periodsBean, needCheck)
    }

    override fun deleteAppPeriods(id: Long, version: Long): Observable<LResponse> {
        return remoteDataSource.deleteAppPeriods(id, version)
    }

    /**
     * A null object is ignored. "whiteApps" and "times" are handled independently, so one can be
     * missing while the other is still applied.
     */
    override fun parseSysShieldData(jsonObject: JSONObject?) {
        jsonObject?.let {
            val whiteAppsArray = it.optJSONArray("whiteApps")
            whiteAppsArray?.let { apps ->
                EyeShieldConfig.getInstance().saveEyeShieldWhites(apps.toString())
                // The clear drops the default packages too; they come back on the next
                // getEyeShieldWhite call. An empty array leaves only those defaults.
                synchronized(whiteSet) {
                    try {
                        whiteSet.clear()
                        val len = apps.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                whiteSet.add(apps.getJSONObject(i).getString("packageName"))
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            val timesArray = it.optJSONArray("times")
            timesArray?.let { times ->
                try {
                    val jsonObject = times.getJSONObject(0)
                    // The server values are in minutes and are converted to milliseconds; for
                    // example, firstNotify 40 becomes 40 * 60 * 1000 = 2,400,000.
                    EyeShieldManager.updateEyeShieldTime(jsonObject.getLong("firstNotify") * 60 * 1000, jsonObject.getLong("secondNotify") * 60 * 1000, jsonObject.getLong("screenSaver") * 60 * 1000)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }


    override fun reqCurfews(classId: Long, callback: ZCallback<String>) {
        remoteDataSource.reqCurfews(classId, callback)
    }

    override fun modifyCurfewTime(classEntity: ClassEntity, curfewBean: ControlEntity.CurfewBean): Observable<LResponse> {
       return remoteDataSource.modifyCurfewTime(classEntity, curfewBean)
    }

    override fun reqStuControlDetail(studentId: Long): Observable<ControlDetailEntity> {
        return remoteDataSource.reqStuControlDetail(studentId).map(stuControlDetailMapper)
    }

    override fun reqControlModeList(classId: Long): Observable<List<ControlModeEntity>> {
        // A failed response throws. A null body is parsed as an empty string, and a null parse
        // result also throws with the same response.
        return remoteDataSource.reqControlModelList(classId).map {
            if (!it.isSuccessful) {
                throw ResponseException(it)
            }
            parseJsonToList(it.responseBody ?: "", ControlModeEntity::class.java) ?: throw ResponseException(it)
        }
    }

    override fun modifyControlMode(classId: Long, planId: Int): Observable<LResponse> {
        // A successful response is passed through unchanged; only failures are turned into errors.
        return remoteDataSource.modifyControlModel(classId, planId).map {
            if (!it.isSuccessful) {
                throw ResponseException(it) }
            it }
    }

    override fun reqSceneControlDetail(userId: Long): Observable<List<SceneInfo>> {
        return remoteDataSource.reqSceneControlDetail(userId).map {
            if (!it.isSuccessful) {
                throw ResponseException(it)
            }
            val responseBody = it.responseBody
            if (responseBody != null) {
                // A null body or an unparsable body both throw with ErrorCode.ERROR_DEAL_DATA set
                // on the response.
                val dataList: List<SceneInfo>? = XmJsonUtil.parseJsonToList(responseBody, object : TypeToken<List<SceneInfo>>() {}.type)
                if (dataList != null) {
                    // The raw body, not the parsed list, is written locally, and only after it has
                    // parsed successfully.
                    SceneInfoControler.writeSceneControlInfos(responseBody);  //保存到本地
                    dataList
                } else {
                    throw ResponseException(it.setError(ErrorCode.ERROR_DEAL_DATA))
                }
            } else {
                throw ResponseException(it.setError(ErrorCode.ERROR_DEAL_DATA))
            }
        }
    }

}
