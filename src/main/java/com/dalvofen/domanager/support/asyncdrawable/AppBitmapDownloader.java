package com.dalvofen.domanager.support.asyncdrawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppBitmapDownloader {

    Handler handler;
    /**
     * A single worker thread, used only by clearDiskCache to get off the main thread.
     */
    ScheduledExecutorService poolExecutor;

    int defaultPictureResId;

    ColorDrawable whiteDrawable;

    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built object.
     */
    static volatile AppBitmapDownloader instance;

    /**
     * A Glide transformation that replaces the loaded bitmap with the result of
     * Utility.convertToBlackWhite.
     */
    class BlackWhiteTransformation extends BitmapTransformation {

        public BlackWhiteTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap myTransformedBitmap = Utility.convertToBlackWhite(toTransform);
            return myTransformedBitmap;
        }

        @Override
        public String getId() {
            // Glide puts this id in its cache key, so a change to the conversion needs a new id,
            // or older cached results keep being shown.
            return "BlackWhite";
        }
    }

    AppBitmapDownloader(Handler handler) {
        poolExecutor = Executors.newSingleThreadScheduledExecutor();
        this.handler = handler;
        defaultPictureResId = R.drawable.list_item_default;
        whiteDrawable = new ColorDrawable(Color.WHITE);
    }

    public static AppBitmapDownloader getInstance() {
        if (instance == null) {
            synchronized (AppBitmapDownloader.class) {
                if (instance == null) {
                    // The handler is bound to the main looper, whichever thread calls getInstance
                    // first.
                    instance = new AppBitmapDownloader( new Handler(Looper.getMainLooper()));
                }
            }
        }
        return instance;
    }

    /**
     * Pauses and resumes the Glide requests tied to the GlobalContext context; the overloads do
     * the same for a given context.
     */
    public void resumeRequests() {
        Glide.with(GlobalContext.getInstance()).resumeRequests();
    }
    public void pauseRequests() {
        Glide.with(GlobalContext.getInstance()).pauseRequests();
    }
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    public void clearDiskCache() {
        if (isMainThread()) {
            // Glide's clearDiskCache must run off the main thread, so a main-thread call is handed
            // to the executor with zero delay. Calls from other threads clear at once and block
            // until the clearing is done.
            poolExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    Glide.get(GlobalContext.getInstance()).clearDiskCache();
                }
            }, 0, TimeUnit.SECONDS);
        } else {
            Glide.get(GlobalContext.getInstance()).clearDiskCache();
        }
    }

    public void downContentPic(ImageView view, String filepath) {
        displayImageView(GlobalContext.getInstance(), view, filepath);
    }

    public void downContentPic(Context context, ImageView view, String filepath) {
        displayImageView(GlobalContext.getInstance(), view, filepath);
    }

    public void downContentPicDefaultWhite(ImageView view, String filepath) {
        displayImageViewDefaultWhite(GlobalContext.getInstance(), view, filepath);
    }

    public void downContentPicDefaultWhite(Context context, ImageView view, String filepath) {
        displayImageViewDefaultWhite(GlobalContext.getInstance(), view, filepath);
    }


    public void downContentPicWithoutDefaultPic(ImageView view, String filepath) {
        displayImageViewWithoutDefaultPic(GlobalContext.getInstance(), view, filepath);
    }

    public void downContentPicWithoutDefaultPic(Context context, ImageView view, String filepath) {
        displayImageViewWithoutDefaultPic(GlobalContext.getInstance(), view, filepath);
    }

    public void downContentPicWithDefaultFail(final ImageView view, String filepath) {
        displayImageViewWithDefaultFail(GlobalContext.getInstance(), view, filepath);
    }

    public void downContentPicWithDefaultFail(Context context, final ImageView view, String filepath) {
        displayImageViewWithDefaultFail(GlobalContext.getInstance(), view, filepath);
    }

    public void downContentPicWithFilepath(final ImageView view, final String filepath) {
        displayImageViewDefaultWhite(GlobalContext.getInstance(), view, "file://" + filepath);
    }

    public void downContentPicWithFilepath(Context context, final ImageView view, final String filepath) {
        displayImageViewDefaultWhite(GlobalContext.getInstance(), view, "file://" + filepath);
    }

    public void downContentPicWithFilepathDefaultRes(final ImageView view, String filepath, int picResid) {
        displayImageViewWithCustomDefaultRes(GlobalContext.getInstance(), view, "file://"+filepath, picResid);
    }

    public void downContentPicWithFilepathDefaultRes(Context context, final ImageView view, String filepath, int picResid) {
        displayImageViewWithCustomDefaultRes(GlobalContext.getInstance(), view, "file://"+filepath, picResid);
    }

    boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    void displayImageViewWithoutDefaultPic(Context context, final ImageView view, final String urlKey) {
        // For an empty or null key nothing is set, so the view keeps whatever image it already
        // shows.
        if (!TextUtils.isEmpty(urlKey)) {
            Glide.with(context).load(urlKey).dontAnimate().into(view);
        }
    }

    public void displayImageViewWithCustomDefaultRes(Context context, final ImageView view, final String urlkey, final int picResid) {
        if (TextUtils.isEmpty(urlkey)) {
            view.setImageResource(picResid);
        } else {
            // error(picResid) shows the same resource when the load fails; dontAnimate turns off
            // Glide's fade-in.
            Glide.with(context).load(urlkey).error(picResid).dontAnimate().into(view);
        }
    }

    void displayImageView(Context context, final ImageView view, final String urlKey) {
        if (TextUtils.isEmpty(urlKey)) {
            // Empty keys get the default list-item picture; a failed load gets no fallback in this
            // routine.
            view.setImageResource(defaultPictureResId);
        } else {
            Glide.with(context).load(urlKey).dontAnimate().into(view);
        }
    }

    void displayImageViewDefaultWhite(Context context, final ImageView view, final String urlKey) {
        if (TextUtils.isEmpty(urlKey)) {
            view.setImageDrawable(whiteDrawable);
        } else {
            // The same white drawable instance serves both the empty case and load errors.
            Glide.with(context).load(urlKey).error(whiteDrawable).dontAnimate().into(view);
        }
    }


    void displayImageViewWithDefaultFail(Context context, final ImageView view, final String urlKey) {
        // There is no empty check here: the key goes straight to Glide, and a failed load ends on
        // the white drawable.
        Glide.with(context).load(urlKey).error(whiteDrawable).dontAnimate().into(view);
    }

    public void downContentPicWithFashion(final ImageView view, final String urlKey) {
        if (TextUtils.isEmpty(urlKey)) {
            view.setImageResource(defaultPictureResId);
        } else {
            // A new transformation object is made on each call; because they share the same getId,
            // Glide can share cached results across them.
            Glide.with(GlobalContext.getInstance()).load(urlKey).dontAnimate().transform(new BlackWhiteTransformation(GlobalContext.getInstance())).into(view);
        }
    }

}
