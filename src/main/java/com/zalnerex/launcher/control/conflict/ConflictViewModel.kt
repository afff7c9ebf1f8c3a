/*
 * Loads a class's student list and one student's control details, and publishes them as LiveData
 * for the list, curfew, effect and full-control screens. reqStudentList fills stuInfos, and
 * filterStudentInfo then publishes either the whole list or a name-filtered copy.
 * reqStuControlDetail caches the entity in stuControlDetail and refreshPages publishes the curfew
 * time, the curfew list and the app list. When an app list is published and is not empty, its
 * first entry is selected through changeApp, which rebuilds the effect and full-period lists for
 * that package. classId and studentId must be set before the requests run, and the period lists
 * stay empty until both a detail entity and a selected package exist.
 */
package com.zalnerex.launcher.control.conflict

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity.AffectPeriodsBean
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity.FullCurfewsBean
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity.FullPeriodsBean
import com.zalnerex.launcher.common.data.entity.EntryImpl
import com.zalnerex.launcher.common.data.entity.StudentSimpleInfo
import com.zalnerex.launcher.common.model.ClassModel
import com.zalnerex.launcher.common.model.ControlModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.common.widget.UnusualStatusFragment
import com.zalnerex.launcher.control.R
import com.zalnerex.service.date.DateUtil

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TreeMap

/**
 * @Description: 规则学生相应VM层类
 */

class ConflictViewModel(application: Application) : AbsAndroidViewModel(application) {
    companion object {
        /**
         * Pattern HH:mm keeps only the 24-hour time of day; the device's default time zone
         * applies, and one formatter is shared by all instances through the companion object.
         */
        private val dateFormat = SimpleDateFormat("HH:mm")

        @JvmStatic
        fun getTimeRegion(beginTime: Long, endTime: Long): String {
            val begin = dateFormat.format(Date(beginTime))
            val end = dateFormat.format(Date(endTime))
            XHLog.d("测试", "beginTime=$beginTime,endTime=$endTime,begin=$begin,end=$end")
            return "$begin-$end"
        }
    }

    /**
     * Last loaded detail entity; getEffectControlList and getControlDetailList read it, so they
     * return empty lists until a load succeeds.
     */
    private var stuControlDetail: ControlDetailEntity? = null
    private val classModel: ClassModel = ModelFactory.getClassModel()
    private val controlModel: ControlModel = ModelFactory.getControlModel()

    /* 学生列表信息数据源 */
    val stuInfos = mutableListOf<StudentSimpleInfo>()

    /* 学生列表信息数据源(点击查询后的) */
    val showStuInfoList = MutableLiveData<MutableList<StudentSimpleInfo>>()

    /* 管控详情界面的夜间禁行管控详情 */
    val curfewDetailList = MutableLiveData<MutableList<FullCurfewsBean>>()

    /* 管控详情界面的夜间禁行生效时间 */
    val effectCurfewTime = MutableLiveData<String>()

    /* 是否查看生效全部管控 */
    val isShowAllEffectControl = MutableLiveData<Boolean>()

    /* 是否查看全部管控 */
    val isShowAllControlDetail = MutableLiveData<Boolean>()

    /* 生效详情界面数据源 */
    val controlEffectList = MutableLiveData<MutableList<AffectPeriodsBean>>()

    /* 全部管控详情界面的数据源 */
    val controlDetailList = MutableLiveData<MutableList<Map.Entry<String, MutableList<FullPeriodsBean>>>>()

    /* 应用列表 */
    val applicationList = MutableLiveData<MutableList<Map.Entry<String, String>>>()

    /* 班级ID */
    var classId: Long = -1

    /* 学生ID */
    var studentId: Long = -1

    /* 当前选择查看应用详情的应用名称 */
    var currentChoicePackageName = MutableLiveData<Map.Entry<String, String>>()

    /* 异常状态数据源 */
    val unusualStatus = MutableLiveData<UnusualStatusFragment.UnusualStatus>()

    /* 生效管控详情的历史选项是否显示 */
    var effectControlClickable = MutableLiveData<Boolean>()

    /* 全部管控详情的历史选项是否显示 */
    var allControlClickable = MutableLiveData<Boolean>()

    /* 拉取学生列表 */
    fun reqStudentList() {
        // Cleared before the request, so a filter run while loading sees no students from an
        // earlier class.
        stuInfos.clear()
        classModel
                .reqStuClassList(classId)
                .subscribe(object : MyObserver<List<StudentSimpleInfo>>(compositeDisposable) {
                    override fun onComplete() {
                        super.onComplete()
                    }

                    override fun onNext(result: List<StudentSimpleInfo>) {
                        super.onNext(result)
                        // Each emission replaces the whole list rather than appending to it.
                        stuInfos.clear()
                        stuInfos.addAll(result)
                        filterStudentInfo()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure showStuInfoList keeps whatever it last published.
                        errorMessage.set("加载学生列表失败\n${e.message}")
                    }
                })
    }

