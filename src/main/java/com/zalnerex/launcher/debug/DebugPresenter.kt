/*
 * Builds the debug menu: a list of DebugBean entries, each pairing a label with a click action,
 * which it hands to the attached view. initDebug clears and refills debugList in a fixed order,
 * tags every entry with a group number through add, then calls showDebugView. Actions run later,
 * on click. Some are inline lambdas that use the view, the two prebuilt AppUpdateTask objects, or
 * counters (notifyId, index, count) that persist across clicks for the presenter's lifetime.
 * Others are separate listener objects, and those built with this receive the presenter itself.
 * Most view calls go through mView?., so they are skipped when no view is attached, but the three
 * message-dialog actions use !! instead.
 */
package com.zalnerex.launcher.debug

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import com.xh.common.lib.antlr.AssistFunc
import com.zalnerex.launcher.application.storage.AppStorageService
import com.zalnerex.launcher.application.util.AppUpdateManager
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.base.BasePresenter
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.entity.AppNotification
import com.zalnerex.launcher.common.data.entity.AppUpdateTask
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.download.DownloadManager
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.process.compat.BaseProcessorCompat
import com.zalnerex.launcher.common.sdk.proxy.PolicyManager
import com.zalnerex.launcher.common.util.NotificationUtil
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.compat.crack.DeviceChecker
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.developer.DeveloperActivity
import com.zalnerex.launcher.library.network.ui.impl.NetworkStatsActivity
import com.zalnerex.launcher.user.signature.SignatureActivity
import com.zalnerex.launcher.usercenter.message.MessageDialogUtils
import com.zalnerex.launcher.usercenter.message.MessageManager
import com.zalnerex.system.common.log.MdmLog

class DebugPresenter : BasePresenter<DebugContract.View>(), DebugContract.Presenter {

    /**
     * Entries in the order they are built. The list is cleared at the start of each initDebug, so
     * calling it again does not duplicate entries.
     */
    private val debugList = ArrayList<DebugBean>()
    /**
     * Fixed target shared by downloadApk, installApk and unInstallApk; its fields are filled in
     * init.
     */
    private val appUpdateTask: AppUpdateTask
    /**
     * Second fixed target, queued only by downloadApk.
     */
    private val appUpdateTask2: AppUpdateTask
    private val controlApp = "com.android.settings"
    /**
     * Id for the next test notification in debug(). It is post-incremented on each click, so
     * clicks use 1, 2, 3 and so on.
     */
    var notifyId = 1L
    /**
     * Position in the input-method list for the next round-robin switch in setXhInputMethod; it
     * wraps back to 0 after the last method.
     */
    var index = 0
    /**
     * Fixed local file path that the uploadFile entry passes to AssistFunc.uploadFile.
     */
    val testUploadFilePath = "/sdcard/zalnerex/log/StatisticsInfo.log/StatisticsInfo.log"
    // 添加消息的
    var count = 0

    /**
     * Fills both tasks with fixed package, version, name, URL and md5 values. Each md5 string
     * matches the file name in its own URL.
     */
    init {
        appUpdateTask = AppUpdateTask()
        appUpdateTask.packageName = "com.xh.acldtch"
        appUpdateTask.versionCode = 238
        appUpdateTask.appName = "云作业教师端3.0"
        appUpdateTask.downloadUrl =
                "http://files.example/XHSVADAPBUABML/6C130BC3396180BB8F794A49A1665E61.apk"
        appUpdateTask.md5 = "6C130BC3396180BB8F794A49A1665E61"

        appUpdateTask2 = AppUpdateTask()
        appUpdateTask2.packageName = "com.xh.wordstackstu"
        appUpdateTask2.versionCode = 17
        appUpdateTask2.appName = "我爱拼单词"
        appUpdateTask2.downloadUrl =
                "http://files.example/XHSVADAPBUABML/6A10D789D630C823DF6F36ACD5FE27CA.apk"
        appUpdateTask2.md5 = "6A10D789D630C823DF6F36ACD5FE27CA"
    }

