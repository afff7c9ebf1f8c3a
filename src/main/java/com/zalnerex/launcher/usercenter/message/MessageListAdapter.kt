/*
 * Binds a list of messages to rows showing title, body text, receive time and an unread marker,
 * and passes row clicks to an optional callback. Callers hand a fresh list to diffRefresh, which
 * sorts it newest first before it replaces the adapter's data.
 */
package com.zalnerex.launcher.usercenter.message

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.user.R
import com.zaze.utils.ZOnClickHelper

import java.text.SimpleDateFormat
import java.util.Date

class MessageListAdapter(context: Context, datas: Collection<MessageEntity>) : BaseRecyclerAdapter<MessageEntity, MessageListAdapter.MessageListHolder>(context, datas) {
    override fun getViewLayoutId(): Int  = R.layout.usercenter_item_message_list

    override fun createViewHolder(convertView: View): MessageListHolder = MessageListHolder(convertView)
    /**
     * One formatter per adapter: year/month/day plus 24-hour time, in the default locale and time
     * zone.
     */
    val format = SimpleDateFormat("yyyy/MM/dd HH:mm")
    override fun onBindView(holder: MessageListHolder, value: MessageEntity, position: Int) {
        holder.tvTitle.text = value.title
        // The red point is hidden only for READ; any other status value shows it.
        holder.ivRedPoint.visibility = if(value.readStatus == MessageEntity.Constant.READ_STATUS_READ) View.GONE else View.VISIBLE
        holder.tvDocument.text = value.document
        // receiveTime is treated as epoch milliseconds.
        holder.tvMessageTime.text = format.format(Date(value.receiveTime))
        ZOnClickHelper.setOnClickListener(holder.itemView, View.OnClickListener {
            // The listener is read at click time, so it may be set after binding; while it is
            // null, clicks do nothing.
            listener?.invoke(value)
        })
    }
    var listener: ((MessageEntity)->Unit)? = null

    fun diffRefresh(list: List<MessageEntity>?) {
        // newest messages first
        val sortedList = list?.sortedWith(Comparator { o1, o2 -> o2.receiveTime.compareTo(o1.receiveTime) }) ?: ArrayList()
        setDataList(sortedList)
    }

    class MessageListHolder(view: View) : RecyclerView.ViewHolder(view){

        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivRedPoint: ImageView = view.findViewById(R.id.ivRedPoint)
        val tvMessageTime: TextView = view.findViewById(R.id.tvMessageTime)
        val tvDocument: TextView = view.findViewById(R.id.tvDocument)
    }
}
