/*
 * transform delegates to centerCrop, which scales the source to cover the target and draws it
 * centred onto a bitmap from obtain. Both helpers are package-visible so that
 * CropCircleTransformation can reuse them.
 */
package com.easemob.alading.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：按目标尺寸居中裁剪（等比放大铺满后裁去多余部分）
 */
public class CropTransformation extends BitmapTransformation {

    public CropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return centerCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Scales source to cover width x height and keeps the centre part.
     */
    static Bitmap centerCrop(BitmapPool pool, Bitmap source, int width, int height) {
        // An exact size match returns the source itself, so callers must check identity before
        // recycling the result.
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }
        // The larger ratio makes the image cover both sides, e.g. 400x300 into 200x200 gives scale
        // max(0.5, 0.667) = 0.667, so it is drawn 266.7x200 at left -33.3 and 33.3 px are cut from
        // each side.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        Bitmap result = obtain(pool, width, height, source);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * A bitmap of the given size from the pool, or a new one.
     */
    static Bitmap obtain(BitmapPool pool, int width, int height, Bitmap source) {
        // getConfig can return null for some bitmaps, so ARGB_8888 is used in that case.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        } else {
            // A pooled bitmap still holds its old pixels, so it is cleared to transparent first.
            result.eraseColor(0);
        }
        return result;
    }

    @Override
    public String getId() {
        return "CropTransformation()";
    }
}