    /**
     * Entries appear in call order. The second argument groups them: values run from 0 to 18, and
     * consecutive entries often share a value.
     */
    override fun initDebug() {
        debugList.clear()
        add(debug(), 0)
        add(clearNotification(), 0)
        add(DebugBean("设备安全检测") { DeviceChecker.detectSafely() }, 0)
        add(clearFirewall(), 0)
        // 模拟脱管报错
        add(DebugBean("模拟脱管报错") {
            MdmLog.e("Debug[Lc] ",
                    "模拟脱管报错\n",
                    SecurityException("No active admin owned by"))
        }, 0)
        // Starts AppStorageService with the view's context; with no view or context the safe calls
        // skip it.
        add(DebugBean("扫描文件") { mView?.getContextCompat()?.let { it.startService(Intent(it, AppStorageService::class.java)) } }, 0)
        add(DebugBean("文件管理", FileManagerClickListener), 0)
        // This entry and the next form a pair that sets allowOTAUpgrade on the restriction policy
        // proxy to true and to false.
        add(DebugBean("打开OTA") { PolicyManager.getRestrictionPolicyProxy().allowOTAUpgrade(true) }, 0)
        add(DebugBean("关闭OTA") { PolicyManager.getRestrictionPolicyProxy().allowOTAUpgrade(false) }, 0)
        add(DebugBean("开发者模式") {
            mView?.startAct(DeveloperActivity::class.java)
        }, 1)
        // controlDetail is added only when SessionData reports a student launcher, so group 2
        // holds either two or three entries.
        if (SessionData.isStudentLauncher()) {
            add(controlDetail(), 2)
        }
        add(enableApplication(), 2)
        add(disableApplication(), 2)
        // 轮流切换输入法
        add(setXhInputMethod(), 3)
        add(setBury(), 4)
        add(dumpBuryLog(), 4)
        add(checkBuryLog(), 4)
        add(tipUpdate(), 5)
        add(networkStats(), 6)// 流量统计
        add(downloadApk(), 7)
        add(cancelDownload(), 7)
        add(deleteDownloadFile(), 7)
        add(installApk(), 7)
        add(unInstallApk(), 7)
        add(unInstallAll(), 7)
        add(requestUserDetail(), 8)// 请求个人详情
        add(reqAppSecurity(), 8)// 请求应用权限配置信息
        add(requestUserAppList(), 8)
        add(requestServerTimestamp(), 8)
        add(requestClassList(), 8)
        add(initNightForbids(), 9)
        add(initPNMessage(), 10)
        add(sendMessage(), 10)
        add(sessionFailed(), 11)
        add(uploadFile(), 12)
        add(reportToBigData(), 12)
        add(startCatchLog(), 12) // 开始抓取日志
        add(stopCatchLog(), 12) // 停止抓取
        add(uploadCatchLog(), 12) // 上传抓取的日志
        add(isAppRunning(), 13)
        add(startLocation(), 14)
        add(stopLocation(), 14)
        add(requestAssist(), 15)
        add(clearSignatureData(), 16)// 清除签收表信息
        add(skipToSignatureActivity(), 16)// 调转签收表
        add(addNewMessage(), 17)// 添加消息
        add(deleteMessage(), 17)
        add(changeMessage(), 17)
        add(showDialogMessage(), 17)
        add(showImageMessage(), 17)
        add(showDetailMessage(), 17)
        add(refreshToken(), 18)// 刷新token
        // The list is published only once it is fully built. With no view attached it is still
        // filled but never shown.
        mView?.showDebugView(debugList)
    }

    /**
     * Stamps the group number onto the bean, then appends it. The bean is changed in place, so the
     * same instance must not be added twice with different groups.
     */
    fun add(debugBean: DebugBean, type: Int) {
        debugBean.type = type
        debugList.add(debugBean)
    }

    /**
     * Saves a test AppNotification through the notification model, then asks NotificationUtil to
     * show unread notifications for this application.
     */
    fun debug(): DebugBean {
        return DebugBean("DEBUG") {
            val notificationModel = ModelFactory.getNotificationModel()
            // notifyId++ passes the current value and then increments it: the first click saves id
            // 1, the next saves id 2.
            val notification = AppNotification(
                    null, "https://m.baidu.com/se/static/img/iphone/logo.png",
                    notifyId++, "浏览器", "测试消息",
                    BaseApplication.getInstance().packageName, 0, 0,
                    "", 0L, 0L, 0L)
            notificationModel.save(notification)
            NotificationUtil.showNoReadNotification(BaseApplication.getInstance())
        }
    }

    private fun clearFirewall(): DebugBean {
        return DebugBean("清除防火墙", ClearFirewallClickListener)
    }

    private fun initNightForbids(): DebugBean {
        return DebugBean("初始化夜禁", InitNightForbidsClickListener)
    }

    /**
     * Cycles the restriction policy's input method through the installed list, one step per click,
     * and logs the chosen id and the call's result.
     */
    fun setXhInputMethod(): DebugBean {
        return DebugBean("循环切换输入法") {
            val inputMethodManager =
                    mView?.getContextCompat()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val inputMethodList = inputMethodManager.inputMethodList
            // With a null or empty list nothing is set and index stays unchanged.
            if (!inputMethodList.isNullOrEmpty()) {
                val inputMethodInfo = inputMethodList[index]
                val imeId = inputMethodInfo.id
                MyLog.i("Debug[Lc] ", "result : " + imeId)
                val result = PolicyManager.getRestrictionPolicyProxy().setInputMethod(imeId)
                MyLog.i("Debug[Lc] ", "result : " + result)
                // Wraparound example with three methods: clicks use indices 0, 1 and 2, then index
                // resets to 0.
                index++
                if (index >= inputMethodList.size) {
                    index = 0
                }
            }
        }
    }

