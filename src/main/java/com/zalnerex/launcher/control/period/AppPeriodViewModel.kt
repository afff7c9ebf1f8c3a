/*
 * Loads and edits the control periods of one app in one class. init must run before any request,
 * because packageName and classEntity are lateinit. Each change (status switch, time change, add
 * or delete) is a reactive request that checked turns into an error when the response is
 * unsuccessful; on success the list is reloaded with loadAppPeriod. A status or time change sent
 * with needCheck 1 may instead come back with conflicting students, which go to onConflictListener
 * and cause no reload. Server times are shifted from UTC+8 as they are loaded and shifted back
 * only on the copy that is sent.
 */
package com.zalnerex.launcher.control.period

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableArrayList
import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.data.entity.ControlPolicy
import com.zalnerex.launcher.common.data.entity.ControlResponseEntity
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.common.widget.UnusualStatusFragment.UnusualStatus
import com.zalnerex.launcher.control.R
import com.zalnerex.service.date.DateUtil
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import com.zaze.utils.ZStringUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The control periods of one app in one class: list them, switch one on or off, add, change and
 * delete them. Periods are kept in the device's time zone here and sent in UTC+8.
 */
class AppPeriodViewModel(application: Application) : AbsAndroidViewModel(application) {

    private val controlModel = ModelFactory.getControlModel()

    var appName: String? = null
    /**
     * Set only by init; reading either before init throws UninitializedPropertyAccessException.
     */
    lateinit var packageName: String
    lateinit var classEntity: ClassEntity

    /**
     * Read by changePeriodStatus, where only true lets a switch through, so an unset value blocks
     * it.
     */
    val controlAuth = MutableLiveData<Boolean>()
    /**
     * Refilled in place by clear and addAll, so the same instance stays registered with the list's
     * binding.
     */
    val appPeriodList = ObservableArrayList<ControlEntity.PeriodsBean>()
    /**
     * Null when the list has rows; otherwise it holds the empty state or error state to show.
     */
    val unusualStatus = MutableLiveData<UnusualStatus>()

    /** The range the period picker offers; each new value opens it. */
    val periodTimeRange = MutableLiveData<ControlPolicy.PeriodsTimeRange>()

    /** The period being changed in the picker; null when adding one. */
    var modifyPeriods: ControlEntity.PeriodsBean? = null

    /** Told the students in conflict when a checked change was not made. */
    var onConflictListener: ((List<ControlResponseEntity.StuListBean>, ControlEntity.PeriodsBean) -> Unit)? = null

    fun init(appName: String?, packageName: String?, classEntity: ClassEntity?, controlAuth: Boolean) {
        this.appName = appName
        // A null package name becomes an empty string and a null class becomes a default
        // ClassEntity, so both lateinit fields are set after init.
        this.packageName = packageName ?: ""
        this.classEntity = classEntity ?: ClassEntity()
        this.controlAuth.set(controlAuth)
    }

    fun loadAppPeriod() {
        // dragLoading is the pull-to-refresh state, and only onCompleted sets it back to false.
        dragLoading.set(true)
        controlModel.reqAppPeriods(classEntity.classId, packageName, object : ZCallback<String>() {
            override fun onNext(result: String?) {
                // A null result from the parser is treated as an empty list, which leads to the
                // empty state below.
                val list: List<ControlEntity.PeriodsBean> = JsonUtil.parseJsonToList(result,
                        object : TypeToken<List<ControlEntity.PeriodsBean>>() {}.type) ?: emptyList()
                list.forEach {
                    // The rows are converted in place before they reach the list, so the view and
                    // every later copy hold device-zone times.
                    it.beginTime = DateUtil.transTimeZoneFrom8(it.beginTime)
                    it.endTime = DateUtil.transTimeZoneFrom8(it.endTime)
                }
                appPeriodList.clear()
                appPeriodList.addAll(list)
                // A non-empty list clears any earlier empty state or error state.
                unusualStatus.set(if (list.isEmpty()) UnusualStatus(R.drawable.empty_cucuo_img, "暂无课时，请点击「课时设置」添加课时。") else null)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                // When offline, the network message is shown; a failure while online asks for a
                // pull to refresh instead.
                val online = BaseApplication.getInstance().isOnline
                unusualStatus.set(if (!online) UnusualStatus(R.drawable.empty_network_img, "网络不可用，请检查你的网络后重试。")
                else UnusualStatus(R.drawable.empty_cucuo_img, "加载失败，请下拉刷新重试。"))
            }

            override fun onCompleted() {
                dragLoading.set(false)
            }
        })
    }

    /**
     * 开关某节课的管控: the changed copy is checked for conflicts first.
     */
    fun changePeriodStatus(period: ControlEntity.PeriodsBean) {
        // Ignored while isLoading is true or without control rights; a null controlAuth counts as
        // no rights.
        if (isLoading || controlAuth.get() != true) {
            return
        }
        // The change is made on a copy, so the row in appPeriodList keeps its old state until the
        // reload.
        val changed = copy(period, period.beginTime, period.endTime)
        // An open period is sent with status 2 and a closed one with status 1.
        changed.status = if (period.isOpen) 2 else 1
        modifyPeriodStatus(changed, 1, 2)
    }

