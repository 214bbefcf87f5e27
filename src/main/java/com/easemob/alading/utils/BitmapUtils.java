/*
 * Builds Bitmaps from files, raw resources, drawables and other bitmaps, mostly aimed at a
 * 1920x1080 result. Images that are larger are subsampled or scaled down. Smaller ones are drawn
 * centred on a copy of a background resource, which creatBitMapForRes itself brings to 1920x1080.
 * Intermediate bitmaps are freed through clearBitmap2, and decoding failures or out-of-memory
 * errors give null.
 */
package com.easemob.alading.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用来创建 bitmap 的工具类
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    public static Bitmap creatBitMapForPath(String path) {
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The second pass, on the same descriptor, decodes
            // the pixels.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

            float mWidth = options.outWidth;
            float thWidth = options.outHeight;

            int sampleSize = 1;
            if (thWidth == 1080 && mWidth == 1920) {
                sampleSize = 1;
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                return bitmap;
            } else {
                // Example: 1280x960 is wider than tall, so the sample is round(960 / 360) = 3,
                // giving about 427x320. 640x360 and smaller keep 1. BitmapFactory treats a sample
                // of 0, such as round(100 / 360) for 1000x100, as 1.
                if (thWidth > 360 || mWidth > 640) {
                    if (mWidth > thWidth) {
                        sampleSize = (Math.round(thWidth / 360));
                    } else {
                        sampleSize = (Math.round(mWidth / 640));
                    }
                }
                options.inJustDecodeBounds = false;

                options.inSampleSize = sampleSize;
                Bitmap bitmap_res = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

                Resources r = PublicApplication.context.getResources();
                //用以解决 分辨率达不到所需分辨率，生成黑边
                Bitmap bitback = creatBitMapForRes(r, R.drawable.gx_img_back);
                if (bitback != null && bitmap_res != null) {
                    Bitmap bitmap = bitback.copy(Bitmap.Config.RGB_565, true);
                    Canvas canvas = new Canvas(bitmap);
                    // Integer offsets centre the image. On a 1920x1080 background a 640x480 image
                    // lands at (960 - 320, 540 - 240) = (640, 300). A larger image gets negative
                    // offsets and is cropped.
                    canvas.drawBitmap(bitmap_res, bitmap.getWidth() / 2 - bitmap_res.getWidth() / 2, bitmap.getHeight() / 2 - bitmap_res.getHeight() / 2, null);
                    // Both sources are recycled once drawn, so only the new canvas bitmap stays in
                    // use.
                    clearBitmap2(bitmap_res);
                    clearBitmap2(bitback);
                    return bitmap;
                } else {
                    clearBitmap2(bitmap_res);
                    return null;
                }
            }
        } catch (OutOfMemoryError e) {
            e.getMessage();
            return null;
        } catch (FileNotFoundException e) {
            e.getMessage();
            return null;
        } catch (IOException e) {
            e.getMessage();
            return null;
        } finally {
            closeQuietly(fs);
        }
    }

    /**
     * Decodes the file at full size in RGB_565, with no sampling and no background.
     */
    public static Bitmap creatBitMapForPathNot(String path) {
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap_res = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
            return bitmap_res;
        } catch (OutOfMemoryError e) {
            e.getMessage();
            return null;
        } catch (FileNotFoundException e) {
            e.getMessage();
            return null;
        } catch (IOException e) {
            e.getMessage();
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            closeQuietly(fs);
        }
    }

    /**
     * 从资源读取图像，先按比例采样压缩，再缩放为 1920*1080 的 bitmap。
     *
     * @param r     资源
     * @param resId 图像资源 id
     */
    public static Bitmap creatBitMapForRes(Resources r, int resId) {
        InputStream is = null;
        try {
            is = r.openRawResource(resId);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            float mWidth = opts.outWidth;
            float thWidth = opts.outHeight;

            int sampleSize = 1;
            if (thWidth == 1080 && mWidth == 1920) {
                sampleSize = 1;
                opts.inSampleSize = sampleSize;
                opts.inJustDecodeBounds = false;
                is.reset();
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
                return bitmap;
            } else {
                // Same sampling rule as creatBitMapForPath. Example: 1280x720 is sampled by
                // round(720 / 360) = 2 to 640x360, then scaled by 3.0 on both axes to 1920x1080.
                // The aspect ratio is not kept.
                if (thWidth > 360 || mWidth > 640) {
                    if (mWidth > thWidth) {
                        sampleSize = (Math.round(thWidth / 360));
                    } else {
                        sampleSize = (Math.round(mWidth / 640));
                    }
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sampleSize;
                is.reset();
                Bitmap bitmap_res = BitmapFactory.decodeStream(is, null, opts);
                is.close();
                Matrix matrix = new Matrix();
                // Separate x and y factors stretch any decoded size to exactly 1920x1080.
                matrix.setScale(1920f / bitmap_res.getWidth(), 1080f / bitmap_res.getHeight());
                Bitmap newBM = Bitmap.createBitmap(bitmap_res, 0, 0, bitmap_res.getWidth(), bitmap_res.getHeight(), matrix, true);
                clearBitmap2(bitmap_res);
                return newBM;
            }
        } catch (OutOfMemoryError e) {
            e.getMessage();
            return null;
        } catch (IOException e) {
            Log.e("", e.getMessage());
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    public static void clearBitmap(Bitmap bitmap) {
    }

    /**
     * Close failures are swallowed, so the finally blocks never throw.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Skips null or already recycled bitmaps and then asks for garbage collection. The caller must
     * not draw the bitmap afterwards.
     */
    public static void clearBitmap2(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Decodes the resource at its own size with default options. Out of memory gives null.
     */
    public static Bitmap creatBitMapForResNot(Resources r, int bitmapId) {
        InputStream is = null;
        try {
            is = r.openRawResource(bitmapId);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.getMessage();
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    public static Bitmap creatBitMapForDrawble(Drawable coverDrawable) {

        // A drawable of any other type throws ClassCastException here.
        Bitmap coverBitmap = ((BitmapDrawable) coverDrawable).getBitmap();
        if (coverBitmap != null) {
            if (coverBitmap.getWidth() == 1920 && coverBitmap.getHeight() == 1080) {
                // Returns the drawable's own bitmap, not a copy.
                return coverBitmap;
            } else if (coverBitmap.getWidth() > 1920 && coverBitmap.getHeight() > 1080) {
                Matrix matrix = new Matrix();
                matrix.setScale(1920f / coverBitmap.getWidth(), 1080f / coverBitmap.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(coverBitmap, 0, 0, coverBitmap.getWidth(), coverBitmap.getHeight(), matrix, true);
                return bitmap;
            } else {
                Resources r = PublicApplication.context.getResources();
                //用以解决 分辨率达不到所需分辨率，生成黑边
                Bitmap bitback = creatBitMapForRes(r, R.drawable.gx_img_back);
                if (bitback != null && coverBitmap != null) {
                    Bitmap bitmap = bitback.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(coverBitmap, bitmap.getWidth() / 2 - coverBitmap.getWidth() / 2, bitmap.getHeight() / 2 - coverBitmap.getHeight() / 2, null);
                    // Only the background copy is recycled. coverBitmap stays owned by the
                    // drawable.
                    clearBitmap2(bitback);
                    return bitmap;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Same three cases as creatBitMapForDrawble, for a bitmap given directly. The input is never
     * recycled and may itself be returned.
     */
    public static Bitmap creatBitMapForBitmap(Bitmap coverBitmap) {
        if (coverBitmap != null) {
            if (coverBitmap.getWidth() == 1920 && coverBitmap.getHeight() == 1080) {
                return coverBitmap;
            } else if (coverBitmap.getWidth() > 1920 && coverBitmap.getHeight() > 1080) {
                Matrix matrix = new Matrix();
                matrix.setScale(1920f / coverBitmap.getWidth(), 1080f / coverBitmap.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(coverBitmap, 0, 0, coverBitmap.getWidth(), coverBitmap.getHeight(), matrix, true);
                return bitmap;
            } else {
                Resources r = PublicApplication.context.getResources();
                //用以解决 分辨率达不到所需分辨率，生成黑边
                Bitmap bitback = creatBitMapForRes(r, R.drawable.gx_img_back);
                if (bitback != null && coverBitmap != null) {
                    Bitmap bitmap = bitback.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(coverBitmap, bitmap.getWidth() / 2 - coverBitmap.getWidth() / 2, bitmap.getHeight() / 2 - coverBitmap.getHeight() / 2, null);
                    clearBitmap2(bitback);
                    return bitmap;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }
}
