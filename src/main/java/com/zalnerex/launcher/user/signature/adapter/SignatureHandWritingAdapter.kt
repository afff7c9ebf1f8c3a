/*
 * Binds a list of handwriting input rows. Each row holds a recognizing writing view, a rewrite
 * button and a selection background. Clicks and writing callbacks are attached once per holder in
 * createViewHolder and passed to the listener given to setListener, using the holder's current
 * adapter position. currentWritingIndex is shared state: starting to write in a row moves it there
 * and rebinds the old and new rows, so only the new row shows as selected. Recognized characters
 * are reported as exactly five characters.
 */
package com.zalnerex.launcher.user.signature.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.signature.SelfAbsoluteLayout

class SignatureHandWritingAdapter(context: Context, data: Collection<String>) :
    BaseRecyclerAdapter<String, SignatureHandWritingAdapter.SignatureHandWritingHolder>(context, data) {

    private var listener: SignatureHandWritingListener? = null  // 点击回调接口
    /**
     * Position of the row being written in. It starts at the first row, onBindView reads it to set
     * the selected background, and the rewrite callback compares against it.
     */
    internal var currentWritingIndex = 0   // 当前输入poi

    override fun getViewLayoutId() = R.layout.item_signature_handwriting

    override fun createViewHolder(convertView: View): SignatureHandWritingHolder {
        val holder = SignatureHandWritingHolder(convertView)
        holder.tvRewriting.setOnClickListener {
            holder.handWritingView.resetRecognize()
            // Rebinding re-reads strokeCount, so the rewrite button is hidden again once the row is
            // cleared.
            notifyItemChanged(holder.adapterPosition)
            // The second argument tells the listener whether the cleared row is the active one.
            listener?.onRewritingClick(holder.adapterPosition, holder.adapterPosition == currentWritingIndex)
        }
        holder.handWritingView.setCallBack { cs, strokes, result ->
            if (cs == null) {
                return@setCallBack
            }
            listener?.onHandWritingResult(formatResult(cs), holder.adapterPosition)
        }
        holder.handWritingView.setStartWritingCallBack {
            val oldIndex = currentWritingIndex
            currentWritingIndex = holder.adapterPosition
            // Both rows are rebound so the previous row loses its selected background. When
            // writing starts again in the same row, that row is simply rebound twice.
            notifyItemChanged(oldIndex)
            notifyItemChanged(currentWritingIndex)
            listener?.onStartWriting(oldIndex, currentWritingIndex)
        }
        return holder
    }

    override fun onBindView(holder: SignatureHandWritingHolder, value: String, position: Int) {
        holder.flSelectBackground.isSelected = currentWritingIndex == position
        // INVISIBLE keeps the button's layout space, so the row does not shift when the first
        // stroke makes it appear.
        holder.tvRewriting.visibility = if (holder.handWritingView.strokeCount == 0) View.INVISIBLE else View.VISIBLE
    }

    /** 给识别出来的结果进行格式化，变成长度为5的字符数组*/
    internal fun formatResult(result: CharArray): CharArray {
        // For example, seven recognized characters keep the first five, while "ab" becomes a, b
        // and three spaces.
        if (result.size >= 5) {
            return result.copyOfRange(0, 5)
        } else {
            val cs = CharArray(5)
            for (i in result.indices) {
                cs[i] = result[i]
            }
            // 后面补空格
            for (i in result.size until 5) {
                cs[i] = ' '
            }
            return cs
        }
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setListener(listener: SignatureHandWritingListener) { this.listener = listener }

    interface SignatureHandWritingListener {
        /** 结果回调*/
        fun onHandWritingResult(charArray: CharArray, index: Int)
        /** 重写点击回调*/
        fun onRewritingClick(index: Int, isSelected: Boolean)
        /** 开始输入回调, 带上上一个输入框和这一个输入框的在列表中位置下标*/
        fun onStartWriting(oldIndex: Int, currentIndex: Int)
    }

    /**
     * Looks up the three views once, when the holder is created, so binding does no view searches.
     */
    class SignatureHandWritingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val handWritingView: SelfAbsoluteLayout = itemView.findViewById(R.id.salHandwriting)
        /** 重写按钮*/
        val tvRewriting: TextView = itemView.findViewById(R.id.tvRewriting)
        /** 重写背景布局*/
        val flSelectBackground: LinearLayout = itemView.findViewById(R.id.flSelectBackground)
    }

}
