/*
 * Declares the contract for app usage control, split into two sides. Remote reads and edits
 * per-class app time periods, control modes, curfews, forbid switches and policies on the server.
 * Local holds eye-shield settings and a control-authority flag. Remote calls come in two styles:
 * most return an Observable of LResponse, while reqAppPeriods, reqControlApps, reqCurfews,
 * reqForbidSwitches and updateForbidSwitches return nothing and report a String through a
 * ZCallback.
 */
package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.http.LResponse
import com.zaze.utils.ZCallback

import io.reactivex.Observable

import org.json.JSONObject

interface ControlDataSource {
    interface Remote{
        /**
         * className is nullable, unlike packageName, so a period can be sent without a class name.
         */
        fun addAppPeriods(classId: Long, className: String?, packageName: String, beginTime: Long, endTime: Long): Observable<LResponse>

        /**
         * 删除时间段。
         */
        fun deleteAppPeriods(id: Long, version: Long): Observable<LResponse>

        /**
         * 修改控制模式
         */
        fun modifyControlModel(classId: Long, planId: Int): Observable<LResponse>

        /**
         * 修改宵禁
         */
        fun modifyCurfewTime(classEntity: ClassEntity, curfewBean: ControlEntity.CurfewBean): Observable<LResponse>

        /**
         * 修改时间段的状态
         */
        fun modifyPeriodsStatus(periodsBean: ControlEntity.PeriodsBean, needCheck: Int): Observable<LResponse>

        /**
         * 获取限制使用
         */
        fun reqAppPeriods(classId: Long, packageName: String, callback: ZCallback<String>)

        /**
         * 获取控制应用
         */
        fun reqControlApps(callback: ZCallback<String>)

        /**
         * 获取控制模式
         */
        fun reqControlModelList(classId: Long): Observable<LResponse>

        fun reqControlPolicy(): Observable<LResponse>

        fun reqCurfews(classId: Long, callback: ZCallback<String>)

        fun reqForbidSwitches(classId: Long, switchType: Int, callback: ZCallback<String>)

        fun reqSceneControlDetail(userId: Long): Observable<LResponse>

        fun reqStuControlDetail(studentId: Long): Observable<LResponse>

        /**
         * 拿到老师的某个班级某个模块的控制详情
         */
        fun reqTeaForbiddenDetail(classId: Long): Observable<LResponse>

        /**
         * Sends the whole ClassEntity together with one ForbiddenSwitch, and the reply arrives
         * through the callback rather than an Observable.
         */
        fun updateForbidSwitches(classEntity: ClassEntity, forbiddenSwitch: ControlEntity.ForbiddenSwitch, callback: ZCallback<String>)
    }
    /**
     * The eye-shield getters return non-null values (a Set or a Long), so callers need no null
     * checks. The control-authority flag is written by changeControlAuth and read by
     * hasControlAuth.
     */
    interface Local{
        /**
         * 解析系统守护数据
         */
        @Deprecated("整理")
        fun parseSysShieldData(jsonObject: JSONObject?)

        /**
         * 获取守护白名单
         */
        fun getEyeShieldWhite(): Set<String>

        /**
         * 守护保持时长
         */
        fun getEyeShieldKeepTime(): Long

        /**
         * 守护时间：第一次
         */
        fun getEyeShieldFirstTime(): Long

        /**
         * 守护时间：第二次
         */
        fun getEyeShieldSecondTime(): Long

        /**
         * 是否有控制权
         */
        fun hasControlAuth(): Boolean

        /**
         * 更改控制权
         */
        fun changeControlAuth(controlAuth: Boolean)
    }
}
