package com.zalnerex.launcher.library.usercenter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.zalnerex.launcher.user.R

/**
 * Shows the user's avatar: the picture at [path], cached by its [md5] so that a new picture under the same url is
 * read again; the default avatar while loading, on error and when there is no path.
 */
object AvatarUtil {

    @JvmStatic
    fun setImageAvatar(imageView: ImageView, path: String?, md5: String?) {
        if (path.isNullOrEmpty()) {
            Glide.with(imageView.context).clear(imageView)
            imageView.setImageResource(R.drawable.user_avatar_default)
            return
        }
        Glide.with(imageView.context)
                .load(path)
                .placeholder(R.drawable.user_avatar_default)
                .error(R.drawable.user_avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .signature(ObjectKey(md5 ?: path))
                .into(imageView)
    }
}
