/*
 * Presents a foreground message in the form its type calls for: a text dialog, an image dialog, or
 * a direct jump to the detail screen. Both dialog builders inflate a layout into a Dialog with the
 * transparent style, make it non-cancelable, show it at once and return it to the caller. Each
 * button or tap that closes a dialog first dismisses it and then calls
 * MessageManager.clearMessageShow. The image dialog loads its picture with Glide and reveals a
 * fallback container when loading fails.
 */
package com.zalnerex.launcher.usercenter.message

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xh.view.util.DisplayUtil
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.widget.GlideRoundTransform
import com.zalnerex.launcher.user.R

object MessageDialogUtils {

    fun showMessageDialog(context: Context, messageEntity: MessageEntity) {
        LogUtils.d("Log[Lc] ", "前台消息展示$messageEntity")
        // Any type other than the three handled here falls into the empty branch, so nothing is
        // shown and nothing is logged beyond the line above.
        when (messageEntity.type) {
            MessageEntity.Constant.TYPE_DIALOG -> {
                showTextDialog(context, messageEntity)
            }
            MessageEntity.Constant.TYPE_IMAGE -> {
                showImageDialog(context, messageEntity)
            }
            MessageEntity.Constant.TYPE_DETAIL -> {
                // The extra true argument is passed only on this path, where the detail screen
                // opens without a dialog in front of it.
                MessageUtil.skipToDetailActivity(messageEntity, context, true)
            }
            else -> {
            }
        }
    }

    @JvmStatic
    fun showTextDialog(context: Context, messageEntity: MessageEntity): Dialog {
        val dialog = Dialog(context, com.zalnerex.launcher.common.R.style.TransparentDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.usercenter_dialog_show_text, null)
        view.findViewById<TextView>(R.id.tvTitle).text = messageEntity.title
        view.findViewById<TextView>(R.id.tvContent).text = messageEntity.document
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
            MessageManager.clearMessageShow()
        }
        view.findViewById<TextView>(R.id.tvSure).setOnClickListener {
            // The detail screen is opened before the dialog is dismissed and the shown-message
            // state is cleared.
            MessageUtil.skipToDetailActivity(messageEntity, context)
            dialog.dismiss()
            MessageManager.clearMessageShow()
        }
        dialog.setContentView(view)
        // With the back key disabled, the dialog can only be closed through the two buttons, so
        // clearMessageShow is not skipped.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    @JvmStatic
    fun showImageDialog(context: Context, messageEntity: MessageEntity) :Dialog {
        val dialog = Dialog(context, com.zalnerex.launcher.common.R.style.TransparentDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.usercenter_dialog_show_image, null)
        val ivContent = view.findViewById<ImageView>(R.id.ivContent)
        val flContent = view.findViewById<FrameLayout>(R.id.flContent)
        // A null image is replaced by an empty model rather than passed to load; corners are
        // rounded by 8dp converted to pixels for this screen.
        Glide.with(context).load(messageEntity.image ?: "").transform(GlideRoundTransform(context, DisplayUtil.dp2px(context, 8f)))
                .placeholder(R.drawable.bg_corner_loding).diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        LogUtils.d("Log[Lc] ", "消息图片加载失败$model")
                        flContent.visibility = View.VISIBLE
                        // Returning true tells Glide the failure is handled, so no error drawable
                        // is set on the target; only the fallback container is shown.
                        return true
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide put the loaded drawable into ivContent as
                        // usual.
                        return false
                    }
                }).into(ivContent)
        //图片点击跳转到消息详情
        ivContent.setOnClickListener {
            //跳转消息详情
            if (!TextUtils.isEmpty(messageEntity.url)) {
                // A tap on the image does nothing while url is empty, and the dialog then stays
                // open until ivCancel is pressed.
                MessageUtil.skipToDetailActivity(messageEntity, context)
                dialog.dismiss()
                MessageManager.clearMessageShow()
            }
        }
        view.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
            dialog.dismiss()
            MessageManager.clearMessageShow()
        }
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
        // Only messages without a url are marked read as soon as they are displayed; messages with
        // a url are not marked here.
        if (TextUtils.isEmpty(messageEntity.url)) {
            MessageManager.setReadStatus(messageEntity)
        }
        return dialog
    }

}