    private fun setBury(): DebugBean {
        return DebugBean("生成埋点数据", SetBuryClickListener)
    }

    private fun dumpBuryLog(): DebugBean {
        return DebugBean("归档", DumpBuryLogClickListener)
    }

    private fun checkBuryLog(): DebugBean {
        return DebugBean("上传埋点数据并", CheckBuryLogClickListener)
    }

    private fun networkStats(): DebugBean {
        return DebugBean("流量统计") {
            mView?.startAct(NetworkStatsActivity::class.java)
        }
    }

    private fun tipUpdate(): DebugBean {
        // Listeners built with this receive the presenter, and a fresh instance is created on
        // every initDebug. Plain object listeners, such as the ones above, are shared singletons.
        return DebugBean("提示更新", TipUpdateClickListener(this))
    }

    private fun controlDetail(): DebugBean {
        return DebugBean("获取管控", ControlDetailClickListener)
    }

    private fun enableApplication(): DebugBean {
        return DebugBean("启用应用", EnableApplicationClickListener)
    }

    private fun disableApplication(): DebugBean {
        return DebugBean("禁用应用", DisableApplicationClickListener)
    }


    /**
     * Queues both fixed update tasks for download, with null as the second argument.
     */
    private fun downloadApk(): DebugBean {
        return DebugBean("下载测试应用") {
            // DownloadManager is started before the two tasks are handed to AppUpdateManager.
            DownloadManager.start()
            AppUpdateManager.realDownloadApp(appUpdateTask, null)
            AppUpdateManager.realDownloadApp(appUpdateTask2, null)
        }
    }

    private fun cancelDownload(): DebugBean {
        return DebugBean("关闭下载", CancelDownloadClickListener)
    }

    private fun deleteDownloadFile(): DebugBean {
        return DebugBean("删除下载的app", DeleteDownloadFileClickListener)
    }

    private fun installApk(): DebugBean {
        return DebugBean("安装测试应用") {

            // Sets type to 0 on the shared task before installing from its savePath. This class
            // never assigns savePath itself, so the install depends on whatever that field holds
            // when clicked.
            appUpdateTask.type = 0
            BaseProcessorCompat.getInstance().installApk(appUpdateTask.savePath)
            mView?.showDebugMsg("安装")
        }
    }

    private fun unInstallApk(): DebugBean {
        // Uninstalls only the first task's package. The two messages are shown before the
        // uninstall call and after it returns.
        return DebugBean("卸载测试应用") {
            mView?.showDebugMsg("正在卸载....")
            BaseProcessorCompat.getInstance().unInstallApk(appUpdateTask.packageName)
            mView?.showDebugMsg("卸载完成!")
        }
    }

    fun unInstallAll(): DebugBean {
        return DebugBean("卸载所有平台应用", UnInstallAllClickListener(this))
    }

    private fun requestUserDetail(): DebugBean {
        return DebugBean("获取个人详情", RequestUserDetailClickListener(this))
    }

    private fun reqAppSecurity(): DebugBean {
        return DebugBean("获取应用权限配置信息", RequestAppSecurityClickListener(this))
    }

    private fun requestUserAppList(): DebugBean {
        return DebugBean("请求用户应用列表", RequestUserAppListClickListener(this))
    }

    private fun requestServerTimestamp(): DebugBean {
        return DebugBean("请求服务器时间") {
            // The observer is tied to the presenter's compositeDisposable, so the subscription is
            // held alongside the presenter's other disposables.
            ModelFactory.getSystemModel().requestServerTimestamp().subscribe(MyObserver(compositeDisposable))
        }
    }

    private fun requestClassList(): DebugBean {
        return DebugBean("请求班级列表", RequestClassListClickListener(this))
    }

    private fun initPNMessage(): DebugBean {
        return DebugBean("初始化消息推送", InitPnMessageClickListener)
    }

    private fun sendMessage(): DebugBean {
        return DebugBean("发送推送", SendMessageClickListener)
    }

    private fun sessionFailed(): DebugBean {
        return DebugBean("sessionFailed", SessionFailedClickListener)
    }

    private fun isAppRunning(): DebugBean {
        return DebugBean("应用是否运行", IsAppRunningClickListener)
    }

