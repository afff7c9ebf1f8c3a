/*
 * Decodes images for Glide at a reduced size by scaling with a matrix rather than letting
 * BitmapFactory subsample. decode reads the EXIF orientation and the bounds under a stream mark,
 * asks the subclass strategy for a sample size, rounds it down to a power of two, decodes, then
 * rotates per EXIF. Sources of a million pixels or more are read in horizontal strips through
 * BitmapRegionDecoder and drawn scaled onto one output bitmap; smaller ones are decoded whole and
 * scaled afterwards. Options objects and bitmaps are reused through a static queue and the
 * BitmapPool.
 */
package com.zalnerex.launcher.common.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.ByteArrayPool;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;
import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Queue;
import java.util.Set;

/* Downsampler, 不通过inSampleSize缩小图片, 而是用矩阵缩放;
 * 大图按区域分块解码后绘制到缩小后的图片上. */
public abstract class SamplingDownsampler extends Downsampler {
    private static final String TAG = "Downsampler";
    // 5MB
    private static final int MARK_POSITION = 5 * 1024 * 1024;

    /**
     * Before KitKat, bitmap reuse is attempted only for sources whose header type is in this set;
     * see shouldUsePool.
     */
    private static final Set<ImageHeaderParser.ImageType> TYPES_THAT_USE_POOL = EnumSet.of(
            ImageHeaderParser.ImageType.JPEG, ImageHeaderParser.ImageType.PNG_A, ImageHeaderParser.ImageType.PNG);
    /**
     * Shared store of BitmapFactory.Options: getDefaultOptions takes one and releaseOptions resets
     * and returns it, both synchronized on this queue.
     */
    private static final Queue<BitmapFactory.Options> OPTIONS_QUEUE = Util.createQueue(0);

    /**
     * @param sourceWidth     The width of the unrotated source in pixels.
     * @param sourceHeight    The height of the unrotated source in pixels.
     * @param requestedWidth  The requested width in pixels for the source after rotation.
     * @param requestedHeight The requested height in pixels for the source after rotation.
     * @return The sample size used to scale down the image.
     */
    @Override
    protected abstract int getSampleSize(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight);

