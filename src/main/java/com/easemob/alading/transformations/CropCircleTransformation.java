/*
 * Center-crops the source to a square of its shorter side through CropTransformation.centerCrop,
 * then paints that square as a shader into a circle on a transparent bitmap taken from the pool or
 * newly created.
 */
package com.easemob.alading.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：居中裁成正方形后剪成圆形（头像）
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result is size x size whatever outWidth and outHeight are, e.g. a 300x200 source
        // gives 200x200.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = CropTransformation.centerCrop(pool, toTransform, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } else {
            // Pooled bitmaps are erased to transparent so that the corners outside the circle stay
            // empty.
            result.eraseColor(0);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // The intermediate square goes back to the pool or is recycled, except when centerCrop
        // returned the source itself.
        if (square != toTransform && !pool.put(square)) {
            square.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
