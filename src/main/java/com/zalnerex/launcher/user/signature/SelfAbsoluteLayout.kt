package com.zalnerex.launcher.user.signature

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A handwriting box: records the strokes written on it and draws them. After each stroke the callback gets the
 * recognised characters, the strokes and the strokes as text ("x,y x,y;x,y ..."). No recogniser is in this build,
 * so the characters are always null and the strokes are the handwriting.
 */
class SelfAbsoluteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    /** Number of strokes written since the last reset. */
    var strokeCount = 0
        private set
    private val strokes = ArrayList<ArrayList<PointF>>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = 0xFF222222.toInt()
    }
    private var callBack: ((CharArray?, List<List<PointF>>, String) -> Unit)? = null
    private var startWritingCallBack: (() -> Unit)? = null

    init {
        setWillNotDraw(false)
    }

    fun setCallBack(callBack: (CharArray?, List<List<PointF>>, String) -> Unit) {
        this.callBack = callBack
    }

    fun setStartWritingCallBack(callBack: () -> Unit) {
        this.startWritingCallBack = callBack
    }

    /** Clears the handwriting. */
    fun resetRecognize() {
        strokes.clear()
        strokeCount = 0
        invalidate()
    }

    /** The strokes as text: points "x,y" separated by spaces, strokes by ";". */
    fun getStrokesText(): String = strokes.joinToString(";") { stroke ->
        stroke.joinToString(" ") { "${it.x.toInt()},${it.y.toInt()}" }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startWritingCallBack?.invoke()
                strokes.add(arrayListOf(PointF(event.x, event.y)))
            }
            MotionEvent.ACTION_MOVE -> strokes.lastOrNull()?.add(PointF(event.x, event.y))
            MotionEvent.ACTION_UP -> {
                strokes.lastOrNull()?.add(PointF(event.x, event.y))
                strokeCount = strokes.size
                callBack?.invoke(null, strokes, getStrokesText())
            }
            else -> return super.onTouchEvent(event)
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (stroke in strokes) {
            val path = Path()
            stroke.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y) }
            canvas.drawPath(path, paint)
        }
    }
}