    /**
     * Sends the changed period (device zone times). needCheck 1 lets the server refuse a change
     * that conflicts with students' other classes; type tells what is changed (1 times, 2 status)
     * for the messages (inferred).
     */
    fun modifyPeriodStatus(period: ControlEntity.PeriodsBean, needCheck: Int, type: Int) {
        dataLoading.set(true)
        // The caller's period stays in device-zone time and only the copy sent is shifted, so the
        // conflict listener gets the unshifted period.
        val sent = copy(period, DateUtil.transTimeZoneTo8(period.beginTime), DateUtil.transTimeZoneTo8(period.endTime))
        // map(checked) turns an unsuccessful response into a ResponseException, which reaches
        // onError instead of onNext.
        controlModel.modifyPeriodsStatus(sent, needCheck)
                .map { checked(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<LResponse>(compositeDisposable) {
                    override fun onNext(result: LResponse) {
                        super.onNext(result)
                        // If the body parses to no stuList, or to an empty one, there is no
                        // conflict and the list is reloaded.
                        val conflicts = JsonUtil.parseJson(result.responseBody, ControlResponseEntity::class.java)?.stuList
                        if (!conflicts.isNullOrEmpty()) {
                            // No reload happens here, because the change was not made.
                            onConflictListener?.invoke(conflicts, period)
                        } else {
                            loadAppPeriod()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // type picks the wording: 1 gives the time-change failure message and
                        // anything else the status-change one.
                        dataLoading.set(false)
                        errorMessage.set(ZStringUtil.format(if (type == 1) "修改课时失败:\n%s" else "修改管控状态失败:\n%s", message(e)))
                    }

                    override fun onComplete() {
                        super.onComplete()
                        dataLoading.set(false)
                    }
                })
    }

    /**
     * The picker's range for periods; the default range when the policy cannot be read.
     */
    fun reqControlPolicy() {
        dataLoading.set(true)
        controlModel.reqControlPolicy()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<ControlPolicy>(compositeDisposable) {
                    override fun onNext(result: ControlPolicy) {
                        super.onNext(result)
                        // A policy that has no periods range falls back to the whole day.
                        periodTimeRange.set(result.periods ?: defaultRange())
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dataLoading.set(false)
                        // Keeps a range already received, otherwise uses the default, so the
                        // picker still opens after a failure.
                        periodTimeRange.set(periodTimeRange.get() ?: defaultRange())
                    }

                    override fun onComplete() {
                        super.onComplete()
                        dataLoading.set(false)
                    }
                })
    }

    /**
     * Adds a period (modify null) or changes the times of one.
     */
    fun addOrModifyPeriodTime(modify: ControlEntity.PeriodsBean?, start: Long, end: Long) {
        if (modify != null) {
            // start and end are still in device-zone time here, and modifyPeriodStatus shifts
            // them. needCheck 1 and type 1 make this a checked time change.
            modifyPeriodStatus(copy(modify, start, end), 1, 1)
            return
        }
        dataLoading.set(true)
        // A new period is sent without the conflict check, so a success simply reloads the list.
        controlModel.addAppPeriods(classEntity.classId, classEntity.className, packageName,
                DateUtil.transTimeZoneTo8(start), DateUtil.transTimeZoneTo8(end))
                .map { checked(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(periodChangeObserver("添加课时失败"))
    }

    /**
     * Shares periodChangeObserver with adding, so a success reloads the list and a failure shows
     * the delete wording.
     */
    fun deletePeriod(id: Long, version: Long) {
        dataLoading.set(true)
        controlModel.deleteAppPeriods(id, version)
                .map { checked(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(periodChangeObserver("删除课时失败"))
    }

    /**
     * Common result handling for add and delete: success calls loadAppPeriod, and failure clears
     * dataLoading and shows failText with the reason.
     */
    private fun periodChangeObserver(failText: String) = object : MyObserver<LResponse>(compositeDisposable) {
        override fun onNext(result: LResponse) {
            super.onNext(result)
            loadAppPeriod()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            dataLoading.set(false)
            errorMessage.set(ZStringUtil.format("%s:\n%s", failText, message(e)))
        }

        override fun onComplete() {
            super.onComplete()
            dataLoading.set(false)
        }
    }

    private fun checked(response: LResponse): LResponse {
        // Throwing inside map sends the error down to the observer's onError.
        if (!response.isSuccessful) {
            throw ResponseException(response)
        }
        return response
    }

    private fun message(e: Throwable): String? {
        // A server refusal shows the response's errorDescription, and any other failure shows its
        // exception message, which may be null.
        return if (e is ResponseException) e.response.errorDescription else e.message
    }

    /**
     * Only id, the two times, status and version are carried over; every other field keeps the
     * default of a new PeriodsBean.
     */
    private fun copy(period: ControlEntity.PeriodsBean, beginTime: Long, endTime: Long): ControlEntity.PeriodsBean {
        return ControlEntity.PeriodsBean().also {
            it.id = period.id
            it.beginTime = beginTime
            it.endTime = endTime
            it.status = period.status
            it.version = period.version
        }
    }

    /**
     * Used both when the policy has no range and when the request fails with nothing received, so
     * the picker has bounds either way.
     */
    private fun defaultRange(): ControlPolicy.PeriodsTimeRange {
        return ControlPolicy.PeriodsTimeRange().also {
            it.beginTimeStr = "00:00"
            it.endTimeStr = "23:59"
        }
    }
}
