/*
 * Shows a blackboard image in one of two display modes and keeps a writing overlay aligned with
 * it. In the no-scroll mode the whole bitmap, optionally rotated, is set on the ImageView. In the
 * scroll mode the rotated bitmap is turned into bytes on an io thread and loaded into a
 * BitmapRegionDecoder, and only the part of the image under rect, one view size wide and high, is
 * decoded and shown. Drags from the GestureDetector move rect along one axis per gesture, and each
 * move is reported to RoomMainActivity as a JSON message. After every bitmap change the shown size
 * and top-left offset are pushed to the activity's blackboard writing fragment.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.image.select.ScreenUtils;
import com.easemob.alading.utils.SubImageBitmapUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * 说明： 应用于黑板 仅显示 以及 滑动 前提是进入房间后 才有可能进行滑动。 所以 方法等尽量少一些 大部分进入房间后就调整好
 * 限定 图片缩放模式 为 FIT_CENTER
 */
public class SubImageView extends ImageView implements GestureDetector.OnGestureListener {

    /**
     * Region decoder over the rotated image bytes in scroll mode; it is recycled before being
     * replaced and in onDestory, and resetImage decodes nothing once it is recycled.
     */
    private BitmapRegionDecoder mDecoder;

    /**
     * Size of the region cut from the image in scroll mode; onFinishInflate sets it to two thirds
     * of the screen and SetScaling overwrites it.
     */
    private int mViewWidth, mViewHeight;
    /**
     * Size of the on-screen area the image is fitted into; the displayed image size and its centre
     * for the writing overlay are derived from it.
     */
    private int myViewRealityWidth, myViewRealityHeight;
    /**
     * The sharing user's view size from SetScaling; bitmapModelChang and isAllowModelChang compare
     * the source bitmap against it.
     */
    private int mShareUserViewWidth, mShareUserViewHeight;

    /**
     * Visible region in image pixel coordinates; its left and top are read by rectL and rectT and
     * sent with every move.
     */
    private Rect rect = new Rect();
    /**
     * Bounds of the rotated image read by initImage; both being zero means no image is loaded, and
     * setDisplayRect then stores the rect without clamping.
     */
    private int imageWidth, imageHeight;
    /**
     * Options built by initImage and reused for every decodeRegion call, with RGB_565 as the
     * preferred config.
     */
    private BitmapFactory.Options options;
    // 手势监听
    private GestureDetector mGes;
    private Context con;
    /**
     * Raw screen coordinates of the previous touch point, so move works with deltas; set in onDown
     * and after each move.
     */
    private int lastX, lastY;
    /**
     * Top-left of the shown image inside the view area, computed in resetBlackboardszie.
     */
    private int[] imageStartCoordinate;
    private int[] mImgDisplaySize;
    private int[] mLocationScreen = new int[2];
    private String TAG = "SubImageView";
    /**
     * Gates whether touches are consumed; it can only become true through setScrollPermission when
     * checkUserIdentity passes.
     */
    private boolean hasPermissionScroll = false;
    /**
     * Unrotated source bitmap; every rotation is applied to a new copy, so this stays the base for
     * later rotations and mode changes.
     */
    private Bitmap mOriginalBitmap;
    private int mRotate = 0;
    /**
     * Path or key of mOriginalBitmap, empty when none is held; async results are compared against
     * it to drop stale ones.
     */
    private String mFileOriginalPath = "";
    /**
     * Holds pending background conversions so onDestory can cancel them before they reach the main
     * thread.
     */
    private CompositeDisposable mComposite = new CompositeDisposable();
    private final int DISPLAYMODEL_NO_SCROLL = 0;// 显示模式 不可滑动
    private final int DISPLAYMODEL_SCROLLING = 1;// 显示模式 可滑动
    private int mDisplayModel = DISPLAYMODEL_NO_SCROLL;// 显示模式 默认值 不可滑动
    /**
     * When false, resetShowImage does not decode the region again.
     */
    private boolean isResetImage = true;// 是否刷新显示区域

