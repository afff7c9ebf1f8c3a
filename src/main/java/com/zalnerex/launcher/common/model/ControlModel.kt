/*
 * Routed model for control data, built on ControlDataSource.Local. Its requests come in two forms:
 * some send a raw string result to a ZCallback, and others return an Observable of a typed entity
 * or an LResponse. Per-class calls are keyed by classId, and per-student calls by studentId or
 * userId.
 */
package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.data.entity.ControlModeEntity
import com.zalnerex.launcher.common.data.entity.ControlPolicy
import com.zalnerex.launcher.common.data.source.ControlDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.router.anno.Model
import com.zalnerex.service.control.SceneInfo
import com.zaze.utils.ZCallback
import io.reactivex.Observable

@Model(path = "/control/data/ControlModelImpl")
interface ControlModel : ControlDataSource.Local {

    /**
     * 请求课堂禁用信息
     *
     * @param classId 班级id
     */
    fun reqTeaForbiddenDetail(classId: Long): Observable<ControlEntity>

    /**
     * 请求宵禁时间
     */
    fun reqCurfews(classId: Long, callback: ZCallback<String>)


    /**
     * Gets a class's forbid switches, narrowed by switchType, and delivers them as a string to the
     * callback.
     */
    fun reqForbidSwitches(classId: Long, switchType: Int, callback: ZCallback<String>)

    /**
     * 请求应用使用时间段
     */
    fun reqAppPeriods(classId: Long, packageName: String, callback: ZCallback<String>)
    /**
     * Adds a usage period for one package in a class; className may be null, and beginTime and
     * endTime are passed on as raw Long values.
     */
    fun addAppPeriods(classId: Long, className: String?, packageName: String, beginTime: Long, endTime: Long
    ): Observable<LResponse>

    /**
     * Changes the curfew for the given class and emits the resulting LResponse.
     */
    fun modifyCurfewTime(classEntity: ClassEntity, curfewBean: ControlEntity.CurfewBean): Observable<LResponse>

    /**
     * needCheck is an Int rather than a Boolean.
     */
    fun modifyPeriodsStatus(periodsBean: ControlEntity.PeriodsBean, needCheck: Int): Observable<LResponse>

    /**
     * Deletes a period by its id together with a version value.
     */
    fun deleteAppPeriods(id: Long, version: Long): Observable<LResponse>

    /**
     * 获取控制应用信息
     */
    fun reqControlApps(callback: ZCallback<String>)


    /**
     * 请求管控详情
     */
    fun reqStuControlDetail(studentId: Long): Observable<ControlDetailEntity>


    /**
     * 请求控制方案列表
     */
    fun reqControlModeList(classId: Long): Observable<List<ControlModeEntity>>

    /**
     * Returns the scene control entries for one user as a list.
     */
    fun reqSceneControlDetail(userId: Long): Observable<List<SceneInfo>>

    /**
     * 修改控制方案
     */
    fun modifyControlMode(classId: Long, planId: Int): Observable<LResponse>

    /**
     * Takes no arguments and returns nothing, so any effect comes from the implementation.
     */
    fun startControlMode()

    fun updateForbidSwitches(classEntity: ClassEntity, entity: ControlEntity.ForbiddenSwitch, callback: ZCallback<String>)
    /**
     * Unlike most requests here, it takes no class or user id.
     */
    fun reqControlPolicy(): Observable<ControlPolicy>
}
