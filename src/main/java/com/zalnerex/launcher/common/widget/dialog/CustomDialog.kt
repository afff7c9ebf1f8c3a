/*
 * Builds and shows a modal dialog from settings collected in the nested Builder. Its setters
 * record style, flags, texts and listeners, and build passes the builder to the constructor, which
 * copies those values and sets the content view. Unless a custom view is given, it inflates one of
 * two layouts and wires the buttons so each dismisses the dialog and then calls its listener. show
 * looks up the owning Activity through the context wrappers and skips showing when that Activity
 * is finishing.
 */
package com.zalnerex.launcher.common.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.support.annotation.StyleRes
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.zalnerex.launcher.common.R
import com.zalnerex.launcher.component.MyLog

/**
 * 自定义弹窗
 */
class CustomDialog constructor(context: Context, builder: Builder) {
    /**
     * Initialized at declaration, before the init block, so the click handlers built in createView
     * can capture it.
     */
    private val dialog = Dialog(context, builder.style)
    private val message: CharSequence?
    private val messageGravity: Int
    private val title: String?
    private val positive: String?
    private val positiveListener: PositiveListener?
    private val negative: String?
    private val negativeListener: NegativeListener?

    init {
        this.message = builder.message
        this.messageGravity = builder.messageGravity
        this.title = builder.title
        this.positive = builder.positive
        this.positiveListener = builder.positiveListener
        this.negative = builder.negative
        this.negativeListener = builder.negativeListener
        // createView reads the fields copied above, so those assignments must come first. A custom
        // view replaces the generated one entirely: title, message, button labels and listeners
        // are then never applied.
        dialog.setContentView(builder.custom ?: createView(context))
        dialog.setCancelable(builder.cancelable)
        // An overlay window can appear above other apps without an Activity window; API 26 (O) and
        // later require TYPE_APPLICATION_OVERLAY, so the older system alert type is used only
        // below that.
        if (builder.applicationOverlay) {
            dialog.window?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                } else {
                    setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                }
                setGravity(Gravity.CENTER)
            }
        }
    }

    private fun createView(context: Context): View {
        var view: View
        var messageTxt: TextView
        var sureBtn: Button
        var cancelBtn: Button? = null
        var tvTitle: TextView
        var titleSplitLine: View? = null
        // Any negative label, including the builder's default, selects the two-button layout;
        // otherwise cancelBtn and titleSplitLine stay null.
        if (negative != null) {
            view = View.inflate(context, R.layout.dialog_sure_cancle, null)
            messageTxt = view.findViewById(R.id.dialog_message)
            sureBtn = view.findViewById(R.id.dialog_sure_btn)
            cancelBtn = view.findViewById(R.id.dialog_cancel_btn)
            tvTitle = view.findViewById(R.id.dialog_title)
            titleSplitLine = view.findViewById(R.id.dialog_title_split_line)
        } else {
            view = View.inflate(context, R.layout.dialog_sure, null)
            messageTxt = view.findViewById(R.id.dialog_message)
            sureBtn = view.findViewById(R.id.dialog_sure_btn)
            tvTitle = view.findViewById(R.id.dialog_title)
        }
        // When no message is set, the text view keeps whatever its layout defines.
        if (message != null) {
            messageTxt.gravity = messageGravity
            messageTxt.text = message
        }
        if (negative != null) {
            cancelBtn?.text = negative
        }
        if (positive != null) {
            sureBtn.text = positive
        }
        // The title view becomes visible only when a title is set; the split line exists only in
        // the two-button layout, hence the safe call.
        if (title != null) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
            titleSplitLine?.visibility = View.VISIBLE
        }
        // The isShowing check avoids dismissing twice; the listener runs after dismissal, and a
        // button with no listener only closes the dialog.
        sureBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (positiveListener != null) {
                    positiveListener.onPositive()
                }
            }
        })
        cancelBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (negativeListener != null) {
                    negativeListener.onNegative()
                }
            }
        })
        return view
    }

    fun show() {
        var context: Context = dialog.context
        // Dialog may wrap the given context, for example in a theme wrapper, so layers are peeled
        // until an Activity or a non-wrapper is reached; a null base context ends the loop.
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext ?: break
        }
        // With no Activity found, such as an application context used for an overlay, the dialog
        // is shown without this check.
        if (context is Activity) {
            if (context.isFinishing) {
                MyLog.w("Error[Lc] ", "Activity isFinishing return it!")
                return
            }
        }
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * 自定义弹窗Builder
     */
    class Builder {
        /**
         * By default the dialog is transparent-styled, cannot be cancelled by back or outside
         * taps, and centers its message.
         */
        @StyleRes
        internal var style = R.style.TransparentDialog
        internal var cancelable: Boolean = false
        internal var applicationOverlay: Boolean = false
        internal var message: CharSequence? = null
        internal var messageGravity = Gravity.CENTER
        internal var title: String? = null
        internal var positive: String? = null
        internal var positiveListener: PositiveListener? = null
        internal var negative: String? = null
        internal var negativeListener: NegativeListener? = null
        internal var custom: View? = null

        fun style(@StyleRes style: Int): Builder {
            this.style = style
            return this
        }

        fun cancelable(cancelable: Boolean = true): Builder {
            this.cancelable = cancelable
            return this
        }

        fun applicationOverlay(applicationOverlay: Boolean = true): Builder {
            this.applicationOverlay = applicationOverlay
            return this
        }

        /**
         * Omitting the gravity resets it to center even if an earlier call set another value.
         */
        fun message(message: CharSequence, messageGravity : Int = Gravity.CENTER): Builder {
            this.message = message
            this.messageGravity = messageGravity
            return this
        }

        /**
         * Because the listener parameter defaults to null, calling positive("OK") without it
         * clears a listener set earlier through positiveListener; the same holds for negative.
         */
        fun positive(positive: String = "确定", positiveListener: PositiveListener? = null): Builder {
            this.positive = positive
            return positiveListener(positiveListener)
        }

        fun positiveListener(positiveListener: PositiveListener? = null): Builder {
            this.positiveListener = positiveListener
            return this
        }

        fun negative(negative: String = "取消", negativeListener: NegativeListener? = null): Builder {
            this.negative = negative
            return negativeListener(negativeListener)
        }

        fun negativeListener(negativeListener: NegativeListener? = null): Builder {
            this.negativeListener = negativeListener
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun custom(custom: View): Builder {
            this.custom = custom
            return this
        }

        fun build(context: Context): CustomDialog {
            return CustomDialog(context, this)
        }
    }

    /**
     * As a fun interface it accepts a Kotlin lambda, while NegativeListener needs an object
     * expression.
     */
    fun interface PositiveListener {
        fun onPositive()
    }

    interface NegativeListener {
        fun onNegative()
    }
}
