/*
 * Wraps Glide image loads into ImageViews behind one shared instance from peekInstance. Each
 * overload builds the same chain: a source, an optional 200 ms crossFade, an optional
 * transformation, an optional placeholder, source-only disk caching and an optional fixed size.
 * The overloads differ only in the load source (File, resource id, path or URL) and in the
 * lifecycle owner. Most overloads first check that the owning Activity is not destroyed or that
 * the Fragment is attached, then hand the request to Glide, which fills the view asynchronously.
 * Every load runs in a try block whose catch discards the exception, so a failed load leaves the
 * caller uninformed. ClearCache empties Glide's caches for the whole app.
 */
package com.easemob.alading.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.alading.PublicApplication;
import com.easemob.alading.transformations.CropCircleTransformation;
import com.easemob.alading.transformations.CropTransformation;
import com.easemob.alading.transformations.RoundedCornersTransformation;

import java.io.File;

public class GlideHelper {

    /**
     * Created on the first peekInstance call and kept afterwards; the class holds no other state,
     * so one instance serves every caller.
     */
    private static GlideHelper mGlide;

    /**
     * 返回GlideHelper的实例
     *
     * @return GlideHelper 的实例
     */
    public static GlideHelper peekInstance() {
        // Lazy creation on first use; because GlideHelper has no fields of its own, any instance
        // returned here behaves the same.
        if (mGlide == null) {
            mGlide = new GlideHelper();
        }
        return mGlide;
    }

    /**
     * Loads a local file at a fixed target size; wh must hold at least two entries. Example: wh =
     * {200, 150} makes Glide decode toward 200×150 instead of waiting for the view to be measured.
     * A null or short wh throws inside the try, and the load silently does not happen.
     */
    public void getFileBitmap(Activity activity, File file, int[] wh, ImageView view, int resurce) {
        try{
            // Glide.with throws for a destroyed Activity, so this check skips the load once the
            // screen is gone.
            if(!activity.isDestroyed()){
                // SOURCE keeps only the original bytes in the disk cache, so each size or
                // transformation is recomputed from that cached original; crossFade(200) fades
                // from the placeholder over 200 ms.
                Glide.with(activity).load(file)
                        .crossFade(200)
                        .placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(wh[0], wh[1])
                        .into(view);

            }
        }catch (Exception e){
            // The message is read and dropped; nothing is logged and the caller gets no signal
            // that the load failed.
            e.getMessage();
        }
    }

