/*
 * Rotates with a Matrix through Bitmap.createBitmap, and includes the angle in getId so that each
 * angle is cached separately.
 */
package com.easemob.alading.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：按角度顺时针旋转图片
 */
public class RotateTransformation extends BitmapTransformation {
    private int degrees;

    public RotateTransformation(Context context, int degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Any multiple of 360, including 0 and negatives such as -360, returns the input
        // unchanged.
        if (degrees % 360 == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output takes the rotated bounds, e.g. 90 degrees turns 400x300 into 300x400, and
        // filter true smooths angles that are not right angles.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        return "RotateTransformation(degrees=" + degrees + ")";
    }
}
