package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.data.entity.AppInstalledStatus
import com.zalnerex.launcher.common.data.entity.AppUpdateStatus
import com.zalnerex.launcher.common.data.entity.HotfixLocalInfos
import com.zalnerex.launcher.common.data.source.app.IAppLocalDataSource
import com.zalnerex.launcher.router.anno.Model
import com.zalnerex.platform.hotfix.RemotePatchInfos
import com.zaze.utils.ZCallback
import io.reactivex.Observable

/**
 * 应用数据处理
 */
@Model(path = "/application/data/AppModelImpl")
interface AppModel : IAppLocalDataSource {

    /**
     * 请求用户应用列表
     *
     * @param version 页面返回最大版本号
     * @return 应用列表
     */
    fun requestUserAppList(version: Long): Observable<List<AppInfo>>

    /**
     * 请求下架应用列表
     */
    fun reqUnshelveAppList(): Observable<List<String>>

    /**
     * 请求更新信息
     */
    fun reqUpdateInfo(appId: String, versionCode: Int, callback: ZCallback<String>?)

    /**
     * 请求教师安控方案
     */
    fun reqTeaAppSecurity(callback: ZCallback<String>?, version: Long)

    /**
     * 请求学生安控方案
     */
    fun reqStuAppSecurity(callback: ZCallback<String>?, version: Long)

    /**
     * 上传应用安装结果
     */
    fun uploadAppInstallResult(installedStatusList: List<AppInstalledStatus>, callback: ZCallback<String>?)

    /**
     * 上传应用更新结果
     */
    fun uploadAppUpdateResult(updateStatusList: List<AppUpdateStatus>, callback: ZCallback<String>?)

    /**
     * 请求补丁信息
     */
    fun reqPatchInfos(localInfos: HotfixLocalInfos): Observable<RemotePatchInfos>
}
