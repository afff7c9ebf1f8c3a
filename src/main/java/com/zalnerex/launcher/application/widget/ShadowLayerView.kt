/*
 * Draws a bitmap with a blurred, tinted shadow beneath it. onMeasure stores the bitmap target size
 * as the measured size minus the padding. setImageBitmap posts a rescale to that size and then
 * invalidates. onDraw paints the bitmap's alpha mask through the blur filter with a faint paint,
 * then draws the bitmap 7 px higher so the shadow shows below it.
 */
package com.zalnerex.launcher.application.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View

class ShadowLayerView : View {
    private val paint = Paint()
    /**
     * Split evenly, so both the shadow and the bitmap are drawn at x = 15.
     */
    private val padding = 30f
    private var bmpWidth: Int = 0
    private var bmpHeight: Int = 0
    private var bitmap: Bitmap? = null
    private val normalBlurMaskFilter = BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)

    constructor(context: Context?) : super(context) {
        // Each constructor repeats this setup. A software layer is needed because BlurMaskFilter
        // has no effect on hardware-accelerated canvases.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#0F486E")
        // Set after the colour, so it replaces the colour's full alpha with 33 out of 255, roughly
        // 13% opacity.
        paint.alpha = 33
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#0F486E")
        paint.alpha = 33

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#0F486E")
        paint.alpha = 33
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#0F486E")
        paint.alpha = 33
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a measured width of 200 px gives a bitmap width of 170 px.
        bmpWidth = MeasureSpec.getSize(widthMeasureSpec) - Math.ceil(padding.toDouble()).toInt()
        bmpHeight = MeasureSpec.getSize(heightMeasureSpec) - Math.ceil(padding.toDouble()).toInt()
    }

    fun setImageBitmap(bmp: Bitmap) {
        post {
            // 按照需要的大小 缩放原图
            bitmap = Bitmap.createScaledBitmap(bmp, Math.max(bmpWidth, 82), Math.max(bmpHeight, 82), true)
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val bmp = bitmap
        if (bmp != null) {
            paint.setMaskFilter(normalBlurMaskFilter);
            // The shadow is drawn at y = 12 and the bitmap at y = 5, so the blurred mask extends 7
            // px below the image.
            canvas?.drawBitmap(bmp.extractAlpha(), padding * 0.5f, 12f, this.paint);

            canvas?.drawBitmap(bmp, padding * 0.5f, 5f, null)
        }
    }


    /**
     * Builds a view-sized transparent bitmap and fills a rounded rectangle the size of the source.
     * The SRC_IN mode then keeps only the source pixels that fall inside that shape, which gives
     * the source rounded corners.
     */
    private fun getShadowBmp(source: Bitmap, radius: Float): Bitmap {
        val dstBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dstBmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isAntiAlias = true
        val src = Rect(0, 0, source.getWidth(), source.getHeight())
        val dst = RectF(src)

        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(dst, radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(source, src, src, paint)
        return dstBmp
    }
}
