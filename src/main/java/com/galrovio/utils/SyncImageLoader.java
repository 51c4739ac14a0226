/*
 * Loads bitmaps for ImageViews by trying a cache on the calling thread and falling back to a
 * worker thread. The display methods check either the url-keyed memoryCache HashMap or the
 * lruCache keyed by CacheUtils.getCacheKey. A hit is set on the view directly or sent through a
 * Handler; a miss starts a new thread that holds a handler built around that ImageView.
 * memoryCache is exposed through putBitmap, getBitmap and getMemoryCache, and diskCache, lruCache
 * and cachePath are package-visible. The load methods and the static decode helpers run
 * synchronously on the caller's thread.
 */
package com.galrovio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrovio.cache.disk.DiskCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于 图片的加载
 * 对图片进行缓存处理
 * * 图片的计算压缩处理
 **/
public class SyncImageLoader {
    private Context context;
    private String lastUrl;
    /**
     * Overwritten by each memory-cache hit in getCachedBitmap.
     */
    private Bitmap cachedBitmap = null;
    private Bitmap tempBitmap = null;
    /**
     * One Message shared by all calls.
     */
    private Message handlerMessage = new Message();
    /**
     * 缓存到内存上的HashMap
     */
    Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
    /**
     * 磁盘缓存
     */
    DiskCache diskCache;
    /**
     * Keyed by CacheUtils.getCacheKey(url), whereas memoryCache is keyed by the raw url.
     */
    LruCache<String, Bitmap> lruCache;
    /**
     * 磁盘缓存的地址
     */
    String cachePath;

    private LinearLayout container;

