/*
 * Shows one message in full. init attaches observers for finish, errorMessage and message,
 * inflates the layout, and only then passes the intent's "messageid" extra to verifyIntent. Each
 * non-null message reaching the observer goes to initView, which marks it read, sets up the close
 * button or the toolbar from the "homeSkip" extra, and puts an image or a web fragment into
 * flContent. initView also stores the homeSkip flag that onBackPressed reads later.
 */
package com.zalnerex.launcher.usercenter.message.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.usercenter.message.MessageDetailViewModel
import com.zalnerex.launcher.usercenter.message.MessageManager

@Router(path = "/usercenter/message/detail")
class MessageDetailActivity : AbsActivity() {

    lateinit var messageViewModel: MessageDetailViewModel
    /**
     * Copied from the intent in initView. It stays false until the first message arrives, so a
     * back press before then never calls clearMessageShow.
     */
    var homeSkip: Boolean = false

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun init(savedInstanceState: Bundle?) {
        messageViewModel = obtainViewModel(this, MessageDetailViewModel::class.java)
        messageViewModel.finish.observe(this, object : Observer<Void> {
            override fun onChanged(t: Void?) {
                onBackPressed()
            }
        })
        messageViewModel.errorMessage.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                showError(t)
            }
        })
        // Null emissions are ignored. Each non-null value runs initView again, which sets the
        // listeners again and swaps in a fresh fragment.
        messageViewModel.message.observe(this, object : Observer<MessageEntity> {
            override fun onChanged(t: MessageEntity?) {
                t?.let {
                    initView(t, intent.getBooleanExtra("homeSkip", false))
                }
            }
        })
        setContentView(R.layout.usercenter_activity_message_detail)
        // A missing extra passes null here, and the view model decides what follows, through
        // finish or errorMessage.
        messageViewModel.verifyIntent(intent.getStringExtra("messageid"))
    }

    private fun initView(message: MessageEntity, homeSkip: Boolean) {
        this.homeSkip = homeSkip
        // The message is marked read as soon as it is shown, before its fragment has loaded any
        // content.
        MessageManager.setReadStatus(message)
        // Opened from the home screen: show a close button instead of the toolbar
        if (homeSkip) {
            findViewById<TextView>(R.id.tvClose).visibility = View.VISIBLE
            findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            findViewById<TextView>(R.id.tvClose).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onBackPressed()
                    }
                }
            )
        } else {
            findViewById<TextView>(R.id.tvTitle).text = message.title

            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })

        }

        // isImagePage picks the fragment. Neither fragment gets arguments, so both read the
        // message from their own MessageDetailViewModel in onViewCreated.
        if (messageViewModel.isImagePage(message)) {
            // The fragment in flContent is replaced each time initView runs. commitAllowingStateLoss
            // lets the replace go ahead after state is saved, where commit would throw.
            supportFragmentManager.beginTransaction().replace(R.id.flContent, MessageImageDetailFragment()).commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.flContent, MessageWebDetailFragment()).commitAllowingStateLoss()
        }
    }

    /**
     * The close button, the toolbar navigation and the finish observer all lead here. Calling
     * super first closes the screen, and only screens opened with homeSkip also clear the shown
     * message.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (homeSkip) {
            MessageManager.clearMessageShow()
        }
    }
}
