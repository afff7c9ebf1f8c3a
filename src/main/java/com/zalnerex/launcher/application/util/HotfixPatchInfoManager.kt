/*
 * Fetches hot-fix patch information from the server, merges it into the locally stored patch file
 * and broadcasts each patched package. A request builds HotfixLocalInfos from session data and the
 * app list on the IO scheduler, sends it through AppModel.reqPatchInfos, and passes a successful
 * result to dispose. On error, retryControl posts a delayed message to a main-looper Handler,
 * which calls realReqPatchInfo again with the attempt number, so the number of attempts is bounded
 * by RETRY_TIMES.
 */
package com.zalnerex.launcher.application.util

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.xh.xhcore.common.hotfix.PatchUpdateBroadcastUtil
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.entity.HotfixLocalInfos
import com.zalnerex.launcher.common.model.AppModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.platform.hotfix.PatchInfo
import com.zalnerex.platform.hotfix.RemotePatchInfos
import com.zalnerex.provider.core.db.CPVDResourceData
import io.reactivex.Observable

object HotfixPatchInfoManager {

    const val MESSAGE_WHAT = 10086
    const val RETRY_TIMES = 3

    /**
     * 获取热修复补丁信息
     */
    fun reqPatchInfo() {
        realReqPatchInfo()
    }

    @SuppressLint("CheckResult")
    private fun realReqPatchInfo(count: Int = 0) {
        // 使用AppModel请求热修复相关接口
        val appModel = ModelFactory.getAppModel()
        // getUserInfos runs inside create, so the session and app-list reads happen on the IO
        // scheduler rather than on the caller's thread.
        Observable.create<HotfixLocalInfos> { emitter ->
            emitter.onNext(getUserInfos(appModel))
            emitter.onComplete()
        }
                .subscribeOn(ThreadPlugins.ioScheduler())
                .flatMap { appModel.reqPatchInfos(it) }
                .subscribe(object : MyObserver<RemotePatchInfos>() {
                    override fun onNext(remoteInfos: RemotePatchInfos) {
                        super.onNext(remoteInfos)
                        // Uses the same key that retryControl checks through isApiNeedUpdate, so
                        // retries depend on this key's state.
                        CPVDResourceData.setApiDefault("CA106002SB1010070003")
                        dispose(remoteInfos)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MyLog.d("Debug[Lc] ", "获取热修复补丁信息失败，${e.message}")
                        retryControl(count + 1)
                    }
                })
    }

    /**
     * 补丁信息请求重试
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            // arg1 holds the attempt number set by retryControl; values outside 1 to RETRY_TIMES
            // are ignored.
            val retryCount = msg?.arg1 ?: 0
            if (retryCount <= 0 || retryCount > RETRY_TIMES) {
                return
            }
            realReqPatchInfo(retryCount)
        }
    }

    internal fun retryControl(count: Int) {
        if (!CPVDResourceData.isApiNeedUpdate("CA106002SB1010070003")) {
            return
        }
        // Attempts are counted from 1 after the first failure, so with RETRY_TIMES at 3 only
        // attempts 1 and 2 are scheduled.
        if (count >= RETRY_TIMES) {
            return
        }
        // Removing pending messages keeps at most one retry queued. The delay grows in steps of 5
        // minutes: count 1 waits 5 minutes and count 2 waits 10.
        handler.removeMessages(MESSAGE_WHAT)
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_WHAT).also { it.arg1 = count }, count.times(5 * 60 * 1000L))
    }

    /**
     * 封装定位补丁信息
     */
    internal fun getUserInfos(appModel: AppModel): HotfixLocalInfos {
        val localInfos = HotfixLocalInfos()

        localInfos.userType = transformUserType(SessionData.getUserType())
        // Falls back to 0 when no local patch file can be read.
        localInfos.version = com.zalnerex.platform.hotfix.HotfixPatchInfoManager.readAllPatchInfos()?.changeVersion ?: 0L //本地存储的补丁总版本号
        localInfos.schoolId = SessionData.getSchoolId().toInt()  //获取学校ID
        localInfos.classIds = SessionData.getClassIds().toList()
        localInfos.userId = SessionData.getUserId() //用户ID

        val launcherAppInfo = appModel.appList.filterNot { it.type == 1 } // 排除 type 为 1 的应用

        //集合转换，便于后续json转化
        val appLists = launcherAppInfo.map {
            HotfixLocalInfos.ApplicationsBean().also { beans ->
                beans.packageName = it.packageName
                beans.version = it.versionCode
            }
        }
        localInfos.applications = appLists

        return localInfos
    }


    /**
     * 处理补丁写入本地并发送广播
     */
    internal fun dispose(incrementInfos: RemotePatchInfos) {
        val localPatchInfoFile = com.zalnerex.platform.hotfix.HotfixPatchInfoManager.readAllPatchInfos()
        val patchInfos: RemotePatchInfos = if (localPatchInfoFile == null) {
            incrementInfos
        } else {
            // A remote changeVersion that is not newer than the local one is dropped with no write
            // and no broadcast; for example, local 5 and remote 5 returns here.
            if (localPatchInfoFile.changeVersion >= incrementInfos.changeVersion) {
                MyLog.d("Debug[Lc] ", "无需更新,localVersion = ${localPatchInfoFile.changeVersion} , remoteVersion = ${incrementInfos.changeVersion}")
                return
            }

            val mergedInfos: RemotePatchInfos = RemotePatchInfos()
            mergedInfos.content = mergePatchInfos(localPatchInfoFile.content, incrementInfos.content)
            // The stored file takes the remote version, while its content is the union of both
            // lists.
            mergedInfos.changeVersion = incrementInfos.changeVersion
            mergedInfos
        }

        MyLog.d("Debug[Lc] ", "保存patch信息,${patchInfos.toString()}")
        com.zalnerex.platform.hotfix.HotfixPatchInfoManager.writePatchInfos(patchInfos)

        // 发送热修复变更广播
        MyLog.d("Debug[Lc] ", "发送热修复变更广播：" + incrementInfos.content)
        // Only packages in the remote increment are broadcast, not every package in the merged
        // file, and entries with no package name are skipped.
        incrementInfos.content?.forEach {
            if (null != it.packageName) {
                PatchUpdateBroadcastUtil.send(XhApplication.mContext, it.packageName)
            }
        }
    }

    /**
     * If either list is null, the other list is returned, or an empty list. Otherwise entries are
     * keyed by package name and remote entries go in last, so they replace local ones; for
     * example, local {a v1, b v1} plus remote {b v2} gives a v1 and b v2. HashMap does not keep
     * the input order.
     */
    private fun mergePatchInfos(localInfos: List<PatchInfo>?, remoteInfos: List<PatchInfo>?): List<PatchInfo> {
        if (localInfos == null) {
            return remoteInfos ?: emptyList()
        }
        if (remoteInfos == null) {
            return localInfos
        }

        val patchInfoMap = HashMap<String?, PatchInfo>()// key = 包名

        localInfos.forEach {
            patchInfoMap[it.packageName] = it
        }

        remoteInfos.forEach {
            patchInfoMap[it.packageName] = it
        }

        return patchInfoMap.values.toList()
    }

    /**
     * 转换用户类型
     */
    private fun transformUserType(userType: Int): Int = when (userType) {
        4 -> {
            2
        }
        1 -> {
            1
        }
        else -> {
            4
        }
    }
}
