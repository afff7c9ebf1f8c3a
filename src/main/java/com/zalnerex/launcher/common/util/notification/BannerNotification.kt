/*
 * Shows one notification at a time as a floating banner window at the top of the screen, and a new
 * banner replaces the one already shown. Every public call posts its work to a main-looper
 * handler. So adding views, removing them and the auto-close timer all run on one thread, in
 * posting order. The shared state is the inflated view and the notification it displays, and
 * removing the view clears both. A gesture detector on the view turns a tap into the
 * notification's intent and an upward fling into dismissal.
 */
package com.zalnerex.launcher.common.util.notification

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.xh.view.util.DisplayUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.R
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.provider.utils.notification.XhNotification

class BannerNotification {

    private val context: Context = BaseApplication.mContext

    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    //主线程handler
    private val handler = Handler(Looper.getMainLooper())

    // view
    private var mContentView: View? = null

    /**
     * Notification currently on screen; it is cleared together with mContentView in
     * removeContentView, and cancel and the gesture callbacks read it.
     */
    private var mData: XhNotification? = null

    //校正最小显示时间
    private val REVISE_TIME = 3 * 1000L

    companion object {
        @Volatile
        private var mNotification: BannerNotification? = null

        @JvmStatic
        fun getInstance(): BannerNotification {
            // Double-checked locking: the volatile read lets later calls skip the lock, and the
            // second check inside it keeps two racing threads from each creating an instance.
            return mNotification ?: synchronized(
                BannerNotification::class.java
            ) {
                mNotification ?: BannerNotification().also { mNotification = it }
            }
        }
    }

    /**
     * show
     */
    fun notify(data: XhNotification) { //    提交到handler处理通知
        // Posting runs the view work on the main looper whichever thread calls notify, and keeps
        // it ordered with cancel calls and the close timer.
        handler.post {
            LogUtils.d("展示banner通知：${data.toString()}")
            // The old banner is removed first, so at most one banner window is attached and
            // setContent inflates a fresh view.
            removeContentView()
            setContent(data)

            // A duration of Long.MAX_VALUE keeps the banner until it is cancelled or dismissed;
            // any other value is raised to at least three seconds.
            show(data.getDuration())
        }


    }

    /**
     * cancel
     */
    fun cancel(id: Int) {
        handler.post {
            //如果展示的就是被cancel的通知,则移除
            mData?.let {
                // A cancel for a different id does nothing, and so does one arriving while no
                // banner is shown.
                if (it.getId() == id) {
                    removeContentView()
                }
            }
        }
    }

    /**
     * cancelAll
     */
    fun cancelAll() {
        handler.post { removeContentView() }
    }

    private fun show(showTime: Long) {
        showImmediately()
        // Clears the previous banner's timer so it cannot close this newer banner early, also when
        // this one has no timer.
        handler.removeCallbacks(runnable)
        if (isAutoClose(showTime)) {
            // Example: a duration of 1000 ms closes after 3000 ms, and one of 5000 ms stays 5000
            // ms.
            handler.postDelayed(runnable, amendTime(showTime))
        }
    }

    /**
     * One shared instance, so removeCallbacks in show can cancel the close timer posted for the
     * previous banner.
     */
    private val runnable: Runnable = Runnable { removeContentView() }

    /**
     * 展示
     */
    private fun showImmediately() {
        // An add error is only logged; mContentView and mData keep their values until the next
        // removeContentView clears them in its finally block.
        try {
            windowManager.addView(mContentView, getLayoutParams(windowManager, XhBaseApplication.mContext))
        } catch (e: Exception) {
            LogUtils.d("添加view错误：$e")
        }
    }

