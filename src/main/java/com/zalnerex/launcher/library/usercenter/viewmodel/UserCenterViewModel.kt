/*
 * Backs the user center screen with LiveData for the avatar dialog, the current avatar and the
 * user notice, plus a shared error message and progress state. Changing an avatar starts at
 * reqChangeUserAvatar. Students go through uploadAvatar, which loads the chosen picture, draws
 * their avatar text over it, saves it as a PNG, uploads it and hashes the file. Other users go
 * straight to realReqChangeUserAvatar. After the server accepts the change, updateAvatardata
 * writes the new path and MD5 to the saved account and the provider, then publishes it to
 * userAvatarEntity.
 */
package com.zalnerex.launcher.library.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.xh.xhcore.common.util.XHFileUtil
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.launcher.common.data.entity.AvatarEntity
import com.zalnerex.launcher.common.data.entity.EntryImpl
import com.zalnerex.launcher.common.http.UploadHelper
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.BuryUtil
import com.zalnerex.launcher.common.util.ProviderUtil
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.provider.utils.CPVDAvatar
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch

class UserCenterViewModel(application: Application) : AbsAndroidViewModel(application) {
    val showAvatarDialog = MutableLiveData<Boolean>()
    val userAvatarEntity = MutableLiveData<AvatarEntity>()

    /**
     * Cached choice list. Once it is non-null, showAvatarList opens the dialog without asking the
     * server again.
     */
    var avatarList: List<AvatarEntity>? = null

    fun showAvatarList() {
        if (avatarList != null) {
            showAvatarDialog.set(true)
        } else {
            reqAvatarList()
        }
    }