    @Override
    public Bitmap decode(InputStream is, BitmapPool pool, int requestedWidth, int requestedHeight,
                         DecodeFormat decodeFormat) {
        // Two borrowed byte arrays: one becomes inTempStorage for decoding, the other backs the
        // buffered stream; both go back to the pool in the finally block.
        final ByteArrayPool byteArrayPool = ByteArrayPool.get();
        final byte[] bytesForOptions = byteArrayPool.getBytes();
        final byte[] bytesForStream = byteArrayPool.getBytes();

        final BitmapFactory.Options options = getDefaultOptions();
        // Stream layering: the buffered stream makes mark/reset possible, exceptionStream records
        // IO errors for the check after decoding, and invalidatingStream is what the bounds pass
        // and the decode read.
        final RecyclableBufferedInputStream bufferedStream = new RecyclableBufferedInputStream(is, bytesForStream);
        final ExceptionCatchingInputStream exceptionStream = ExceptionCatchingInputStream.obtain(bufferedStream);
        final MarkEnforcingInputStream invalidatingStream = new MarkEnforcingInputStream(exceptionStream);
        try {
            // Mark with the 5MB limit so the header read for orientation can be rewound; a failed
            // reset is only logged.
            exceptionStream.mark(MARK_POSITION);
            int orientation = 0;
            try {
                // A header that cannot be parsed leaves orientation at 0, which maps to no
                // rotation below.
                orientation = new ImageHeaderParser(exceptionStream).getOrientation();
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Cannot determine the image orientation from header", e);
                }
            } finally {
                try {
                    exceptionStream.reset();
                } catch (IOException e) {
                    if (Log.isLoggable(TAG, Log.WARN)) {
                        Log.w(TAG, "Cannot reset the input stream", e);
                    }
                }
            }

            options.inTempStorage = bytesForOptions;

            // Bounds-only pass; it rewinds the stream afterwards so decodeStream reads from the
            // start.
            final int[] sourceDimensions = getDimensions(invalidatingStream, bufferedStream, options);
            final int sourceWidth = sourceDimensions[0];
            final int sourceHeight = sourceDimensions[1];
            final int degreesToRotate = TransformationUtils.getExifOrientationDegrees(orientation);

            // Rotation and the Integer.MIN_VALUE original-size request are resolved inside
            // getRoundedSampleSize.
            final int sampleSize = getRoundedSampleSize(degreesToRotate, sourceWidth, sourceHeight, requestedWidth,
                    requestedHeight);

            final Bitmap downsampled =
                    decodeStream(invalidatingStream, sourceWidth, sourceHeight, sampleSize, options, decodeFormat,
                            pool);

            // An IO error recorded by exceptionStream during any earlier read surfaces here as an
            // unchecked exception, after decoding has been attempted.
            final IOException streamException = exceptionStream.getException();
            if (streamException != null) {
                throw new RuntimeException(streamException);
            }

            Bitmap rotated = null;
            if (downsampled != null) {
                rotated = TransformationUtils.rotateImageExif(downsampled, pool, orientation);

                // rotateImageExif may return the same bitmap; only when it made a new one is the
                // unrotated bitmap handed back to the pool, or recycled if the pool refuses it.
                if (!downsampled.equals(rotated) && !pool.put(downsampled)) {
                    downsampled.recycle();
                }
            }

            // Null when decoding produced no bitmap.
            return rotated;
        } finally {
            // Runs on success and on exception, returning both byte arrays, the stream wrapper and
            // the options object for reuse.
            byteArrayPool.releaseBytes(bytesForOptions);
            byteArrayPool.releaseBytes(bytesForStream);
            exceptionStream.release();
            releaseOptions(options);
        }
    }

    private int getRoundedSampleSize(int degreesToRotate, int sourceWidth, int sourceHeight, int requestedWidth,
                                     int requestedHeight) {
        final int sampleSize;
        // Integer.MIN_VALUE means the original size was requested, so the source size is used.
        final int targetHeight = requestedHeight == Integer.MIN_VALUE ? sourceHeight : requestedHeight;
        final int targetWidth = requestedWidth == Integer.MIN_VALUE ? sourceWidth : requestedWidth;
        if (degreesToRotate == 90 || degreesToRotate == 270) {
            // If we're rotating the image +-90 degrees, we need to downsample accordingly so the image
            // width is decreased to near our target's height and the image height is decreased to near
            // our target width.
            sampleSize = getSampleSize(sourceHeight, sourceWidth, targetWidth, targetHeight);
        } else {
            sampleSize = getSampleSize(sourceWidth, sourceHeight, targetWidth, targetHeight);
        }

        // A strategy result of 6 becomes 4 and 3 becomes 2; 0, as NONE returns, becomes 1 through
        // the max below.
        final int powerOfTwoSampleSize = sampleSize == 0 ? 0 : Integer.highestOneBit(sampleSize);
        // The sample size is rounded down to a power of two.
        return Math.max(1, powerOfTwoSampleSize);
    }

    /**
     * Tells whether a pooled bitmap may be offered as inBitmap; the 1024-byte mark covers the
     * header read, reset rewinds for decoding, and an unreadable header gives false.
     */
    private static boolean shouldUsePool(InputStream is) {
        // On KitKat+, any bitmap (either jpeg or png) can be used for in bitmap reuse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // Before KitKat, only the image types in TYPES_THAT_USE_POOL are decoded into a reused Bitmap.
        is.mark(1024);
        try {
            ImageHeaderParser.ImageType type = new ImageHeaderParser(is).getType();
            return TYPES_THAT_USE_POOL.contains(type);
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Cannot determine the image type from header", e);
            }
            return false;
        } finally {
            try {
                is.reset();
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Cannot reset the input stream", e);
                }
            }
        }
    }

    /**
     * On other formats RGB_565 is chosen unless the header reports alpha, and a failed header read
     * counts as no alpha; e.g. an opaque JPEG under PREFER_RGB_565 gets RGB_565, a PNG with alpha
     * gets ARGB_8888.
     */
    private static Bitmap.Config getConfig(InputStream is, DecodeFormat format) {
        // ARGB_8888 is always used when requested and on API 16.
        if (format == DecodeFormat.ALWAYS_ARGB_8888 || format == DecodeFormat.PREFER_ARGB_8888
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            return Bitmap.Config.ARGB_8888;
        }

        boolean hasAlpha = false;

        is.mark(1024);
        try {
            hasAlpha = new ImageHeaderParser(is).hasAlpha();
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Cannot determine whether the image has alpha or not from header" + " for format "
                        + format, e);
            }
        } finally {
            try {
                is.reset();
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Cannot reset the input stream", e);
                }
            }
        }

        return hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    }

    /**
     * Fills outWidth and outHeight without allocating pixels, then clears inJustDecodeBounds so
     * the same options object can be used for the real decode.
     */
    @Override
    public int[] getDimensions(MarkEnforcingInputStream is, RecyclableBufferedInputStream bufferedStream,
                               BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        measureBitmapStream(is, options);
        options.inJustDecodeBounds = false;
        return new int[] { options.outWidth, options.outHeight };
    }

    private static void measureBitmapStream(MarkEnforcingInputStream is, BitmapFactory.Options options) {
        // The 5MB mark must cover every byte BitmapFactory reads for the bounds, so reset can
        // return to the start; a failed reset is only logged.
        is.mark(MARK_POSITION);
        // inJustDecodeBounds is true, so this will not allocate memory and force the source stream to
        // expand.
        BitmapFactory.decodeStream(is, null, options);
        try {
            is.reset();
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG,
                        "Exception loading inDecodeBounds=" + options.inJustDecodeBounds + " sample="
                                + options.inSampleSize, e);
            }
        }
    }

    private Bitmap decodeStream(InputStream is, int sourceWidth, int sourceHeight, int sampleSize,
            BitmapFactory.Options options, DecodeFormat format, BitmapPool pool) {
        // The config is chosen first, with its own mark and reset, so the stream is back at the
        // start for decoding.
        options.inPreferredConfig = getConfig(is, format);

        Matrix matrix = new Matrix();

        // e.g. sampleSize 4 gives a scale of 0.25 on both axes, used by the strip canvas and by
        // the post-decode scaling alike.
        float scale = 1 / (float) sampleSize;
        matrix.setScale(scale, scale);

        Bitmap result = null;
        // Strip path only for sources of at least 1,000,000 pixels that need shrinking; e.g.
        // 4000x3000 at sampleSize 4 takes it, while the same image at sampleSize 1 is decoded
        // whole at full size.
        if (sourceWidth * sourceHeight >= 1000 * 1000 && sampleSize != 1) {
            try {
                // Large image: decode in horizontal strips and draw each one scaled down onto the output
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
                int rowsPerMillionPixels = 1000 * 1000 / sourceWidth;
                // Strip height is the number of rows that fit in about a million pixels, rounded
                // down to a multiple of sampleSize so each strip starts on a whole output row; for
                // width 4000 and sampleSize 4, 250 rows become 248.
                int stripRows = rowsPerMillionPixels - (rowsPerMillionPixels % sampleSize);
                // Strip count: 3000 / 248 rounded up = 13. The last strip covers rows 2976 to 3000.
                int stripCount = (sourceHeight + stripRows - 1) / stripRows;

                // Integer division drops a partial row or column: 4000x3000 at sampleSize 4 gives
                // a 1000x750 output.
                int dHeight = sourceHeight / sampleSize;
                int dWidth = sourceWidth / sampleSize;

                // A pooled bitmap of exactly this size and config is reused when available;
                // otherwise a new one is allocated.
                Bitmap outBitmap = pool.get(dWidth, dHeight, options.inPreferredConfig);
                if (outBitmap == null) {
                    outBitmap = Bitmap.createBitmap(dWidth, dHeight, options.inPreferredConfig);
                }

                Canvas canvas = new Canvas(outBitmap);
                // With the scale concatenated, each strip is drawn in source coordinates and the
                // canvas shrinks it; bitmap filtering smooths the downscale.
                canvas.concat(matrix);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setFilterBitmap(true);
                Rect rect = new Rect();
                Rect stripSrc = new Rect();
                RectF stripDst = new RectF();
                for (int i = 0; i < stripCount; i++) {
                    int stripTop = i * stripRows;
                    // The last strip is clamped to sourceHeight, so it may be shorter than
                    // stripRows.
                    int stripBottom = stripTop + stripRows > sourceHeight ? sourceHeight : stripTop + stripRows;
                    rect.set(0, stripTop, sourceWidth, stripBottom);
                    // A dirty pooled bitmap sized for this strip is offered as inBitmap; the strip
                    // put back into the pool at the end of the previous pass can be handed out
                    // again here.
                    setInBitmap(options, pool.getDirty(sourceWidth, stripBottom - stripTop, options.inPreferredConfig));
                    Bitmap bitmap = decoder.decodeRegion(rect, options);
                    // The source rectangle is the whole decoded strip and the destination is its
                    // place in the source image, which the matrix maps to output rows from
                    // stripTop / sampleSize onward.
                    stripSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    stripDst.set(0, stripTop, sourceWidth, stripBottom);
                    canvas.drawBitmap(bitmap, stripSrc, stripDst, paint);
                    pool.put(bitmap);
                }
                // Releases the region decoder and detaches the canvas once all strips are drawn;
                // outBitmap itself becomes the result.
                decoder.recycle();
                canvas.setBitmap(null);

                result = outBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                if (shouldUsePool(is)) {
                    setInBitmap(options, pool.get(sourceWidth, sourceHeight, options.inPreferredConfig));
                }
                result = BitmapFactory.decodeStream(is, null, options);
            }
        } else {
            // Decodes at full size, since inSampleSize is never changed from 1, and scales
            // afterwards if needed.
            if (shouldUsePool(is)) {
                setInBitmap(options, pool.get(sourceWidth, sourceHeight, options.inPreferredConfig));
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

            // Scaling happens only when sampleSize is above 1 and the source has at least 125,000
            // pixels (width*height*8 >= 1,000,000); e.g. 400x300 = 120,000 pixels is returned
            // unscaled whatever the sample size.
            if (sampleSize != 1 && sourceWidth * sourceHeight * 8 >= 1000 * 1000) {
                // createBitmap with the matrix and filtering produces the reduced copy; the
                // full-size decode then goes back to the pool or is recycled.
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (!pool.put(bitmap)) {
                    bitmap.recycle();
                }
                result = scaled;
            } else {
                result = bitmap;
            }
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setInBitmap(BitmapFactory.Options options, Bitmap recycled) {
        // inBitmap exists from API 11, so on older releases the offered bitmap is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inBitmap = recycled;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static synchronized BitmapFactory.Options getDefaultOptions() {
        BitmapFactory.Options decodeBitmapOptions;
        synchronized (OPTIONS_QUEUE) {
            decodeBitmapOptions = OPTIONS_QUEUE.poll();
        }
        // A fresh Options object is created only when the queue is empty; queued ones were already
        // reset by releaseOptions.
        if (decodeBitmapOptions == null) {
            decodeBitmapOptions = new BitmapFactory.Options();
            resetOptions(decodeBitmapOptions);
        }

        return decodeBitmapOptions;
    }

    private static void releaseOptions(BitmapFactory.Options decodeBitmapOptions) {
        // Reset before queuing, so a later decode never inherits inBitmap, inTempStorage or bounds
        // from this one.
        resetOptions(decodeBitmapOptions);
        synchronized (OPTIONS_QUEUE) {
            OPTIONS_QUEUE.offer(decodeBitmapOptions);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void resetOptions(BitmapFactory.Options decodeBitmapOptions) {
        // Restores the state decode expects: no temp storage, sample size 1, no preferred config,
        // bounds mode off and zero out-dimensions.
        decodeBitmapOptions.inTempStorage = null;
        decodeBitmapOptions.inDither = false;
        decodeBitmapOptions.inScaled = false;
        decodeBitmapOptions.inSampleSize = 1;
        decodeBitmapOptions.inPreferredConfig = null;
        decodeBitmapOptions.inJustDecodeBounds = false;
        decodeBitmapOptions.outWidth = 0;
        decodeBitmapOptions.outHeight = 0;

        decodeBitmapOptions.outMimeType = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decodeBitmapOptions.inBitmap = null;
            // Decoded bitmaps come out mutable, as required for them to be reused as inBitmap
            // later.
            decodeBitmapOptions.inMutable = true;
        }
    }

    /**
     * Largest shrink that keeps both sides at or above the target: 4000x3000 toward 1000x1000
     * gives min(3, 4) = 3, which getRoundedSampleSize turns into 2 for a 2000x1500 result.
     */
    public static final Downsampler AT_LEAST = new SamplingDownsampler() {
        @Override
        protected int getSampleSize(int inWidth, int inHeight, int width, int height) {
            return Math.min(inHeight / height, inWidth / width);
        }

        @Override
        public String getId() {
            return "AT_LEAST.com.bumptech.glide.load.data.bitmap";
        }
    };
    /**
     * Smallest power-of-two shrink that brings both sides to or below the target: 4000x3000 toward
     * 900x900 gives ceil(4.44) = 5, highestOneBit 4 is below 5, so it shifts to 8 for a 500x375
     * result.
     */
    public static final Downsampler AT_MOST = new SamplingDownsampler() {
        @Override
        protected int getSampleSize(int inWidth, int inHeight, int width, int height) {
            int maxIntegerFactor = (int) Math.ceil(Math.max(inHeight / (float) height, inWidth / (float) width));
            int lesserOrEqualSampleSize = Math.max(1, Integer.highestOneBit(maxIntegerFactor));

            // Round up to the next power of two.
            return lesserOrEqualSampleSize << (lesserOrEqualSampleSize >= maxIntegerFactor ? 0 : 1);
        }

        @Override
        public String getId() {
            return "AT_MOST.com.bumptech.glide.load.data.bitmap";
        }
    };

    /**
     * Returns 0, which getRoundedSampleSize turns into 1, so images are decoded at source size
     * with no scaling step.
     */
    public static final Downsampler NONE = new SamplingDownsampler() {
        @Override
        protected int getSampleSize(int inWidth, int inHeight, int outWidth, int outHeight) {
            return 0;
        }

        @Override
        public String getId() {
            return "NONE.com.bumptech.glide.load.data.bitmap";
        }
    };
}
