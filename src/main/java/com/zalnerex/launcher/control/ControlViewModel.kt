/*
 * Drives a class-control screen: it picks a class, loads that class's curfew window, long-term
 * forbid switch, forbidden app list and active control template, and sends the teacher's changes
 * back through the control model. load() either reuses selectedClass or fetches the class list;
 * chooseAdminClass then narrows it to admin classes, and trySelectClass picks one or asks the view
 * to show a picker. updateSelectedClass stores the choice and starts loadControlSetting and
 * loadControlModelList. curfewBean and forbiddenSwitch are single long-lived objects overwritten
 * in place with copy(). Requests set dragLoading or dataLoading first and clear them on completion
 * or error; server times pass through DateUtil.transTimeZoneFrom8 for display and transTimeZoneTo8
 * before sending.
 */
package com.zalnerex.launcher.control

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.text.TextUtils

import com.google.gson.reflect.TypeToken
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.config.KeepConfig
import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.data.entity.ControlModeEntity
import com.zalnerex.launcher.common.data.entity.ControlPolicy
import com.zalnerex.launcher.common.model.ClassModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.common.widget.UnusualStatusFragment.UnusualStatus
import com.zalnerex.launcher.control.data.ControlSharedPreferences
import com.zalnerex.service.date.DateUtil
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import com.zaze.utils.ZStringUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

class ControlViewModel(application: Application) : AbsAndroidViewModel(application) {
    private val classModel: ClassModel = ModelFactory.getClassModel()
    /**
     * Internal so that other classes in this package can reach the control model this view model
     * uses.
     */
    internal val controlModel = ModelFactory.getControlModel()
    /**
     * Candidate classes that trySelectClass chooses from and getClassNameList hands to the picker;
     * chooseAdminClass replaces its contents.
     */
    private val classList = ArrayList<ClassEntity>()
    /**
     * Used only as an event: setting it with null tells the view to open the class picker, and it
     * carries no payload.
     */
    val chooseClassCommand = MutableLiveData<Void>()

    /**
     * 当前选中班级
     */
    val selectedClass = MutableLiveData<ClassEntity>()

    /**
     * 禁玩时间段
     */
    val curfewTimeStr = ObservableField<String>()
    /**
     * One instance for the life of the view model, overwritten by copy() from responses, so
     * modifyCurfew can clone it and change only the two times.
     */
    val curfewBean = ControlEntity.CurfewBean()

    /**
     * Filled by reqControlPolicy; if no policy curfew ever arrives it falls back to
     * CurfewTimeRange.obtainDefault().
     */
    var curfewTimeRange = MutableLiveData<ControlPolicy.CurfewTimeRange>()


    /**
     * 长期上网管控
     */
    val periodIsOpen = ObservableBoolean(false)
    /**
     * Placeholder state until a period switch arrives from the server; periodStatusChanged clones
     * it to build requests, so its other fields reach the server unchanged.
     */
    val forbiddenSwitch = ControlEntity.ForbiddenSwitch().apply {
        switchType = 1 //禁玩
        status = 2 //关闭
    }

    /**
     * 长期管控的禁玩应用
     */
    val periodAppList = ObservableArrayList<ControlEntity.ControlAppBean>()

    /**
     * 最近更改
     */
    val lastChange = MutableLiveData<String>()

    /**
     * 是否有管控权限
     */
    val controlAuth = MutableLiveData<Boolean>().apply { set(controlModel.hasControlAuth()) }

    /**
     * 界面当前状态
     */
    var unusualStatus = MutableLiveData<UnusualStatus>()

    /**
     * 管控模板名称
     */
    val controlModelName = MutableLiveData<String>()


    /**
     * "加载设置"选择班级后()
     */
    fun load() {
        // With a class already chosen only its settings reload; otherwise the class list is
        // fetched first, and a selection from it later reaches loadControlSetting.
        selectedClass.get()?.let {
            loadControlSetting(it)
        } ?: run {
            // 加载班级数据
            loadClass()
        }
    }