    private fun uploadFile(): DebugBean {
        return DebugBean("上传文件") {
            // Uploads the file at testUploadFilePath through a new AssistFunc built with a null
            // argument.
            AssistFunc(null).uploadFile(testUploadFilePath)
        }
    }

    private fun reportToBigData(): DebugBean {
        return DebugBean("上报到(大数据)", ReportToBigDataClickListener(this))
    }

    fun startCatchLog(): DebugBean {
        return DebugBean("开始抓取日志", StartCatchLogClickListener)
    }

    fun stopCatchLog(): DebugBean {
        return DebugBean("停止抓取日志", StopCatchLogClickListener)
    }

    fun uploadCatchLog(): DebugBean {
        return DebugBean("上传抓取的日志", UploadCatchLogClickListener(this))
    }

    private fun startLocation(): DebugBean {
        return DebugBean("开始定位", StartLocationClickListener)
    }

    private fun stopLocation(): DebugBean {
        return DebugBean("停止定位", StopLocationClickListener)
    }

    private fun requestAssist(): DebugBean {
        return DebugBean("获取发布的协助", RequestAssistClickListener)
    }

    private fun clearSignatureData(): DebugBean {
        return DebugBean("清除签收表信息", ClearSignatureDataClickListener)
    }

    private fun skipToSignatureActivity(): DebugBean {
        return DebugBean("跳转签收表") {
            mView?.startAct(SignatureActivity::class.java, false)
        }
    }

    private fun clearNotification(): DebugBean {
        return DebugBean("清除通知", ClearNotificationClickListener)
    }

    private fun addNewMessage(): DebugBean {
        return DebugBean("新增消息") {
            val messageEntity = MessageEntity()
            // count++ yields the old value: the first click builds id "0" with 0 appended to the
            // title, document and image, the next uses 1.
            val current = count++
            messageEntity.id = current.toString()
            messageEntity.title = "标题$current"
            messageEntity.url =
                    "http://files.example/CA106002/public/about.html"
            // The stop time is 100000 ms, that is 100 seconds, after the click; updateTime is the
            // click time.
            messageEntity.noticeStopTime = System.currentTimeMillis() + 100000
            messageEntity.updateTime = System.currentTimeMillis()
            messageEntity.document = "描述,这是一份无关紧要的测试描述信息$current"
            messageEntity.image = "image$current"
            messageEntity.type = 0
            messageEntity.status = 0
            MessageManager.testNewMessage(messageEntity)
        }
    }

    private fun deleteMessage(): DebugBean {
        return DebugBean("所有消息置为未读", DeleteMessageClickListener)
    }

    private fun changeMessage(): DebugBean {
        return DebugBean("修改消息", ChangeMessageClickListener)
    }

    private fun showDialogMessage(): DebugBean {
        return DebugBean("显示弹窗消息") {
            // Needs an attached view with a context: if mView is null, the !! throws
            // NullPointerException. The ${1} templates just insert the digit 1.
            MessageDialogUtils.showMessageDialog(mView?.getContextCompat()!!, MessageEntity().apply {
                id = "1"
                title = "标题${1}"
                url =
                        "http://files.example/CA106002/public/about.html"
                document = "描述${1}"
                noticeStopTime = System.currentTimeMillis() + 100000
                updateTime = System.currentTimeMillis()
                image = "image${1}"
                type = 0
                status = 0
            })
        }
    }

    private fun showImageMessage(): DebugBean {
        return DebugBean("显示图片消息") {
            // Type 1 variant: the image field carries a remote image URL, and neither url nor
            // updateTime is set.
            MessageDialogUtils.showMessageDialog(mView?.getContextCompat()!!, MessageEntity().apply {
                id = "1"
                title = "标题${1}"
                document = "描述${1}"
                noticeStopTime = System.currentTimeMillis() + 100000
                image = "https://icweiliimg1.pstatp.com/weili/l/369942094660763670.webp"
                type = 1
                status = 0
            })
        }
    }

    private fun showDetailMessage(): DebugBean {
        return DebugBean("显示详情消息") {
            // Type 2 variant: it has a url but no updateTime. All three dialog entries reuse id
            // "1".
            MessageDialogUtils.showMessageDialog(mView?.getContextCompat()!!, MessageEntity().apply {
                id = "1"
                title = "标题${1}"
                url = "http://files.example/CA106002/public/about.html"
                document = "描述${1}"
                noticeStopTime = System.currentTimeMillis() + 100000
                image = "image${1}"
                type = 2
                status = 0
            })
        }
    }


    private fun refreshToken(): DebugBean {
        return DebugBean("强制刷新Token", RefreshTokenClickListener)
    }
}
