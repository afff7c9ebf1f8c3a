/*
 * Reacts to broadcasts from the provider. A resource update carries a data code, and each code
 * listed in the when block starts one refresh, while any other code does nothing. Most branches
 * hand off to a single manager or model. The app-list and firewall branches chain Rx steps, so
 * later work runs only after the earlier request ends. Logout, session reset and application exit
 * are only logged after the base handling.
 */
package com.zalnerex.launcher.receiver

import android.content.Context
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.application.util.AppUpdateManager
import com.zalnerex.launcher.application.util.HotfixPatchInfoManager
import com.zalnerex.launcher.assist.AssistManager
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.event.PushMsgEvent
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.box.BoxManager
import com.zalnerex.launcher.component.firewall.FirewallData
import com.zalnerex.launcher.component.firewall.FirewallManager
import com.zalnerex.launcher.control.SceneControlManager
import com.zalnerex.launcher.usercenter.message.MessageManager
import com.zalnerex.provider.core.CPVDReceiver
import com.zalnerex.service.ServiceCallback
import com.zalnerex.service.ServiceStatus

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class CpvdReceiverCallback : CPVDReceiver.BroadcastCallback() {
    override fun onResourceUpdate(datacode: String?) {
        super.onResourceUpdate(datacode)
        LogUtils.d("Log[Lc] ", "收到资源同步通知" + datacode)
        // Codes are matched as exact strings, so a null or unknown datacode falls through every
        // branch.
        when (datacode) {
            //通知栏
            "CA106002SB1010130001" -> {
                MessageManager.reqMessageListChange()
            }
            "CA106002SB1030140001" -> {
                AssistManager.requestAssist(null)
            }
            //场景化服务
            "CA106002SB1030150001" -> {
                //刷新场景数据
                SceneControlManager.reqSceneControlData()
            }
            "CA106002SA1060030001" -> {
                //刷新应用配置数据
                ModelFactory.getResourceUpdateModel().reqConfig(SessionData.getSchoolId())
                        .subscribe(MyObserver<Any>())
            }
            "CA106002SB1010070001" -> {
                // The app list is fetched only after the box check reports back through onFinish,
                // whatever the status, since serverStatus is never read.
                BoxManager.checkBox(object : ServiceCallback.ServerCheck {
                    override fun onFinish(serverStatus: ServiceStatus) {
                        // Each emitted list first triggers an update-app-list push event, then
                        // runs the unfinished app update tasks on the io scheduler, and is passed
                        // through unchanged to MyObserver.
                        ModelFactory.getAppModel().requestUserAppList(0L).observeOn(ThreadPlugins.ioScheduler())
                                        .map {
                                            EventBus.getDefault().post(PushMsgEvent("update-app-list", ""))
                                            it
                                        }
                                        .map {
                                            val appUpdateTasks = ModelFactory.getAppModel().getUnFinishAppUpdateTask()
                                            AppUpdateManager.executeAppUpdateTask(appUpdateTasks)
                                            it
                                        }
                                        .subscribe(MyObserver<List<AppInfo>>())
                    }
                }, false)
            }
            "CA106002SB1010070002" -> {
                updateDomainFirewall()
            }
            "CA106002SB1010070003" -> {
                HotfixPatchInfoManager.reqPatchInfo()
            }
            "CA106002SB1010070004" -> {
                // Observable.just takes an already computed value, so the stored config version is
                // read on the broadcast thread. Only the config request itself is subscribed on
                // io.
                Observable.just(ModelFactory.getVersionModel().getFirewallConfigVersion())
                                .subscribeOn(Schedulers.io())
                                .concatMap {
                                    ModelFactory.getFirewallModel().reqFirewallConfigs(it)
                                }.doFinally {
                                    // Loading runs on the io scheduler. Dealing with the data and
                                    // refreshing the dynamic app firewall then run in that order
                                    // on the firewall scheduler.
                                    Observable.create<FirewallData> {
                                        val firewallData = FirewallManager.loadFirewallData()
                                        it.onNext(firewallData)
                                        it.onComplete()
                                    }
                                                    .subscribeOn(ThreadPlugins.ioScheduler())
                                                    .observeOn(ThreadPlugins.firewallScheduler())
                                                    .map {
                                                        FirewallManager.dealFirewallData(it)
                                                    }
                                                    .map {
                                                        FirewallManager.refreshDynamicAppFirewall(0)
                                                    }
                                                    .subscribe(MyObserver<Unit>())
                                }
                                .subscribe(MyObserver<Unit>())
            }
        }
    }

    /**
     * This handler and the next two only log after calling the base implementation.
     */
    override fun onLauncherLogout() {
        super.onLauncherLogout()
        XHLog.d("Log[Lc] ", "收到平台登出广播！")
    }

    override fun onSessionReset(context: Context?) {
        super.onSessionReset(context)
        XHLog.d("Log[Lc] ", "收到用户信息变更广播！")
    }

    override fun onApplicationExit() {
        super.onApplicationExit()
        XHLog.d("Log[Lc] ", "收到应用退出广播！")
    }


    /**
     * Requests the domain firewall rules. Through doFinally, it executes the domain firewall once
     * the request ends, whether it succeeded or failed.
     */
    private fun updateDomainFirewall() {
        ModelFactory.getFirewallModel().reqFirewallRules(0L)
                .observeOn(Schedulers.io())
                .doFinally {
                    FirewallManager.executeDomainFirewall()
                }
                .subscribe(MyObserver<Any>())
    }
}