    /**
     * 获取班级信息
     */
    private fun loadClass() {
        dragLoading.set(true)
        // The result string is ignored; chooseAdminClass reads admin classes from classModel after
        // the request returns.
        classModel.reqTeaClassList(object : ZCallback<String>() {
            override fun onNext(result: String?) {
                // 直接选择管理员权限
                chooseAdminClass()
            }

            override fun onCompleted() {
                dragLoading.set(false)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                errorMessage.set(ZStringUtil.format("加载班级信息失败:\n%s(%s)", errorMsg, errorCode))
            }
        })
    }

    /**
     * 自动选择行政班班级
     */
    private fun chooseAdminClass() {
        // getAdminClasses runs on the io scheduler and the result is handled on the main thread;
        // an empty list becomes an error whose message "没有对应行政班" is shown through errorMessage.
        Observable.create { emitter: ObservableEmitter<List<ClassEntity>> ->
            val adminClasses = classModel.getAdminClasses()
            if (adminClasses.isEmpty()) {
                //没有对应行政班
                emitter.onError(NullPointerException("没有对应行政班"))
            } else {
                emitter.onNext(adminClasses)
            }
            // After onError the RxJava emitter ignores this call, so each subscription ends
            // exactly once.
            emitter.onComplete()
        }
                .subscribeOn(ThreadPlugins.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<ClassEntity>> {
                    override fun onSubscribe(d: Disposable) {
                        // Registered so the subscription is disposed together with the view
                        // model's other disposables.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(classEntities: List<ClassEntity>) {
                        // Replaced wholesale so classes from an earlier load cannot linger in the
                        // picker.
                        classList.clear()
                        classList.addAll(classEntities)
                        // 尝试选择班级
                        trySelectClass()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        errorMessage.set(e.message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 当前选择的班级
     */
    fun updateSelectedClass(selectClass: ClassEntity) {
        val oldClass = selectedClass.get()
        // Picking the class that is already selected does nothing, so its settings and template
        // are not fetched again; a new classId triggers both loads.
        if (oldClass == null || oldClass.classId != selectClass.classId) {
            XHLog.i("Control[Lc] ", "selected ${selectClass.className}")
            // This saved id is what trySelectClass looks for on the next automatic selection.
            ControlSharedPreferences.saveLatelySelectedClass(selectClass.classId)
            selectedClass.set(selectClass)
            loadControlSetting(selectClass)
            loadControlModelList(selectClass.classId)
        }
    }

    /**
     * 班级列表，用于筛选班级时展示
     */
    fun getClassNameList(): List<ClassEntity> {
        return classList
    }

    /**
     * smart选择班级
     */
    fun trySelectClass(force: Boolean = false) {
        // Checks run in order: an empty list always reports an error, even when forced; force
        // always opens the picker; one class is taken directly; then the saved id is tried.
        // Example: classes with ids 5 and 7 and a saved id of 7 select class 7, while a saved id
        // of 9 opens the picker.
        if (classList.isEmpty()) {
            errorMessage.set("没有可选择的班级")
        } else if (force) {
            chooseClassCommand.set(null)
        } else {
            if (classList.size == 1) {
                updateSelectedClass(classList[0])
                return
            }
            val latelySelectedClass = ControlSharedPreferences.getLatelySelectedClass()
            val clazz = classList.firstOrNull { it.classId == latelySelectedClass }
            if (clazz != null) {
                updateSelectedClass(clazz)
                return
            }
            // 没有上次选择数据，重新选择
            chooseClassCommand.set(null)
        }
    }

    /**
     * 加载管控设置
     */
    private fun loadControlSetting(classEntity: ClassEntity) {
        dragLoading.set(true)

        // The map step applies the whole response to the view model's state, and the observer only
        // clears loading and sets the error status.
        controlModel.reqTeaForbiddenDetail(classEntity.classId)
                .observeOn(Schedulers.computation())
                .map { controlEntity ->
                    val curfew = controlEntity.curfew
                    val forbidden = controlEntity.forbiddenSwitch
                    // 禁玩时间段
                    curfewBean.copy(curfew)
                    val beginTime = curfew.beginTime
                    val endTime = curfew.endTime
                    // A begin or end time of zero or less falls back to ControlManager's default
                    // night window for display only; curfewBean keeps the raw values it was copied
                    // from.
                    val newB = if (beginTime <= 0) ControlManager.getDefaultNightForbidStart() else beginTime
                    val newE = if (endTime <= 0) ControlManager.getDefaultNightForbidEnd() else endTime
                    updateCurfewTimeStr(DateUtil.transTimeZoneFrom8(newB), DateUtil.transTimeZoneFrom8(newE))

                    // 长期上网管控
                    if (forbidden.isPeriod) {
                        forbiddenSwitch.copy(forbidden)
                        periodIsOpen.set(forbidden.isOpen)
                    }
                    // 长期管控应用列表
                    updateControlApps(controlEntity.applications)
                    // 最近更改 和 有无权限
                    updataAuthAndLatelyChange(controlEntity)
                    // 状态清空
                    unusualStatus.set(null)
                }
                .subscribe(object : MyObserver<Unit>(compositeDisposable) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dragLoading.set(false)
                        // The error picture and text depend on whether BaseApplication reports the
                        // device online.
                        if (!BaseApplication.getInstance().isOnline) {
                            unusualStatus.set(UnusualStatus(R.drawable.empty_network_img, "网络不可用，请检查你的网络后重试。"))
                        } else {
                            unusualStatus.set(UnusualStatus(R.drawable.empty_cucuo_img, "加载失败，请下拉刷新重试。"))
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        dragLoading.set(false)
                    }
                })


    }

    private fun updataAuthAndLatelyChange(controlEntity: ControlEntity) {
        // With no lastModify the previous text stays; the time is formatted with the device's
        // default time zone.
        controlEntity.lastModify?.let {
            lastChange.set(ZStringUtil.format("最近修改： %s  %s",
                    SimpleDateFormat("yyyy.MM.dd HH:mm").format(Date(it.modifyTime)),
                    it.modifyFrom))
        }

        // Only the control model's stored flag changes here; controlAuth in this class is set once
        // at construction and is not refreshed by this call.
        controlEntity.auth?.let {
            // 修改权限接口
            changeControlAuth(it.hasControlAuth())
        }
    }

    private fun changeControlAuth(hasControlAuth: Boolean) {
        controlModel.changeControlAuth(hasControlAuth)
    }

    /**
     * 修改禁玩时间
     */
    fun modifyCurfew(selectBeginTime: Long, selectEndTime: Long) {
        // A window that crosses midnight has a begin later than its end, so DateUtil.DAY is added
        // to the end; for example, 22:00 to 06:00 becomes 22:00 to 06:00 on the next day, keeping
        // end after begin.
        var selectEndTime = selectEndTime
        if (selectBeginTime > selectEndTime) {
            selectEndTime += DateUtil.DAY
        }
        val classEntity = selectedClass.get()
        if (classEntity != null) {
            dataLoading.set(true)
            // 选中的数据转成东八区
            val entity = ControlEntity.CurfewBean.obtain(curfewBean)
            entity.beginTime = DateUtil.transTimeZoneTo8(selectBeginTime)
            entity.endTime = DateUtil.transTimeZoneTo8(selectEndTime)
            // Captures the possibly shifted end so the callback shows the same window that was
            // sent.
            val endTime = selectEndTime
            controlModel.modifyCurfewTime(classEntity, entity)
                    .subscribe(object : MyObserver<Any>(compositeDisposable) {
                        override fun onNext(result: Any) {
                            super.onNext(result)
                            // 修改成功后刷新展示的时间段
                            updateCurfewTimeStr(selectBeginTime, endTime)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dataLoading.set(false)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            dataLoading.set(false)
                        }
                    })
        }
    }

    /**
     * 查询禁玩时间段
     */
    internal fun reqCurfews() {
        val classEntity = selectedClass.get()
        if (classEntity != null) {
            // Refreshes only curfewBean; a response that parses to null leaves it unchanged, and
            // curfewTimeStr is not touched.
            controlModel.reqCurfews(classEntity.classId, object : ZCallback<String>() {
                override fun onNext(result: String?) {
                    JsonUtil.parseJson(result, ControlEntity.CurfewBean::class.java)?.let {
                        curfewBean.copy(it)
                    }
                }

                override fun onCompleted() {}
            })
        }
    }

    /**
     * 将时间转为文字，加入实体类
     */
    internal fun updateCurfewTimeStr(beginTime: Long, endTime: Long) {
        // The separator here must equal CURFEW_SPLIT, or getCurfewTimeArray cannot split the text
        // back into two times.
        curfewTimeStr.set(ZStringUtil.format("%s - %s",
                DateUtil.timeMillisToString(beginTime, "HH:mm"),
                DateUtil.timeMillisToString(endTime, "HH:mm")))
    }

    /**
     * 0:  时间段开始
     * 1:  时间段结束
     */
    fun getCurfewTimeArray(): Array<String>? {
        val timeStr = curfewTimeStr.get() ?: return null
        // For "22:00 - 06:00" this gives ["22:00", "06:00"]; null is returned while no text has
        // been set.
        return timeStr.split(CURFEW_SPLIT.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    /**
     * 长期上网状态改变
     */
    fun periodStatusChanged() {
        // Taps are ignored while the base class reports loading, so a second toggle cannot start
        // before the first one finishes.
        if (!isLoading) {
            val curIsOpen = periodIsOpen.get()
            val newIsOpen = !curIsOpen
            // A different click event id is recorded for opening and for closing.
            BuryDetail.onClick(if (newIsOpen) "10143" else "10142")
            val classEntity = selectedClass.get()
            classEntity?.let {
                dataLoading.set(true)
                // A clone is changed so that forbiddenSwitch only moves once the server answers;
                // status 1 means open and 2 closed, matching the field's initial values.
                val forbidden = ControlEntity.ForbiddenSwitch.obtain(forbiddenSwitch)
                forbidden.switchType = 1
                forbidden.status = if (newIsOpen) 1 else 2
                controlModel.updateForbidSwitches(it, forbidden, object : ZCallback<String>() {
                    override fun onNext(s: String?) {
                        // The server's reply replaces the local switch, and periodIsOpen is read
                        // back from it rather than taken from the requested value.
                        forbiddenSwitch.copy(JsonUtil.parseJson(s, ControlEntity.ForbiddenSwitch::class.java))
                        // 最后兜底处理
                        periodIsOpen.set(forbiddenSwitch.isOpen)

                        // After opening, the app list is refetched and reqControlApp clears
                        // dataLoading when it finishes; after closing it is cleared here.
                        if (newIsOpen) {
                            reqControlApp()
                        } else {
                            dataLoading.set(false)
                        }

                    }

                    override fun onError(errorCode: Int, msg: String?) {
                        super.onError(errorCode, msg)
                        // Sets the flag back to its value before the tap; reqForbidSwitches then
                        // resyncs it with the server's actual state.
                        periodIsOpen.set(!newIsOpen) // 还原

                        errorMessage.set(ZStringUtil.format("修改管控状态失败: \n%s(%s)", msg, errorCode))
                        dataLoading.set(false)
                        // 重新请求成功不处理
                        reqForbidSwitches()
                    }

                    override fun onCompleted() {}
                })
            }
        }
    }

    /**
     * 请求长期上网
     */
    fun reqForbidSwitches() {
        val classEntity = selectedClass.get()
        if (classEntity != null) {
            dataLoading.set(true)
            // Type 1 matches the switchType set in periodStatusChanged and in the forbiddenSwitch
            // initializer.
            controlModel.reqForbidSwitches(classEntity.classId, 1, object : ZCallback<String>() {
                override fun onCompleted() {
                    dataLoading.set(false)
                }

                override fun onNext(result: String?) {
                    val newFS = JsonUtil.parseJson(result, ControlEntity.ForbiddenSwitch::class.java)
                    // A response that fails to parse or is not a period switch leaves the current
                    // state as it is.
                    if (newFS != null && newFS.isPeriod) {
                        forbiddenSwitch.copy(newFS)
                        periodIsOpen.set(newFS.isOpen)
                    }
                }
            })
        }
    }

    /**
     * 长期禁玩应用列表
     */
    fun reqControlApp() {
        dataLoading.set(true)
        // Takes no class argument, unlike the other control requests here.
        controlModel.reqControlApps(object : ZCallback<String>() {
            override fun onCompleted() {
                dataLoading.set(false)
            }

            override fun onNext(result: String?) {
                updateControlApps(JsonUtil.parseJsonToList<ControlEntity.ControlAppBean>(result, object : TypeToken<List<ControlEntity.ControlAppBean>>() {}.type))
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                errorMessage.set(ZStringUtil.format("获取长期管控应用列表失败:\n%s(%s)", errorMsg, errorCode))
            }
        })
    }

    private fun updateControlApps(newApps: List<ControlEntity.ControlAppBean>?) {
        // Cleared first, so a null or empty response leaves the list empty; only entries with
        // isPeriod are kept.
        periodAppList.clear()
        // 只展示正在禁玩的应用
        ArrayList<ControlEntity.ControlAppBean>()
                .let { targetData ->
                    newApps?.forEach {
                        if (it.isPeriod) {
                            targetData.add(it)
                        }
                    }
                    periodAppList.addAll(targetData)
                }
    }

    /**
     * 控制策略
     */
    fun reqControlPolicy() {
        dataLoading.set(true)
        controlModel.reqControlPolicy().subscribe(object : MyObserver<ControlPolicy>(compositeDisposable) {
            override fun onNext(result: ControlPolicy) {
                super.onNext(result)
                // When the policy has no curfew, an existing range is kept and the default is used
                // only if none has been set yet.
                result.curfew?.let {
                    curfewTimeRange.set(it)
                } ?: kotlin.run {
                    curfewTimeRange.set(curfewTimeRange.get() ?: ControlPolicy.CurfewTimeRange.obtainDefault())
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // The same fallback applies on failure, so the view always gets a range to work
                // with.
                curfewTimeRange.set(curfewTimeRange.get() ?: ControlPolicy.CurfewTimeRange.obtainDefault())
                dataLoading.set(false)
            }

            override fun onComplete() {
                super.onComplete()
                dataLoading.set(false)
            }
        })
    }

    fun isUpdate(): Boolean {
        // Returns true exactly once while the "controlVersion" property is empty, then stores "1"
        // so later calls return false.
        return if (TextUtils.isEmpty(KeepConfig.getInstance().getProperty<String>("controlVersion"))) {
            KeepConfig.getInstance().setProperty("controlVersion", "1")
            true
        } else {
            false
        }
    }

    fun loadControlModelList(classId: Long) {
        // The template list only feeds controlModelName through setEffectControlSettingName.
        ModelFactory.getControlModel().reqControlModeList(classId)
                .subscribe(object : MyObserver<List<ControlModeEntity>>(compositeDisposable) {
                    override fun onNext(result: List<ControlModeEntity>) {
                        super.onNext(result)
                        setEffectControlSettingName(result)

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    fun setEffectControlSettingName(settings: List<ControlModeEntity>) {
        // The first entry with isUsing wins, and return leaves the whole function because forEach
        // is inlined. Example: templates [A unused, B using, C using] set the name to B's. The
        // null reset below runs only when no entry is in use.
        settings.forEach { bean ->
            bean.let {
                if (it.isUsing) {
                    controlModelName.set(it.name)
                    return
                }
            }
        }
        controlModelName.set(null)
    }


    companion object {

        /**
         * Used as a regex by getCurfewTimeArray; it contains no regex special characters, so it
         * splits on the literal text.
         */
        const val CURFEW_SPLIT = " - "
    }

}
