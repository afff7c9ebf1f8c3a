/*
 * Loads a class's control modes and applies the mode the user picks, publishing results through
 * LiveData that the setting screen observes. init must be called with the class id before either
 * request, since both requests send classId. A successful change reloads the list and posts a
 * ControlSettingEvent on the default EventBus for other listeners.
 */
package com.zalnerex.launcher.control.setting

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.data.entity.ControlModeEntity
import com.zalnerex.launcher.common.event.ControlSettingEvent
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver

import org.greenrobot.eventbus.EventBus

/**
 * @Desc: 长期管控设置界面ViewModel
 */
class ControlSettingViewModel(application: Application) : AbsAndroidViewModel(application) {

    val controlModeListData = MutableLiveData<List<ControlModeEntity>>()

    /**
     * Stays -1 until init sets it.
     */
    var classId: Long = -1

    fun init(classId: Long) {
        this.classId = classId
    }

    fun loadControlModelList() {
        // doFinally turns the loading flag off whether the request completes or fails.
        dataLoading.set(true)
        ModelFactory.getControlModel().reqControlModeList(classId)
            .doFinally { dataLoading.set(false) }
            .subscribe(object : MyObserver<List<ControlModeEntity>>(compositeDisposable) {
                override fun onNext(result: List<ControlModeEntity>) {
                    super.onNext(result)
                    controlModeListData.set(result)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    errorMessage.set("获取长期管控模式失败\n ${e.message}")
                }
            })
    }

    /**
     * 选择长期管控模式
     */
    fun modifyControlModel(planId: Int) {
        dataLoading.set(true)
        // There is no doFinally here. The error path clears the flag itself, while on success the
        // reload below sets the flag again and clears it when that reload ends.
        ModelFactory.getControlModel().modifyControlMode(classId, planId)
            .subscribe(object : MyObserver<LResponse>(compositeDisposable) {
                override fun onNext(result: LResponse) {
                    super.onNext(result)
                    loadControlModelList()
                    EventBus.getDefault().post(ControlSettingEvent())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    errorMessage.set("修改长期管控模式失败\n ${e.message}")
                    // Re-assigns the list already held so observers receive it again and the rows
                    // are rebound to the unchanged data.
                    controlModeListData.set(controlModeListData.get())
                    dataLoading.set(false)
                }

            })
    }
}