    public void setResetImage(boolean isResetImage) {
        this.isResetImage = isResetImage;
    }

    public int getmDisplayModel() {
        return mDisplayModel;
    }

    public int rectL() {
        return this.rect.left;
    }

    public int rectT() {
        return this.rect.top;
    }

    public int viewWidth() {
        return myViewRealityWidth;
    }

    public int viewHeight() {
        return myViewRealityHeight;
    }

    public int getmShareUserViewWidth() {
        return mShareUserViewWidth;
    }

    public int getmShareUserViewHeight() {
        return mShareUserViewHeight;
    }

    /**
     * Full reset that also returns to the no-scroll mode.
     */
    public void onDestory(boolean isAllReest) {
        onDestory(isAllReest, true);
    }

    /**
     * Cancels pending conversions, forgets the source bitmap, zeroes the image size and rect, and
     * recycles the decoder. isAllReest also zeroes the view sizes, which stay zero until
     * onFinishInflate, SetScaling or setViewSize sets them again; isResetModel returns to the
     * no-scroll mode and revokes scrolling.
     */
    public void onDestory(boolean isAllReest, boolean isResetModel) {
        mComposite.clear();
        clear();
        if (isResetModel) {
            mDisplayModel = DISPLAYMODEL_NO_SCROLL;
            setScrollPermission(false);
        }
        imageWidth = 0;
        imageHeight = 0;
        this.rect.bottom = 0;
        this.rect.left = 0;
        this.rect.right = 0;
        this.rect.top = 0;
        isResetImage = true;
        if (isAllReest) {
            this.mViewWidth = 0;
            this.mViewHeight = 0;
            this.myViewRealityWidth = 0;
            this.myViewRealityHeight = 0;
        }
        this.mShareUserViewWidth = 0;
        this.mShareUserViewHeight = 0;
        lastX = 0;
        lastY = 0;
        mRotate = 0;
        if (mDecoder != null && (!mDecoder.isRecycled())) {
            mDecoder.recycle();
        }
    }

    /**
     * True in the no-scroll mode.
     */
    public boolean ShowModel() {
        return mDisplayModel == DISPLAYMODEL_NO_SCROLL ? true : false;
    }

    /**
     * A request to enable scrolling is honoured only when this device's user is the current
     * sharer; in every other case scrolling is turned off.
     */
    public void setScrollPermission(boolean isCanMove) {
        if (checkUserIdentity()) {
            this.hasPermissionScroll = isCanMove;
        } else {
            this.hasPermissionScroll = false;
        }
    }