    private fun reqAvatarList() {
        ModelFactory.getUserModel().reqAvatarChoiceList(object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                errorMessage.set("请求头像列表失败 : $errorMsg($errorCode)")
            }

            override fun onCompleted() {
            }

            override fun onNext(result: String?) {
                // If parsing returns null, the list stays null, no dialog opens and no error is
                // shown, so the next showAvatarList call requests again.
                val list = JsonUtil.parseJsonToList<AvatarEntity>(result, object : TypeToken<List<AvatarEntity>>() {}.type)
                if (list != null) {
                    avatarList = list
                    showAvatarDialog.set(true)
                }
            }

        })
    }


    val userNoticeContent = MutableLiveData<String>()

    /**
     * 合成学生头像：缩放背景图并在中间绘制头像文字
     */
    fun compoundStudentAvatar(bgBitmap: Bitmap, size: Int): Bitmap {
        val text = CPVDAvatar.getAvatarText(getApplication())
        val matrix = Matrix()
        // Scales each axis on its own to fill size×size. For example, a 424×212 background at size
        // 212 scales by 0.5 horizontally and 1 vertically, so non-square images are stretched.
        matrix.postScale(1f * size / bgBitmap.width, 1f * size / bgBitmap.height)
        val avatarBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(avatarBitmap)

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.WHITE
        // The text height follows the avatar size: at 212 the text size is 78.44.
        textPaint.textSize = size * 0.37f
        val rect = Rect()
        // The bounds are measured at the final text size, so the offsets below centre the visible
        // glyphs rather than the advance box.
        textPaint.getTextBounds(text, 0, text.length, rect)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isFilterBitmap = true
        canvas.drawBitmap(bgBitmap, matrix, paint)
        // x = (size − width) / 2 − left, using integer division. For size 212, width 100 and left
        // 4, x = 56 − 4 = 52. rect.top is negative above the baseline, so for height 60 and top
        // −58, y = 76 + 58 = 134.
        canvas.drawText(text, (size - rect.width()) / 2 - rect.left.toFloat(), (size - rect.height()) / 2 - rect.top.toFloat(), textPaint)
        return avatarBitmap
    }

    /**
     * 头像上传
     */
    fun uploadAvatar(avatarPath: String) {
        showProgress("头像上传中")
        // Emits the path once on the multi scheduler. No observeOn follows, so every map step and
        // the observer callbacks run off the main thread.
        Observable.create(ObservableOnSubscribe<String> {
            it.onNext(avatarPath)
            it.onComplete()
        }).subscribeOn(ThreadPlugins.multiScheduler())
                .map {
                    MyLog.d("Log[Lc] ", "加载bitmap")

                    // submit().get() blocks until Glide has decoded a 212×212 bitmap, which is why
                    // this step must stay on the background scheduler.
                    Glide.with(BaseApplication.mContext)
                            .asBitmap()
                            .load(avatarPath)
                            .submit(212, 212)
                            .get()
                }
                .map {
                    MyLog.d("Log[Lc] ", "矩阵变换")
                    compoundStudentAvatar(it, 212)
                }
                .map {
                    // 保存图片
                    val path = FilePath.DOWNLOAD_CACHE_DIR + "/studentAvatar.png"
                    val saveFile = File(path)
                    if (!saveFile.parentFile.exists()) {
                        saveFile.parentFile.mkdirs()
                    }
                    val fos = FileOutputStream(saveFile)
                    // PNG is lossless, so the quality value of 100 has no effect. A false return
                    // turns into an exception, which the observer's onError handles.
                    val success = it.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.close()
                    if (!success) {
                        throw Exception("保存头像失败")
                    }
                    MyLog.d("Log[Lc] ", "保存图片$path")
                    path
                }
                .map {
                    var url: String? = null
                    // Turns the callback upload into a blocking step. await returns only after
                    // onNext or onError counts the latch down.
                    val latch = CountDownLatch(1)
                    UploadHelper.uploadFileLogService(it, object : ZCallback<String>() {
                        override fun onError(errorCode: Int, errorMsg: String?) {
                            latch.countDown()
                        }

                        override fun onCompleted() {

                        }

                        override fun onNext(result: String?) {
                            url = result
                            latch.countDown()
                        }

                    })
                    latch.await()
                    MyLog.d("Log[Lc] ", "上传成功:$url")
                    // A missing URL, for example after onError, throws here and skips the
                    // remaining steps, ending in the "upload failed" error message.
                    EntryImpl(it, url ?: throw Exception("上传头像失败"))
                }
                .map {
                    // The MD5 is taken from the local saved PNG, not the uploaded copy. The result
                    // pairs the uploaded URL with that hash.
                    val md5 = XHFileUtil.getFileMD5ToString(it.key)
                    MyLog.d("Log[Lc] ", "md5获取成功:$md5")
                    EntryImpl(it.value, md5)
                }
                .subscribe(object : MyObserver<Map.Entry<String, String>>() {
                    override fun onNext(value: Map.Entry<String, String>) {
                        super.onNext(value)
                        // 请求修改网络
                        MyLog.d("Log[Lc] ", "请求更改头像")
                        // The uploaded URL becomes the avatar path, and the original picture path
                        // is passed as bgUrl for the tracking call.
                        realReqChangeUserAvatar(value.key, value.value, avatarPath)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        errorMessage.set("头像上传失败")
                        hideProgress()
                    }
                })


    }

    /**
     * @param avatarPath 头像Url
     * @param avatarMd5 头像Md5
     */
    fun reqChangeUserAvatar(avatarPath: String, avatarMd5: String) {
        // For students the avatarMd5 argument is ignored, because the MD5 is computed from the
        // composed file instead.
        if (SessionData.isStudent()) {
            uploadAvatar(avatarPath)
        } else {
            realReqChangeUserAvatar(avatarPath, avatarMd5)
        }
    }

    /**
     * @param bgUrl 背景头像url
     */
    private fun realReqChangeUserAvatar(avatarPath: String, avatarMd5: String, bgUrl: String? = null) {

        showProgress("头像上传中")

        // If the path matches the session's current avatar, the dialog closes and no request is
        // sent. For students this compares the uploaded URL.
        if (avatarPath == SessionData.getAvatarPath()) {
            showAvatarDialog.set(false)
            hideProgress()
            return
        }
        ModelFactory.getUserModel().setUserAvatar(SessionData.getUserId(), avatarPath, avatarMd5, object : ZCallback<String>() {
            override fun onNext(result: String?) {
                MyLog.d("Http[Lc] ", "设置头像成功")
                showAvatarDialog.set(false)
                // Local caches are updated only after the server reports success.
                updateAvatardata(avatarPath, avatarMd5, bgUrl)
                // 关闭dialog
                hideProgress()
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                errorMessage.set("更换头像失败 : $errorMsg($errorCode)")
                hideProgress()
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * 更新本地头像缓存
     */
    private fun updateAvatardata(avatarPath: String, avatarMd5: String, bgUrl: String? = null) {
        // The tracking record gets the avatar path for non-students, but the original picture path
        // for students.
        BuryUtil.savaAvatarBury(BuryUtil.SET_AVATAR_TYPE, "成功更换头像", if (!SessionData.isStudent()) avatarPath else bgUrl)

        val accountModel = ModelFactory.getAccountModel()
        val account = accountModel.latelyAccount
        // Without a saved latest account, nothing is updated: not the provider and not
        // userAvatarEntity.
        if (account != null) {
            account.avatarPath = avatarPath
            account.avatarMd5 = avatarMd5
            accountModel.saveLatelyAccount(JsonUtil.objToJson(account))
            // The provider copy is updated only when loadUser returns a user.
            ProviderUtil.loadUser(getApplication())?.apply {
                this.avatarPath = avatarPath
                this.avatarMd5 = avatarMd5
                ProviderUtil.saveUser(this)
            }
            userAvatarEntity.set(AvatarEntity().apply {
                this.path = avatarPath
                this.md5 = avatarMd5
            })
        }
    }

    fun reqUserNotice() {
        ModelFactory.getSystemModel().reqUserNotice(SessionData.getSchoolId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<Map.Entry<Long, String>>(compositeDisposable) {
                    override fun onComplete() {
                        super.onComplete()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        userNoticeContent.set(null)
                    }

                    override fun onNext(value: Map.Entry<Long, String>) {
                        super.onNext(value)
                        // An empty notice is published as null, the same as a failed request, so
                        // observers see one "no notice" value.
                        if (!TextUtils.isEmpty(value.value)) {
                            userNoticeContent.set(value.value)
                        } else {
                            userNoticeContent.set(null)
                        }
                    }

                })
    }
}