    /* 过滤学生 */
    fun filterStudentInfo(filter: String = "") {
        // A blank filter publishes stuInfos itself, not a copy. Otherwise matching is a
        // case-sensitive substring test, and students whose name is null never match.
        val list =
                if (!TextUtils.isEmpty(filter))
                    stuInfos.filter { it.name?.contains(filter) == true }.toMutableList()
                else
                    stuInfos
        // An empty result, from no students or from no match, shows the empty-search status; null
        // hides it.
        if (list.isEmpty()) {
            unusualStatus.set(UnusualStatusFragment.UnusualStatus(R.drawable.empty_sousuo_img, "抱歉，没有搜索到该同学。"))
        } else {
            unusualStatus.set(null)
        }
        showStuInfoList.set(list)
    }

    /**
     * 请求学生管控详情数据
     */
    fun reqStuControlDetail() {
        // Stays true until onComplete or onError resets it.
        dataLoading.set(true)
        controlModel
                .reqStuControlDetail(studentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : MyObserver<ControlDetailEntity>(compositeDisposable) {
                            override fun onComplete() {
                                super.onComplete()
                                dataLoading.set(false)
                            }

                            override fun onNext(result: ControlDetailEntity) {
                                super.onNext(result)
                                refreshPages(result)
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                dataLoading.set(false)
                                errorMessage.set("读取学生管控详失败：${e.message}")
                            }
                        }
                )

    }

    /**
     * 依据获得的数据刷新各界面
     */
    private fun refreshPages(result: ControlDetailEntity) {
        // Must be stored before setApplicationList runs, because changeApp reads it through the
        // list builders.
        stuControlDetail = result
        setEffectCurfew(result.affectCurfew)
        setCurfewList(result.fullCurfews ?: arrayListOf())
        // Runs last because it selects an app and so rebuilds the period lists from the stored
        // entity. A null app list becomes empty and keeps the previous selection.
        setApplicationList(result.apps ?: arrayListOf())
    }


    /**
     * 为界面添加显示夜间禁行详情
     */
    private fun setCurfewList(fullCurfews: List<FullCurfewsBean>) {
        curfewDetailList.set(fullCurfews.toMutableList())
    }

    /**
     * 获取夜间禁行的生效时间
     */
    private fun setEffectCurfew(affectCurfew: ControlDetailEntity.AffectCurfewBean?) {
        // With no curfew in effect, an empty time string is published.
        if (affectCurfew == null) {
            effectCurfewTime.set("")
            return
        }
        effectCurfewTime.set(getTimeRegion(affectCurfew.beginTime, affectCurfew.endTime))
    }

    /**
     * 为应用选项设置数据源
     */
    private fun setApplicationList(applications: List<ControlDetailEntity.AppsBean>) {
        // Key is the package name and value the app name; a null field becomes an empty string.
        val list =
                applications.map { EntryImpl(it.packageName ?: "", it.appName ?: "") }
                        .toMutableList<Map.Entry<String, String>>()
        applicationList.value = list
        // An empty app list selects nothing, so currentChoicePackageName and the period lists keep
        // their earlier values.
        if (list.size > 0) {
            changeApp(list[0])
        }

    }

    /**
     * 更改选择项
     */
    fun changeApp(appInfo: Map.Entry<String, String>) {
        // Switching apps resets both screens to show only the periods covering the current time.
        currentChoicePackageName.value = appInfo
        filterEffectControl(false)
        filterControlDetail(false)
    }

    /**
     * 改变生效中的选项情况
     */
    fun changeEffectControl() {
        // A flag that was never set counts as false, so the first toggle switches to all periods.
        val isShowAllControl = isShowAllEffectControl.get() ?: false
        filterEffectControl(!isShowAllControl)
    }

    /**
     * 改变所有管控的选项情况
     */
    fun changeDetailControl() {
        val isShowAllControl = isShowAllControlDetail.get() ?: false
        filterControlDetail(!isShowAllControl)
    }

    /**
     * Publishes the mode flag and the list built for that mode.
     */
    fun filterEffectControl(isShow: Boolean) {
        isShowAllEffectControl.value = isShow
        controlEffectList.set(getEffectControlList(isShow))
    }


    fun filterControlDetail(isShow: Boolean) {
        isShowAllControlDetail.value = isShow
        controlDetailList.set(getControlDetailList(isShow))
    }