    /**
     * 布局对象
     */
    private fun getLayoutParams(windowManager: WindowManager, context: Context): WindowManager.LayoutParams {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        // A system alert window type lets the banner float above other apps' windows.
        val type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        // Not focusable and not touch-modal: key input and touches outside the banner go to the
        // windows beneath it.
        val layoutParams = WindowManager.LayoutParams(
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        // Display width minus twice the pixel size of 56 dp, plus 46 px; e.g. if 56 dp is 112 px
        // on a 1080 px display, 1080 − 224 + 46 = 902 px.
        layoutParams.width = point.x - DisplayUtil.dp2px(context, 56f) * 2 + 46
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.windowAnimations = R.style.windowAnimation
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        return layoutParams
    }

    /**
     * 移除view
     */
    private fun removeContentView() {
        // With no view there is nothing to detach, but mData is still cleared so it never outlives
        // the view.
        if (mContentView == null) {
            mData = null
            return
        }
        try {
            // Detaches before returning, so when called from notify the old window is gone before
            // the replacement is added.
            windowManager.removeViewImmediate(mContentView)
        } catch (e: Exception) {
            LogUtils.d("view已被移除")
        } finally {
            // Cleared even when removal throws, so the next setContent always inflates a new view.
            mContentView = null
            mData = null
        }
    }

    /**
     * 设置展示内容
     */
    private fun setContent(data: XhNotification) { //mContentView为null，则重新生成
        // notify always removes first, so this branch runs for every banner shown.
        if (null == mContentView) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.common_notification_banner, null)
        }
        // The listener forwards to the shared gestureDetector, whose callbacks read mData when the
        // gesture completes.
        mContentView!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(event)
                // Consuming every event sends the whole gesture to gestureDetector; otherwise later move and up
                // events would not reach it.
                return true
            }
        })
        mData = data
        val ivIcon = mContentView!!.findViewById<ImageView>(R.id.ivIcon)
        ivIcon.setImageBitmap(data.getSmallIconBitmap())
        val tvAppName = mContentView!!.findViewById<TextView>(R.id.tvAppName)
        tvAppName.text = data.getAppName()
        val tvTitle = mContentView!!.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = data.getTitle()
        val tvContent = mContentView!!.findViewById<TextView>(R.id.tvContent)
        tvContent.text = data.getContent()
    }

    /**
     * 修正最小显示时间
     */
    private fun amendTime(showTime: Long): Long {
        var time = showTime
        if (time < REVISE_TIME) {
            time = REVISE_TIME
        }
        return time
    }

    private fun isAutoClose(showTime: Long): Boolean {
        return showTime != Long.MAX_VALUE
    }

    /**
     * Passing handler makes the detector post its tap and long-press timing messages on the main
     * looper.
     */
    private val gestureDetector: GestureDetector = GestureDetector(
        context,
        object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent?): Boolean {
                // Returning false here does not end the gesture, because onTouch returns true and
                // keeps feeding events to the detector.
                return false
            }

            override fun onShowPress(e: MotionEvent?) {
            }

            /* 手指离开屏幕, 不管移动了沒有，只要有一根手指抬起就触发
     *
     * @param e 初始的按下
     */
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                // The banner closes after a tap unless the notification turns auto-cancel off.
                var autoCancel = true
                mData?.let {
                    LogUtils.i("Log[Lc] ", "banner通知被点击:mIntentType = " + it.getIntentType())
                    if (it.getIntent() != null) {
                        // Type 0 starts the intent as an activity in a new task and only logs
                        // launch errors; type 1 sends it as a broadcast; other types skip the
                        // intent but still follow auto-cancel.
                        when (it.getIntentType()) {
                            0 -> try {
                                it.getIntent()!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(it.getIntent())
                            } catch (exception: Exception) {
                                LogUtils.e("Log[Lc] ", "banner通知点击跳转出错" + exception.toString())
                            }
                            1 -> context.sendBroadcast(it.getIntent())
                            else -> {
                            }
                        }
                    }
                    autoCancel = it.isAutoCancel
                } ?: run {
                    autoCancel = true
                }
                if (autoCancel) removeContentView()
                return true
            }

            /**
             *
             * @param e1 第1个ACTION_DOWN MotionEvent
             * @param e2 最后一个ACTION_MOVE MotionEvent
             * @param velocityX X轴上的移动速度，像素/秒
             * @param velocityY Y轴上的移动速度，像素/秒
             * @return true，如果这个事件被消耗
             */
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                // Ongoing notifications ignore flings, so they cannot be swiped away.
                mData?.let { it ->
//                    常驻通知不允许用户滑动清除
                    if (it.isOngoing) return false
                }
                // Negative velocityY means an upward fling; downward, zero or purely sideways
                // flings leave the banner shown.
                if (velocityY < 0) {
                    removeContentView()
                }
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
            }

        },
        handler)

    /**
     * Every callback does nothing or returns false, so a subclass overrides only the callbacks it
     * needs.
     */
    open class OnGestureListenerAdapter : GestureDetector.OnGestureListener {
        override fun onDown(e: MotionEvent?): Boolean {
            return false
        }

        override fun onShowPress(e: MotionEvent?) {}
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent?) {}
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            return false
        }
    }
}
