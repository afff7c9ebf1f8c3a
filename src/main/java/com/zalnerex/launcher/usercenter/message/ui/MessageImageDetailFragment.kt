/*
 * Shows the current message's image in ivContent, with corners rounded by 10dp, and shows llError
 * if the load fails. The view model is obtained in onCreateView, so it is ready when onViewCreated
 * reads message.get() once and starts a single Glide request. Nothing observes the message
 * afterwards, so a later change is not shown unless the fragment is created again.
 */
package com.zalnerex.launcher.usercenter.message.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xh.view.util.DisplayUtil
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.widget.GlideRoundTransform
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.usercenter.message.MessageDetailViewModel

class MessageImageDetailFragment : AbsFragment() {

    lateinit var messageViewModel: MessageDetailViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        messageViewModel = obtainViewModel(this, MessageDetailViewModel::class.java)
        return inflater.inflate(R.layout.usercenter_fragment_image_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // message is read as it stands at this point, and a null message passes a null model to
        // Glide.
        val message = messageViewModel.message.get()
        // DiskCacheStrategy.DATA caches only the source bytes, so the rounding transform runs
        // again on every load, including loads from the disk cache. The placeholder shows while
        // the load is in progress.
        Glide.with(this).load(message?.image)
            .transform(GlideRoundTransform(requireContext(), DisplayUtil.dp2px(context, 10f)))
            .placeholder(R.drawable.bg_corner_loding)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    this@MessageImageDetailFragment.view!!.findViewById<LinearLayout>(R.id.llError).visibility = View.VISIBLE
                    // Returning true marks the failure as handled, so Glide sets no error drawable
                    // on the target. llError becomes the only sign that the load failed.
                    return true
                }
            }).into(this@MessageImageDetailFragment.view!!.findViewById<ImageView>(R.id.ivContent))
    }
}