    /**
     * 获取生效管控的数据源
     *
     * @param isShow 是否所有时间段都显示，默认不显示历史管控
     */
    private fun getEffectControlList(isShow: Boolean): MutableList<AffectPeriodsBean> {
        // The early returns leave effectControlClickable untouched.
        val packageName = currentChoicePackageName.get()?.key ?: return mutableListOf()
        val controlEffectList = stuControlDetail?.affectPeriods ?: return mutableListOf()
        var list = filterEffectByPackageName(controlEffectList, packageName)
        // Reflects whether the student has any effect periods at all, for any package, not only
        // the selected one.
        effectControlClickable.set(controlEffectList.isNotEmpty())
        // Periods are sorted by beginTime before the time filter; filtering keeps this order.
        list = list.sortedWith(Comparator { o1, o2 -> compareValues(o1.beginTime, o2.beginTime) }).toMutableList()
        if (!isShow) {
            // With isShow false, only periods covering the current moment remain.
            list = filterEffectByTimeSection(list, System.currentTimeMillis())
        }
        return list
    }

    /**
     * 获取管控详情的数据源
     *
     * @param isShow 是否所有时间段都显示，默认不显示历史管控
     */
    private fun getControlDetailList(isShow: Boolean): MutableList<Map.Entry<String, MutableList<FullPeriodsBean>>> {
        val packageName = currentChoicePackageName.get()?.key ?: return mutableListOf()
        val controlDetailList = stuControlDetail?.fullPeriods ?: return mutableListOf()
        var list = filterDetailByPackageName(controlDetailList, packageName)
        // Like effectControlClickable, this is true when any full period exists, whatever its
        // package.
        allControlClickable.set(controlDetailList.isNotEmpty())
        if (!isShow) {
            list = filterDetailByTimeSection(list, System.currentTimeMillis())
        }
        // Grouping by class name and sorting inside each group happen in classifyControlDetail.
        return classifyControlDetail(list)
    }


    /**
     * 根据班级名称分类项内信息
     */
    private fun classifyControlDetail(list: List<FullPeriodsBean>): MutableList<Map.Entry<String, MutableList<FullPeriodsBean>>> {
        // TreeMap with natural string order makes the groups come out sorted by className.
        val map = TreeMap<String, MutableList<FullPeriodsBean>>(Comparator { o1, o2 -> o1.compareTo(o2) })
        list.forEach {
            // Adds the period to its class's existing group, or starts a new group when the class
            // name is seen for the first time.
            map[it.className]?.add(it) ?: run {
                val value = ArrayList<FullPeriodsBean>()
                value.add(it)
                map[it.className] = value
            }
        }
        val ret = mutableListOf<Map.Entry<String, MutableList<FullPeriodsBean>>>()
        map.forEach {
            // Each group is sorted by beginTime in place before it is wrapped in an entry.
            it.value.sortWith(Comparator { o1, o2 -> compareValues(o1.beginTime, o2.beginTime) })
            ret.add(EntryImpl(it.key, it.value))
        }
        return ret
    }

    /**
     * 完整管控中过滤包名对应的详情
     *
     * @param controlDetailList 待过滤的完整列表
     * @param packageName 指定的包名
     * @return 过滤结果
     */
    private fun filterDetailByPackageName(controlDetailList: List<ControlDetailEntity.FullPeriodsBean>,
                                          packageName: String): MutableList<FullPeriodsBean> =
            controlDetailList.filter { it.packageName == packageName }.toMutableList()

    /**
     * 生效管控中过滤包名对应的详情
     *
     * @param controlEffectList 待过滤的生效列表
     * @param packageName 指定的包名
     * @return 过滤结果
     */
    private fun filterEffectByPackageName(controlEffectList: List<ControlDetailEntity.AffectPeriodsBean>,
                                          packageName: String): MutableList<AffectPeriodsBean> =
            controlEffectList.filter { it.packageName == packageName }.toMutableList()

    /**
     * 根据时间段过滤出现在时间段内的数据
     *
     * @param controlDetailList 完整列表
     * @param time              待判断的时间（从1970年1月1日至今的毫秒数）
     * @return 过滤后的数据列表
     */
    private fun filterDetailByTimeSection(controlDetailList: List<FullPeriodsBean>,
                                          time: Long): MutableList<FullPeriodsBean> =
            controlDetailList.filter {
                // Both bounds go through DateUtil.transTodayMillis before they are compared with
                // time. The comparisons are strict, so if the begin maps to 1000 and the end to
                // 2000, a time of 1000 or 2000 is excluded.
                time > DateUtil.transTodayMillis(it.beginTime) && time < DateUtil.transTodayMillis(it.endTime)
            }.toMutableList()

    /**
     * 根据传来的时间过滤出在生效时间内的数据
     *
     * @param controlEffectList 生效数据列表
     * @param time              待判断的时间（从1970年1月1日至今的毫秒数）
     * @return 过滤后的数据列表
     */
    private fun filterEffectByTimeSection(controlEffectList: List<AffectPeriodsBean>,
                                          time: Long): MutableList<AffectPeriodsBean> =
            controlEffectList.filter {
                // Uses the same strict bounds as filterDetailByTimeSection, so a period matches
                // only when time lies strictly between its converted begin and end.
                time > DateUtil.transTodayMillis(it.beginTime) && time < DateUtil.transTodayMillis(it.endTime)
            }.toMutableList()

}