    public SyncImageLoader(Context context) {
        this.context = context;
        Log.v("cache", "context == null" + (context == null ? "空" : "不为空"));
        try {
            // Opens the cache with one value per entry and a 20971520-byte limit (20 × 1024 ×
            // 1024), versioned by the app version; on IOException, diskCache and cachePath stay
            // null while the memory cache is still built below.
            diskCache = DiskCache.open(CacheUtils.getDiskCacheDir(context, "image"),
                    CacheUtils.getAppVersion(context), 1, 20971520L);
            this.cachePath = CacheUtils.getDiskCacheDir(context, "image").getPath();
            Log.i("cache", "创建DiskLruCache对象,缓存路径是：" + this.cachePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 内存缓存使用最大可用内存的四分之一
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 4L);
        // With a 256 MiB heap, maxSize is 67108864 and this log prints 16.
        Log.v("cache", "可用的最大内存=" + maxSize / 1024 / 1024 / 4 + "M");
        // The LruCache gets this loader and maxSize, a quarter of the heap in bytes; how entries
        // are measured against it is up to BitmapLruCache.
        lruCache = new BitmapLruCache(this, maxSize);
        Log.e("cache", lruCache == null ? "mLruCache为空" : "mLruCache不为空");
    }

    /**
     * 根据图片的大小或宽度进行调整BitMap
     * 注意，此方法运行在工作线程
     *
     * @param url 图片地址
     * @return Bitmap 压缩后的Bitmap
     */
    public Bitmap loadBitmapSized(String url, int sizeWidth, int sizeHeight) {
        Bitmap bitmap = null;
        // Blocks the calling thread, and any failure is rethrown as an unchecked RuntimeException
        // that wraps the cause.
        try {
//            根据图片的大小或宽度进行调整BitMap
            bitmap = HttpUtil.loadScaledBitmap(url, sizeWidth, sizeHeight);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return bitmap;
    }

    /**
     * 按指定方式加载图片
     */
    public Bitmap loadBitmapWithType(String url, int type) {
        Bitmap bitmap = null;
        try {
            // Wraps failures the same way as loadBitmapSized, but the caller chooses the HttpUtil
            // type.
            bitmap = HttpUtil.loadBitmap(url, type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return bitmap;
    }

    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // Uses the fixed type 2, while getCachedBitmap uses type 1.
            bitmap = HttpUtil.loadBitmap(url, 2);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return bitmap;
    }

    /**
     * 先从内存缓存中获取图片，不存在（为空）的情况下再对图片进行加载
     */
    public Bitmap getCachedBitmap(final String url) {

        //首先从内存中进行获取缓存
        if (memoryCache.containsKey(url)) {
            // A key mapped to null counts as a miss and falls through to the network load.
            cachedBitmap = memoryCache.get(url);
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }
        // The loaded bitmap is returned without being stored in memoryCache, and exceptions here
        // are not wrapped.
        return HttpUtil.loadBitmap(url, 1);
    }

    /**
     * 主要用于加载店铺图片以及顾客的头像信息
     *
     * @param imageUrl  获取的imageurl的地址
     * @param imageView display的控件
     * @param width     线程中传入的宽
     * @param height    高
     */
    public void displayImage(final String imageUrl, final ImageView imageView, boolean load, final int width, final int height) {
        Log.e("loadDrawable", "从" + imageUrl + "获取图片");
//        首先从内存缓存中获取，若有则直接返回
        if (memoryCache.containsKey(imageUrl)) {
            Bitmap bitmap = memoryCache.get(imageUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                Log.v("查看普通图片", "缓存中存在" + imageUrl + "的图片");
                return;
            }
        }
        // Each miss starts its own thread, so two calls for the same url before it is cached load
        // it twice.
        ImageViewHandler handler = new ImageViewHandler(this, imageView);
        NetworkImageThread thread = new NetworkImageThread(this, imageUrl, width, height, load, handler);
        thread.start();
    }

    /**
     * @param imageUrl  url地址
     * @param imageView 相应的imageview
     */
    public void displayImageFromName(final String imageUrl, final ImageView imageView, boolean load, int ignored, String imageName) {
        Log.e("loadDrawable", "从" + imageUrl + "获取图片");
//        首先从内存缓存中获取，若有则直接返回
        if (memoryCache.containsKey(imageUrl)) {
            Bitmap bitmap = memoryCache.get(imageUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                Log.v("查看普通图片", "缓存中存在" + imageUrl + "的图片");
                return;
            }
        }
        ImageViewHandler handler = new ImageViewHandler(this, imageView);
        // Unlike displayImage, no size is passed; UrlImageCacheThread gets only the url, the load
        // flag and the handler.
        Thread thread = new UrlImageCacheThread(this, imageUrl, load, handler);
        thread.start();
    }

    public void displayImageByResource(final String imageUrl, final ImageView imageView, int resource) {
        Log.e("loadDrawable", "从" + imageUrl + "获取图片");
//        首先从内存缓存中获取，若有则直接返回
        if (memoryCache.containsKey(imageUrl)) {
            Bitmap bitmap = memoryCache.get(imageUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                Log.v("查看普通图片", "缓存中存在" + imageUrl + "的图片");
                return;
            }
        }
        ImageViewHandler handler = new ImageViewHandler(this, imageView);
        // CacheImageThread receives only the url and the handler.
        CacheImageThread thread = new CacheImageThread(this, imageUrl, handler);
        thread.start();
    }

    /**
     * 主要用于加载头像信息
     *
     * @param imageUrl  获取的imageurl的地址
     * @param imageView display的控件
     * @param width     线程中传入的宽
     * @param height    高
     */
    public void displayHeadImage(String imageUrl, final ImageView imageView, int width, int height) {
        final Bitmap mBitmap;
        // This key indexes lruCache and is handed to BitmapLoadThread along with the url and the
        // size.
        final String key = CacheUtils.getCacheKey(imageUrl);
        Log.e("photoSize", "imageUrl ==============" + imageUrl);
        Log.e("photoSize", "key ==================" + key);
        // Head images use DisplayHeadImageHandler rather than the ImageViewHandler used by the
        // other display methods.
        Handler handler = new DisplayHeadImageHandler(this, imageView);
//        从RAM中获取图片
        mBitmap = lruCache.get(key);
        Log.e("photoSize", "查看头像内存缓存中的bitmap是否存在：");
        Log.e("photoSize", mBitmap == null ? "RAM中无该" + key + "的缓存" : "RAM中有该" + key + "的缓存");
        // Even a cache hit goes through the handler with what 0, so the view is updated when the
        // queued message is handled, not within this call.
        if (mBitmap != null) {
            Message message = new Message();
            message.obj = mBitmap;
            message.what = 0;
            handler.sendMessage(message);
            Log.i("photoSize", "缓存中有头像" + ",直接从缓存中获取头像");
        } else {
            new BitmapLoadThread(this, key, imageUrl, width, height,
                    handler).start();
        }
    }

    /**
     * 主要用于加载店铺图片以及顾客的头像信息
     *
     * @param imageUrl  获取的imageurl的地址
     * @param imageView display的控件
     * @param width     线程中传入的宽
     * @param height    高
     */
    public void displayImageCached(String imageUrl, final ImageView imageView, int width, int height) {
        final Bitmap mBitmap;
        final String key = CacheUtils.getCacheKey(imageUrl);
        Log.e("cache", "imageUrl ==============" + imageUrl);
        Log.e("cache", "key ==================" + key);
//        从Ram缓存中 获取图片
        Handler handler = new ImageViewHandler(this, imageView);
        mBitmap = lruCache.get(key);
        // Follows the same path as displayHeadImage, but the message code is 3 and the handler is
        // an ImageViewHandler.
        if (mBitmap != null) {
            Message message = new Message();
            message.obj = mBitmap;
            message.what = 3;
            handler.sendMessage(message);
        } else {
            new BitmapLoadThread(this, key, imageUrl, width, height,
                    handler).start();
        }
    }

    /**
     * 主要用于加载店铺图片以及顾客的头像信息
     *
     * @param imageUrl  获取的imageurl的地址
     * @param imageView display的控件
     * @param context   上下文
     * @param width     线程中传入的宽
     * @param height    高
     */
    public void displayImageWithContext(String imageUrl, final ImageView imageView, Context context, int width, int height) {
        Bitmap bitmap = null;
        //首先从内存中进行获取缓存
        if (memoryCache.containsKey(imageUrl)) {
            bitmap = memoryCache.get(imageUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        // ImageProcessThread receives the url, the given context and the width.
        ImageViewHandler handler = new ImageViewHandler(this, imageView);
        new ImageProcessThread(this, imageUrl, context, width, handler).start();
    }

    /*管理bitmap和url之间的映射关系*/
    public void putBitmap(String imagePath, Bitmap bitmap) {
        // HashMap accepts a null bitmap, which the display methods then treat as a miss.
        memoryCache.put(imagePath, bitmap);
    }

    public Bitmap getBitmap(String imagePath) {

        // Returns null both for an unknown path and for a path mapped to null.
        return memoryCache.get(imagePath);
    }

    /**
     * Drawable转换为Bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1 here, and createBitmap then throws
        // IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565 at 2 bytes per pixel, and others get ARGB_8888 at 4 bytes
        // to keep alpha; a 100 × 100 translucent drawable takes 40000 bytes.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the bitmap size make the drawing fill it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 给定磁盘上的地址 宽和高 首先对图片进行采样计算，再按采样率解析图片
     */
    public static Bitmap decodeSampledBitmap(String res, int reqWidth,
                                             int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 这两个优化是为了减少内存
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        //首次解析只获取图片大小
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass decodes no pixels and only fills outWidth and
        // outHeight for the sample-size calculation.
        BitmapFactory.decodeFile(res, options);
        // Must be cleared before the second decode, or that decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        //计算inSampleSize值：
        options.inSampleSize = BitmapSampler.calculateInSampleSize(options,
                reqWidth, reqHeight);
        //使用获取到的inSampleSize值再次解析图片
        options.inInputShareable = false;
        // Returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(res, options);
    }

    public Map<String, Bitmap> getMemoryCache() {
        // Returns the live map, not a copy, so entries that callers put or remove change what the
        // display methods find.
        return memoryCache;
    }

}