    /**
     * True only if the context is RoomMainActivity, its static statusCallback exists and the
     * current share user id equals the activity's userId.
     */
    private boolean checkUserIdentity() {
        if (con instanceof RoomMainActivity) {
            if (RoomMainActivity.statusCallback != null) {
                if (RoomMainActivity.statusCallback.getCurrShareUserId().equals(((RoomMainActivity) con).userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each constructor calls this, because onTouchEvent passes every event to mGes.
     */
    public void init() {
        mGes = new GestureDetector(con, this);
    }

    public SubImageView(Context context) {
        super(context);
        this.con = context;
        this.init();
    }

    public SubImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.con = context;
        this.init();
    }

    public SubImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.con = context;
        this.init();
    }

    /**
     * Loads the file in the way the current mode needs.
     */
    public void setImageDisplay(String imagePath, int rotate) {
        if (mDisplayModel == DISPLAYMODEL_NO_SCROLL) {
            setBitmapOriginal(imagePath, rotate);
        } else if (mDisplayModel == DISPLAYMODEL_SCROLLING) {
            setBitmap(imagePath, rotate);
        } else {
            Toast.makeText(con, "未能确认显示模式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Allowed when no source is held or the source exceeds the sharer's view on either axis; for
     * example 1200x800 against 1000x900 allows it, 800x600 does not.
     */
    public boolean isAllowModelChang() {
        return mOriginalBitmap == null || mOriginalBitmap.getHeight() > mShareUserViewHeight || mOriginalBitmap.getWidth() > mShareUserViewWidth;
    }

    public void bitmapModelChang(int model) {
        bitmapModelChang(model, true);
    }

    /**
     * A bitmap that fits inside the sharer's view on both axes is never put in scroll mode: from
     * the no-scroll mode the request is refused, with a toast if isShowToast is set, and from the
     * scroll mode it is forced back to no-scroll. Every path reports the resulting mode to the
     * activity's checkModle.
     */
    public void bitmapModelChang(int model, boolean isShowToast) {
        if (mOriginalBitmap != null && mOriginalBitmap.getHeight() <= mShareUserViewHeight
                && mOriginalBitmap.getWidth() <= mShareUserViewWidth) {
            if (mDisplayModel != DISPLAYMODEL_SCROLLING) {
                if (isShowToast) {
                    Toast.makeText(con, "图片尺寸太小无需全屏", Toast.LENGTH_SHORT).show();
                }
                ((RoomMainActivity) con).checkModle(mDisplayModel);
                return;
            }
            // 图片尺寸太小时 退回不可滑动模式
            model = DISPLAYMODEL_NO_SCROLL;
        }
        if (model == DISPLAYMODEL_SCROLLING) {
            mDisplayModel = DISPLAYMODEL_SCROLLING;
            // Redisplays only when a source is held; otherwise just the mode changes and the next
            // setImageDisplay follows it.
            if (mOriginalBitmap != null && !TextUtils.isEmpty(mFileOriginalPath)) {
                setScaleType(ScaleType.FIT_CENTER);
                setBitmap(mOriginalBitmap, mRotate);
                setScrollPermission(true);
            }
        } else {
            mDisplayModel = DISPLAYMODEL_NO_SCROLL;
            if (mOriginalBitmap != null && !TextUtils.isEmpty(mFileOriginalPath)) {
                setBitmapOriginal(mFileOriginalPath, mRotate);
                setScrollPermission(false);
            }
        }
        ((RoomMainActivity) con).checkModle(mDisplayModel);
    }

    /**
     * The built-in paper backgrounds are stretched with FIT_XY and leave the mode as it is; other
     * images follow the mode, and in the scroll mode an image that fits within mViewWidth by
     * mViewHeight drops to the no-scroll mode.
     */
    public void setImageDisplay(Bitmap mOriginalBitmap, String path, int rotate) {
        Log.e(TAG, "path=" + path);
        if (checkPathIsDrawable(path)) {
            setScaleType(ScaleType.FIT_XY);
            showImageToImagView(mOriginalBitmap);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
            if (mDisplayModel == DISPLAYMODEL_NO_SCROLL) {
                setBitmapOriginal(mOriginalBitmap, path, rotate);
            } else if (mDisplayModel == DISPLAYMODEL_SCROLLING) {
                if (mOriginalBitmap.getWidth() <= mViewWidth && mOriginalBitmap.getHeight() <= mViewHeight) {// 图片尺寸太小时 直接显示
                    mDisplayModel = DISPLAYMODEL_NO_SCROLL;
                    setBitmapOriginal(mOriginalBitmap, path, rotate);
                } else {
                    setBitmap(mOriginalBitmap, path, rotate);
                }
            } else {
                Toast.makeText(con, "未能确认显示模式", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 白板 英文 小脚丫 拼音 练字板 方格
     *
     * @param mpath
     * @return
     */
    private boolean checkPathIsDrawable(String mpath) {
        // Only these exact keys count as backgrounds; any other string, including null, is treated
        // as an ordinary image.
        if ("r_drawable_local_charactergrid_path".equals(mpath)
                || "r_drawable_local_english_path".equals(mpath)
                || "r_drawable_local_footsteps_path".equals(mpath)
                || "r_drawable_local_pinyin_path".equals(mpath)
                || "r_drawable_local_stationery_path".equals(mpath)
                || "r_drawable_local_whitepaper_path".equals(mpath)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rotates the current source in the way the current mode needs.
     */
    public void setImageRotate(int rotate) {
        if (mDisplayModel == DISPLAYMODEL_NO_SCROLL) {
            setBitmapRotateOriginal(rotate);
        } else if (mDisplayModel == DISPLAYMODEL_SCROLLING) {
            setBitmapRotate(rotate);
        } else {
            Toast.makeText(con, "未能确认显示模式", Toast.LENGTH_SHORT).show();
        }
    }

    /*** 直接设置显示 ***/
    private void setBitmapOriginal(String path, int rotate) {
        // Exceptions are swallowed, so a file that cannot be opened leaves the cached bitmap, path
        // and display as they were.
        try {
            Bitmap bitmap = null;
            mRotate = rotate;
            // The file is read only when the path differs from the cached one, so the same path
            // with a new rotation reuses mOriginalBitmap.
            if (!mFileOriginalPath.equals(path)) {
                FileInputStream fio = new FileInputStream(path);
                try {
                    bitmap = BitmapFactory.decodeStream(fio);
                } finally {
                    fio.close();
                }
                mOriginalBitmap = bitmap;
                mFileOriginalPath = path;
            } else {
                bitmap = mOriginalBitmap;
            }
            setScrollPermission(false);
            // With rotation 0 the bitmap is shown as is, so a null decode clears the view; with a
            // nonzero rotation a null bitmap leaves the previous image shown.
            if (rotate == 0) {
                showImageToImagView(bitmap);
            } else {
                if (bitmap != null) {
                    bitmap = rotateBitmap(bitmap, rotate);
                    showImageToImagView(bitmap);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Adopts the given bitmap and path as the source without reading a file; CENTER_INSIDE is kept
     * if already set, and any other scale type becomes FIT_CENTER.
     */
    private void setBitmapOriginal(Bitmap mOriginalBitmap, String path, int rotate) {
        try {
            if (getScaleType() != ScaleType.CENTER_INSIDE) {
                setScaleType(ScaleType.FIT_CENTER);
            }
            this.mFileOriginalPath = path;
            this.mOriginalBitmap = mOriginalBitmap;
            setScrollPermission(false);
            mRotate = rotate;
            if (rotate == 0) {
                showImageToImagView(mOriginalBitmap);
            } else {
                if (mOriginalBitmap != null) {
                    Bitmap bitm = rotateBitmap(mOriginalBitmap, rotate);
                    showImageToImagView(bitm);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /*** 直接设置角度 ***/
    private void setBitmapRotateOriginal(int rotate) {
        // Needs a held source; with none, only mRotate changes and scrolling is revoked.
        try {
            mRotate = rotate;
            setScrollPermission(false);
            if (mOriginalBitmap != null) {
                Bitmap bitmap = rotateBitmap(mOriginalBitmap, rotate);
                showImageToImagView(bitmap);
            }
        } catch (Exception e) {
        }
    }

    /**
     * After this the next setBitmapOriginal with a path reads the file again, even for the
     * previous path.
     */
    public void clear() {
        mFileOriginalPath = "";
        mOriginalBitmap = null;
    }

    /**
     * Swaps in a decoder for the new bytes, reads their bounds, clamps the current rect's left and
     * top into the new image, then decodes and shows that region, so the scroll position carries
     * over where it still fits. An exception stops at whatever step failed, with no message.
     */
    private void setBitmap(byte[] b) {
        try {
            if (mDecoder != null && (!mDecoder.isRecycled())) {
                mDecoder.recycle();
            }
            mDecoder = BitmapRegionDecoder.newInstance(b, 0, b.length, false);
            initImage(b);
            // For example, with an image of 2000x1500, a view of 1000x600 and rect.left 1500, left
            // becomes 1000 and right 2000.
            setDisplayRect(rect.left, rect.top);
            resetImage();
        } catch (Exception e) {
        }
    }

    /**
     * Rotation and conversion to bytes run on an io thread; the result is applied on the main
     * thread only if the path and rotation still match the current ones and the view is still in
     * scroll mode, so a result overtaken by a newer image, rotation or mode change is dropped.
     */
    private void setBitmap(Bitmap bitmap, int rotate) {
        // Snapshot of the path and rotation at request time, compared with the live fields when
        // the result arrives.
        final ImageFitData imageFitData = new ImageFitData(mFileOriginalPath, rotate);
        Disposable mDisposable = Flowable.create(new FlowableOnSubscribe<ImageFitData>() {
            @Override
            public void subscribe(FlowableEmitter<ImageFitData> e) throws Exception {
                try {
                    if (bitmap != null) {
                        byte[] b = SubImageBitmapUtil.Bitmap2Bytes(createRotatedBitmap(bitmap, rotate));
                        imageFitData.mByte = b;
                        e.onNext(imageFitData);
                    }
                    // A null bitmap or any failure just completes the stream, so nothing new is
                    // shown and the previous image stays.
                    e.onComplete();
                } catch (Exception x) {
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ImageFitData>() {
            @Override
            public void accept(ImageFitData imageFitData) throws Exception {
                if (imageFitData.path.equals(mFileOriginalPath) && imageFitData.rotate == mRotate) {
                    if (imageFitData.mByte != null && mDisplayModel == DISPLAYMODEL_SCROLLING) {
                        Toast.makeText(con, "显示模式变换中", Toast.LENGTH_SHORT).show();
                        setScaleType(ScaleType.FIT_CENTER);
                        setBitmap(imageFitData.mByte);
                    }
                }
            }
        });
        // Registered so onDestory can cancel the work before it delivers.
        mComposite.add(mDisposable);
    }

    /**
     * Decodes the file on the calling thread when the path changed; the path is recorded even if
     * decoding returns null, in which case a toast is shown instead.
     */
    private void setBitmap(String path, int rotate) {
        try {
            mRotate = rotate;
            if (TextUtils.isEmpty(mFileOriginalPath) || (!mFileOriginalPath.equals(path))) {
                mFileOriginalPath = path;
                mOriginalBitmap = BitmapFactory.decodeFile(path);
            }
            if (mOriginalBitmap != null) {
                setBitmap(mOriginalBitmap, rotate);
            } else {
                Toast.makeText(con, "图像获取有误，无法显示", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adopts the given bitmap and path as the source and starts the async scroll-mode conversion.
     */
    private void setBitmap(Bitmap bitmap, String path, int rotate) {
        try {
            mRotate = rotate;
            this.mFileOriginalPath = path;
            this.mOriginalBitmap = bitmap;
            setBitmap(mOriginalBitmap, rotate);
        } catch (Exception e) {
        }
    }

    /*** 设置滑动的角度 ***/
    private void setBitmapRotate(int rotate) {
        // Scrolling is requested again here, still subject to the sharer check.
        try {
            mRotate = rotate;
            setScrollPermission(true);
            setBitmap(mOriginalBitmap, rotate);
        } catch (Exception e) {
        }
    }

    /**
     * Decodes rect from the decoder and shows it. decodeRegion throws IllegalArgumentException
     * when rect lies outside the image, and the view then falls back to showing the whole source
     * in the no-scroll mode, or shows a toast when no source is held.
     */
    private void resetImage() {
        if (mDecoder != null && (!mDecoder.isRecycled())) {
            try {
                Bitmap bitmap = mDecoder.decodeRegion(rect, options);
                showImageToImagView(bitmap);
            } catch (IllegalArgumentException e) {
                if (mOriginalBitmap != null) {
                    mDisplayModel = DISPLAYMODEL_NO_SCROLL;
                    setBitmapOriginal(mOriginalBitmap, mFileOriginalPath, mRotate);
                } else {
                    Toast.makeText(con, "图片丢失无法刷新，请退出重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Decodes again only in the scroll mode and while isResetImage is true.
     */
    public void resetShowImage() {
        if (mDisplayModel == DISPLAYMODEL_SCROLLING && isResetImage) {
            resetImage();
            return;
        }
    }

    /**
     * Sets the sharer's size and the scroll region size to the same values.
     */
    public void SetScaling(int screenWidth, int screenHeight) {
        this.mShareUserViewWidth = screenWidth;
        this.mShareUserViewHeight = screenHeight;
        this.mViewHeight = screenHeight;
        this.mViewWidth = screenWidth;
    }

    private void setRect(int left, int top, int right, int bottom) {
        this.rect.left = left;
        this.rect.top = top;
        this.rect.right = right;
        this.rect.bottom = bottom;
    }

    /**
     * With no image bounds (both zero) the rect is stored unclamped. Otherwise each axis is
     * shifted into the image, and an axis where the image is smaller than the view gets the whole
     * image, ending at size minus 1. For example, image 3000x800, view 1000x1000, left 2500, top
     * -50: left becomes 2000 and right 3000; top becomes 0, and since the view is taller than the
     * image, bottom becomes 799.
     */
    public void setDisplayRect(int left, int top) {
        int right = left + this.mViewWidth;
        int bottom = top + this.mViewHeight;
        if (this.imageWidth == 0 && this.imageHeight == 0) {
            setRect(left, top, right, bottom);
        } else {
            if (left < 0) {
                left = 0;
                right = left + this.mViewWidth;
            }
            if (top < 0) {
                top = 0;
                bottom = top + this.mViewHeight;
            }
            if (left + this.mViewWidth > this.imageWidth) {
                // 如果图片宽度小于屏幕宽度 则先定位到零
                left = this.imageWidth - this.mViewWidth;
                if (left < 0) {
                    left = 0;
                }
                right = left + this.mViewWidth;
            }
            if (top + this.mViewHeight > this.imageHeight) {
                // 如果图片高度小于屏幕高度 则先定位到零
                top = this.imageHeight - this.mViewHeight;
                if (top < 0) {
                    top = 0;
                }
                bottom = top + this.mViewHeight;
            }
            if (this.mViewWidth > this.imageWidth) {
                left = 0;
                right = this.imageWidth - 1;
            }
            if (this.mViewHeight > this.imageHeight) {
                top = 0;
                bottom = this.imageHeight - 1;
            }
            setRect(left, top, right, bottom);
        }
    }

    /****
     * 将图片放置入崁入的图片框中
     ***/
    private void showImageToImagView(Bitmap bitmap) {
        // Every display goes through here so the writing overlay is realigned after each bitmap
        // change.
        setImageBitmap(bitmap);
        resetBlackboardszie();
    }

    /**
     * FIT_XY fills the whole area, so the shown size equals it; otherwise the fitted size comes
     * from the drawable. The start is the area centre minus half the size, and the writing
     * fragment is resized only while it exists and is not hidden. The context must be
     * RoomMainActivity, because it is cast without a check.
     */
    public void resetBlackboardszie() {
        if (this.getScaleType() == ScaleType.FIT_XY) {
            mImgDisplaySize = new int[2];
            mImgDisplaySize[0] = myViewRealityWidth;
            mImgDisplaySize[1] = myViewRealityHeight;
        } else {
            mImgDisplaySize = getImgDisplaySize();
        }
        imageStartCoordinate = getImageStartCoordinate(getViewCenter(), mImgDisplaySize);
        if (((RoomMainActivity) con).getmBlackboardWritingFragment() != null && (!((RoomMainActivity) con).getmBlackboardWritingFragment().isHidden())) {
            ((RoomMainActivity) con).getmBlackboardWritingFragment().resetSelfszie(imageStartCoordinate, mImgDisplaySize);
        }
    }

    /**
     * 根据 中心点 坐标 与 宽 高 返回 起始位置坐标
     *
     * @param center
     * @param size
     * @return
     */
    private int[] getImageStartCoordinate(int[] center, int[] size) {
        // For example, an area of 1200x800 gives centre 600,400, and a size of 1200x600 gives a
        // start of 0,100.
        if (center != null && size != null) {
            try {
                return new int[]{center[0] - size[0] / 2, center[1] - size[1] / 2};
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    private int[] getViewCenter() {
        return new int[]{myViewRealityWidth / 2, myViewRealityHeight / 2};
    }

    /**
     * 计算图片按比例完整显示在视图中时的宽高
     *
     * @return
     */
    private int[] getImgDisplaySize() {
        // Uses the smaller of the two scale factors so the whole drawable fits, as FIT_CENTER
        // does. For example, an area of 1200x800 and a drawable of 2000x1000 give scale_w 0.6 and
        // scale_h 0.8, so the scale is 0.6 and the result is 1200x600. With no drawable the result
        // is 0,0.
        int[] imgDisplaySize = new int[2];// 长 宽
        Drawable d = getDrawable();
        if (d != null) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            float scale = 1f;

            float scale_w = myViewRealityWidth / ((float) dw);
            float scale_h = myViewRealityHeight / ((float) dh);
            if (scale_w > scale_h) {
                scale = scale_h;
            } else {
                scale = scale_w;
            }
            imgDisplaySize[0] = (int) (dw * scale);
            imgDisplaySize[1] = (int) (dh * scale);
        }
        return imgDisplaySize;
    }

    /**
     * Reads only the bounds of the bytes, allocating no pixels, and keeps the options for later
     * decodeRegion calls.
     */
    private void initImage(byte[] b) {
        try {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(b, 0, b.length, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        } catch (Exception e) {
        }
    }

    /*** 根据角度产生旋转效果 ***/
    private Bitmap rotateBitmap(Bitmap origin, int rot) {
        // Besides rotating, this switches the scale type to FIT_CENTER for every caller.
        if (origin == null) {
            return null;
        }
        origin = createRotatedBitmap(origin, rot);
        setScaleType(ScaleType.FIT_CENTER);// 系统默认的提供STATIC模式旋转会自动调整 ，需要更改回来
        return origin;
    }

    /**
     * createBitmap with a rotation matrix returns a bitmap sized to the rotated bounds, so 90 or
     * 270 degrees swap width and height; filtering is off.
     */
    private Bitmap createRotatedBitmap(Bitmap origin, int rot) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rot);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Division comes before multiplication, so a 1080 pixel width gives 1080 / 3 * 2 = 720.
        this.myViewRealityWidth = ScreenUtils.getScreenWidth(con) / 3 * 2;
        this.myViewRealityHeight = ScreenUtils.getScreenHeight(con) / 3 * 2;
        this.mViewWidth = this.myViewRealityWidth;
        this.mViewHeight = this.myViewRealityHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }// 滑动

    /**
     * Records the start point and unlocks the axis for the new gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        lastX = (int) e.getRawX();
        lastY = (int) e.getRawY();
        isAllowChangNowScrollOrientation = true;
        mNowScrollOrientation = mScrollNo;
        return true;// 按下
    }

    /**
     * Axis values for the per-gesture lock used by onScroll.
     */
    private final int mScrollHorizontal = 1;// 水平滑动
    private final int mScrollVertical = 2;// 垂直滑动
    private final int mScrollNo = 0;// 无
    private int mNowScrollOrientation = mScrollNo;// 当前滑动方向
    /**
     * True until the first scroll event of a gesture chooses the axis.
     */
    private boolean isAllowChangNowScrollOrientation = true;// 是否允许改变当前滑动的方向

    /**
     * The first scroll event of a gesture locks the axis to whichever of distanceX and distanceY
     * is larger in magnitude, with ties going horizontal; later events move only along that axis
     * using raw coordinates. A null e1 marks the finger-up call from onTouchEvent, which is
     * reported as mouseEvent 2; a tap with no earlier scroll locks horizontal through the 0,0 tie.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)//布局滚动
    {
        Log.e(TAG, "onScroll");
        if (isAllowChangNowScrollOrientation) {
            isAllowChangNowScrollOrientation = false;
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                mNowScrollOrientation = mScrollHorizontal;
            } else {
                mNowScrollOrientation = mScrollVertical;
            }
        }
        if (mNowScrollOrientation == mScrollHorizontal) {
            if (e1 == null) {
                move((int) e2.getRawX(), lastY, true);
            } else {
                move((int) e2.getRawX(), lastY, false);
            }
        } else if (mNowScrollOrientation == mScrollVertical) {
            if (e1 == null) {
                move(lastX, (int) e2.getRawY(), true);
            } else {
                move(lastX, (int) e2.getRawY(), false);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }// 长按

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }// 按下后立即抬起

    @Override
    public void onShowPress(MotionEvent e) {
    }// 如果点一下 没移动。 但时间长 超过限制值 会触发此方法

    /**
     * Moves rect opposite to the finger, so dragging right shows content further left. Each axis
     * moves only when the image is larger than the view on that axis and is then clamped to the
     * image edges, keeping the rect's size. For example, imageWidth 3000, view 1000, left 1900 and
     * a drag left of 200 give 2100 to 3100, clamped to 2000 to 3000. The message is sent even when
     * nothing moved.
     */
    private void move(int x, int y, boolean isCoalition) {
        int distancex = x - lastX;
        int distancey = y - lastY;
        if (imageWidth > mViewWidth && distancex != 0) { // 如果图片的宽度大于窗体的宽度，才可以移动，否者不能移动
            rect.offset(-distancex, 0);
            if (rect.right > imageWidth) {
                rect.right = imageWidth;
                rect.left = imageWidth - mViewWidth;
            }
            if (rect.left < 0) {
                rect.left = 0;
                rect.right = mViewWidth;
            }
            resetImage();
        }
        if (imageHeight > mViewHeight && distancey != 0) {// 如果图片的高度大窗体的高度，才可以移动，否者不能移动
            rect.offset(0, -distancey);
            if (rect.bottom > imageHeight) {
                rect.bottom = imageHeight;
                rect.top = imageHeight - mViewHeight;
            }
            if (rect.top < 0) {
                rect.top = 0;
                rect.bottom = mViewHeight;
            }
            resetImage();
        }
        // The next delta is measured from this point.
        lastX = x;
        lastY = y;
        try {
            JSONObject obj = new JSONObject();
            obj.put("typeId", "75");
            obj.put("mouseEvent", isCoalition ? 2 : 1); // 2抬起 1移动
            // The rect is sent as its left and top with the view size, built by the activity's
            // setRect.
            obj.put("rect", ((RoomMainActivity) con).setRect(rect.left, rect.top, mViewWidth, mViewHeight));
            ((RoomMainActivity) con).sendAllMsg(obj.toString(), obj.toString().length());
        } catch (Exception e) {
            e.getMessage();
        }
    }// 移动方法

    /**
     * With permission, finger-up skips the detector and ends the drag through onScroll with a null
     * e1. All other events go to the detector, and the view reports them consumed only while
     * scrolling is permitted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hasPermissionScroll) {
                onScroll(null, event, 0, 0);
                return true;
            }
        }
        return mGes.onTouchEvent(event) && hasPermissionScroll;
    }// 这里用系统方法 判断 滑动 的move与当前触摸的一些参数

    /**
     * Sets only the fitting area, to the full screen for a system dialog and to two thirds of it
     * otherwise; the scroll region size is left unchanged.
     */
    public void setViewSize(boolean isSysDialog) {
        if (isSysDialog) {
            this.myViewRealityWidth = ScreenUtils.getScreenWidth(con);
            this.myViewRealityHeight = ScreenUtils.getScreenHeight(con);
        } else {
            this.myViewRealityWidth = ScreenUtils.getScreenWidth(con) / 3 * 2;
            this.myViewRealityHeight = ScreenUtils.getScreenHeight(con) / 3 * 2;
        }
    }

    public int[] getImageRealitySize() {
        int[] imagerealitysize = null;
        return imagerealitysize;
    }

    /**
     * Snapshot of the path and rotation a conversion was started for, plus the bytes it produced.
     */
    class ImageFitData {
        String path;
        int rotate;
        byte[] mByte;

        public ImageFitData(String path, int rotate) {
            this.path = path;
            this.rotate = rotate;
        }
    }

}