    /**
     * Same as the sized File overload but without override, so Glide sizes the image from the
     * ImageView once it is laid out.
     */
    public void getFileBitmap(Activity activity, File file, ImageView view, int resurce) {
        try{
            if(!activity.isDestroyed()){
                Glide.with(activity).load(file)
                        .crossFade(200)
                        .placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(view);

            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Loads a drawable resource id even though the parameter is named uri; resurce is the
     * placeholder shown until the load completes.
     */
    public void getIdBitmap(Activity activity, int uri, ImageView view, int resurce) {
        try{
            if(!activity.isDestroyed()){
                Glide.with(activity).load(uri)
                        .crossFade(200)
                        .placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(view);

            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Identical to getIdBitmap except that no crossFade is requested, so the image appears without
     * the 200 ms fade.
     */
    public void getBitmap(Activity activity, int uri, ImageView view, int resurce) {
        try{
            if(!activity.isDestroyed()){
                Glide.with(activity).load(uri)
                        .placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(view);

            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Takes a support-library Fragment; getActivity() returning null means the fragment is
     * detached, and in that case the load is skipped.
     */
    public void getGifBitmap(Fragment fragment, int uri, ImageView view, int resurce) {
        try{
            if(fragment.getActivity()!=null){
                Glide.with(fragment).load(uri)
                        .asGif()
                        .into(view);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Glide treats the String as a file path or URI, so this also works for remote addresses.
     */
    public void getFileBitmap(Activity activity, String path, ImageView view, int resurce) {
        try{
            if(!activity.isDestroyed()){
                Glide.with(activity).load(path).crossFade(200).placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Has no lifecycle guard; Glide.with(Context) binds the request to the Activity when context
     * is one, and to the application otherwise. When isround is true, RoundedCornersTransformation
     * is built with the arguments 10 and 0.
     */
    public void getFileBitmap(Context context, String path, ImageView view, int resurce, boolean isround) {
        try{
            if(isround){
                Glide.with(context).load(path).crossFade(200).bitmapTransform(new RoundedCornersTransformation(context, 10, 0)).placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
            }else{
                Glide.with(context).load(path).crossFade(200).placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * URL load at a fixed size. When isround is true, RoundedCornersTransformation is added with
     * the arguments 12 and 0; otherwise the chain matches the plain sized load.
     */
    public void getUrlBitmap(Activity activity, String url, int[] wh, ImageView view, int resurce, boolean isround) {
        try{
            if(!activity.isDestroyed()){
                if(isround){
                    // Setting bitmapTransform stops Glide from adding the crop or fit it would
                    // otherwise derive from the ImageView's scale type, so only this
                    // transformation shapes the bitmap.
                    Glide.with(activity)
                            .load(url)
                            .crossFade(200)
                            .bitmapTransform(new RoundedCornersTransformation(activity,12,0))
                            .placeholder(resurce)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                }else{
                    Glide.with(activity)
                            .load(url)
                            .crossFade(200)
                            .placeholder(resurce)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                }
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Applies CropCircleTransformation at the wh size, with the same placeholder, fade and caching
     * as the other URL loads.
     */
    public void getUrlBitmap2(Activity activity, String url, int[] wh, ImageView view, int resurce, boolean isround) {
        try{
            if(!activity.isDestroyed()){
                Glide.with(activity)
                        .load(url)
                        .crossFade(200)
                        .bitmapTransform(new CropCircleTransformation(activity))
                        .placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(wh[0], wh[1])
                        .into(view);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }



    /**
     * Context-based sized URL load with no lifecycle check; its rounded branch passes 8 and 0 to
     * RoundedCornersTransformation, not the 12 and 0 used by the Activity overload.
     */
    public void getUrlBitmap(Context context, String url, int[] wh, ImageView view, int resurce, boolean isround) {
        try{
            if(isround){
                Glide.with(context)
                        .load(url)
                        .crossFade(200)
                        .bitmapTransform(new RoundedCornersTransformation(context,8,0))
                        .placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(wh[0], wh[1])
                        .into(view);
            }else{
                Glide.with(context)
                        .load(url)
                        .crossFade(200)
                        .placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(wh[0], wh[1])
                        .into(view);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }


    /**
     * Applies CropTransformation at the wh size; a resurce of 0 means the load uses no
     * placeholder.
     */
    public void getUrlCropCircleBitmap(Activity activity, String url, int[] wh, ImageView view, int resurce) {
        try{
            if(!activity.isDestroyed()){
                // Resource id 0 is never a valid resource, so this branch omits placeholder()
                // rather than passing it.
                if(resurce==0){
                    Glide.with(activity)
                            .load(url)
                            .crossFade(200)
                            .bitmapTransform(new CropTransformation(activity))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                }else{
                    Glide.with(activity)
                            .load(url)
                            .crossFade(200)
                            .bitmapTransform(new CropTransformation(activity))
                            .placeholder(resurce)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                }
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Sized URL load with neither a placeholder nor a transformation.
     */
    public void getUrlBitmap(Activity activity, String url, int[] wh, ImageView view) {
        try{
            if(!activity.isDestroyed()){
                Glide.with(activity)
                        .load(url)
                        .crossFade(200)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(wh[0], wh[1])
                        .into(view);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Overload for the framework android.app.Fragment; a null getActivity() means the fragment is
     * not attached, so the load is skipped.
     */
    public void getFileBitmap(android.app.Fragment fragment, File file, int[] wh, ImageView view, int resurce) {
        try{
            if(fragment.getActivity()!=null){
                Glide.with(fragment).load(file).crossFade(200).placeholder(resurce)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).override(wh[0], wh[1]).into(view);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * A Fragment is not a Context, so the rounded transformation is given the application instance
     * from PublicApplication; Glide still ties the request to the fragment's lifecycle.
     */
    public void getUrlBitmap(android.app.Fragment fragment, String url, int[] wh, ImageView view, int resurce, boolean isround) {
        try{
            if(fragment.getActivity()!=null){
                if (isround) {
                    Glide.with(fragment)
                            .load(url)
                            .crossFade(200)
                            .bitmapTransform(new RoundedCornersTransformation(PublicApplication.getApplicationInstens(), 12, 0))
                            .placeholder(resurce)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                } else {
                    Glide.with(fragment)
                            .load(url)
                            .crossFade(200)
                            .placeholder(resurce)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                }
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Same as the previous Fragment overload, minus the placeholder.
     */
    public void getUrlBitmap(android.app.Fragment fragment, String url, int[] wh, ImageView view, boolean isround) {
        try{
            if(fragment.getActivity()!=null){
                if (isround) {
                    Glide.with(fragment)
                            .load(url)
                            .crossFade(200)
                            .bitmapTransform(new RoundedCornersTransformation(PublicApplication.getApplicationInstens(), 12, 0))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                } else {
                    Glide.with(fragment)
                            .load(url)
                            .crossFade(200)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                }
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Checks only that activity is non-null, not whether it is destroyed as the other Activity
     * overloads do; the rounded branch builds its transformation from the application context.
     */
    public void getUrlBitmap(Activity activity, String url, int[] wh, ImageView view, boolean isround) {
        try{
            if(activity!=null){
                if (isround) {
                    Glide.with(activity)
                            .load(url)
                            .crossFade(200)
                            .bitmapTransform(new RoundedCornersTransformation(PublicApplication.getApplicationInstens(), 12, 0))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                } else {
                    Glide.with(activity)
                            .load(url)
                            .crossFade(200)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(wh[0], wh[1])
                            .into(view);
                }
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Empties Glide's memory cache first, then its disk cache, for the whole application. Glide
     * clears memory on the main thread only and the disk off it, so call this on the main thread.
     */
    public void ClearCache(){
        Glide.get(PublicApplication.getApplicationInstens()).clearMemory();
        // A new thread is started on each call, and nothing waits for it, so the disk cache may
        // still be clearing when ClearCache returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(PublicApplication.getApplicationInstens()).clearDiskCache();
            }
        }).start();
    }
}
