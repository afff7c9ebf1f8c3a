/*
 * Shows each AppLockBean as a row with a rounded app icon, the app name, a minimum-version hint
 * and a lock switch, and turns taps on the switch into lock or unlock actions. Unlocking removes
 * the package through AppLockUtil right away. Locking first reads the installed versionCode and
 * compares it with the bean's minimum; it shows a dialog and leaves the row unchanged if the app
 * is missing or too old. The tap handler changes isLock on the shared bean and then calls
 * notifyItemChanged, so the redrawn row reads the new value into the switch's selected state.
 */
package com.zalnerex.launcher.applock.locklist

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.common.util.AppLockUtil
import com.zalnerex.launcher.common.util.DialogUtil
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.bury.BuryDetail

class AppLockListAdapter(context: Context, data: Collection<AppLockBean>)
    : BaseRecyclerAdapter<AppLockBean, AppLockListAdapter.AppLockListViewHolder>(context, data) {

    override fun getViewLayoutId(): Int {
        return R.layout.item_lock_list
    }

    override fun createViewHolder(convertView: View): AppLockListViewHolder {
        val holder = AppLockListViewHolder(convertView)
        // The listener is set once per holder and reads adapterPosition at click time, so a
        // recycled holder acts on the row it currently shows.
        holder.ivAppLockSwitch.setOnClickListener {
            val appInfo: AppLockBean = dataList[holder.adapterPosition]
            // isLock is nullable, and null counts as unlocked, so tapping such a row takes the
            // locking path.
            if (appInfo.isLock == true) {
                AppLockUtil.removeAppLockList(appInfo.packageName ?: "")
                appInfo.isLock = false
                notifyItemChanged(holder.adapterPosition)
            } else {
                val versionCode = getVersionCode(appInfo.packageName ?: "")
                // With no minimum version, Int.MAX_VALUE is used, so every installed version falls
                // below it and locking is refused; for example, versionCode 120 is less than
                // MAX_VALUE.
                val minCanLockVersionCode = appInfo.minCanLockVersion ?: Int.MAX_VALUE
                // verifyVersionCode shows its own dialog when it fails, so this branch only
                // records the result.
                if (verifyVersionCode(versionCode, minCanLockVersionCode)) {
                    // 日志记录
                    BuryDetail.lockApp(1)
                    AppLockUtil.addAppLockList(appInfo.packageName ?: "")
                    appInfo.isLock = true
                    notifyItemChanged(holder.adapterPosition)
                } else {
                    // 日志记录
                    BuryDetail.lockApp(0)
                }
            }
        }
        return holder
    }

    /**
     * The -1 check must come first, because -1 is below most minimums and would otherwise show the
     * version message for an app that is not installed. With minimum 50, versionCode 49 is refused
     * and 50 passes, since equal values are allowed.
     */
    private fun verifyVersionCode(versionCode: Int, minCanLockVersion: Int): Boolean {
        if (versionCode == -1) {
            // 说明未安装应用
            DialogUtil.showNoCallBackDialog(context, "应用暂未安装")
            return false
        }
        // 本地应用版本低于远程配置的最小可用版本
        if (versionCode < minCanLockVersion) {
            DialogUtil.showNoCallBackDialog(context, "当前应用版本暂不支持应用锁")
            return false
        }

        return true
    }

    /**
     * Returns -1 when PackageManager cannot find the package; the empty catch turns that exception
     * into this value.
     */
    private fun getVersionCode(packageName: String): Int {
        var versionCode = -1
        try {
            versionCode = context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return versionCode
    }

    /**
     * 使用canvas.drawRoundRect裁剪，控制圆角大小
     **/
    private fun roundCrop(source: Bitmap?): Bitmap? {
        if (source == null) {
            return null
        }
        // The corner radius computed below is one fifth of the shorter side; for example, a 100x80
        // icon gets r = 16.
        val w = source.width
        val h = source.height

        // 圆角尺寸
        val r: Int = Math.min(w, h) / 5

        // 创建一个bitmap
        val output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // 创建一个canvas
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isFilterBitmap = true// 对位图进行滤波处理
        // The CLAMP shader lines up with the output canvas, so filling the rounded rect copies the
        // source pixels, and the cut-off corners stay transparent in the ARGB_8888 output.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // 在canvas上画一个圆角矩形
        val rectF = RectF(1f, 1f, (w - 1).toFloat(), (h - 1).toFloat())
        // The rect is inset by 1px on each side. A 2px stroke centred on its edge then covers
        // pixels 0 to 2 and stays inside the bitmap.
        canvas.drawRoundRect(rectF, r.toFloat(), r.toFloat(), paint)
        // 边框画笔
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint.color = Color.parseColor("#EEEEEE")
        borderPaint.strokeWidth = 2f
        borderPaint.style = Paint.Style.STROKE
        // 画一个抗锯齿的边框
        canvas.drawRoundRect(rectF, r.toFloat(), r.toFloat(), borderPaint)

        // A new bitmap is built on every bind; the source bitmap is not drawn into.
        return output
    }

    /**
     * This also runs when a toggle calls notifyItemChanged, so the switch state set here reflects
     * the updated isLock.
     */
    override fun onBindView(holder: AppLockListViewHolder, value: AppLockBean, position: Int) {
        val packageName = value.packageName
        holder.ivAppIcon.setImageBitmap(roundCrop(ApplicationManager.getAppIconHasDefault(packageName)))
        holder.ivAppLockSwitch.isSelected = value.isLock == true
        holder.tvAppName.text = value.appName
        // If minCanLockVersionName is null, the string template writes the text "null" into the
        // hint.
        holder.tvVersionHint.text = "仅${value.minCanLockVersionName}及以上版本支持该功能"
    }

    override fun onBindViewHolder(holder: AppLockListViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * The views are looked up once per holder; !! fails at creation if the layout lacks one of
     * these ids.
     */
    class AppLockListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAppIcon = itemView.findViewById<View>(R.id.ivAppIcon)!! as ImageView
        val tvAppName = itemView.findViewById<View>(R.id.tvAppName)!! as TextView
        val tvVersionHint = itemView.findViewById<View>(R.id.tvVersionHint)!! as TextView
        val ivAppLockSwitch = itemView.findViewById<View>(R.id.ivAppLockSwitch)!! as ImageView
    }
}
