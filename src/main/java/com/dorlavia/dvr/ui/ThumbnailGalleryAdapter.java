/*
 * Gallery adapter that shows one thumbnail per DownLoadModel, scaled to 200 pixels high with a
 * faded mirror image below it. getView builds each picture from the Universal Image Loader disk
 * cache. On a cache miss it starts an asynchronous load and shows a shared placeholder built the
 * same way. When any load completes, notifyDataSetChanged redraws the gallery. Finished pictures
 * are kept per position in bitmaps, with one ImageView per position in imageViews. initImageViews
 * must run before getView, because the constructor leaves every view slot null, and again after
 * setInfoList changes the list size.
 */
package com.dorlavia.dvr.ui;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailGalleryAdapter extends BaseAdapter implements ImageLoadingListener {

    final int thumbColumns = 4;

    /**
     * Picture height after scaling. With the reflection, a picture is height + height / 2 tall,
     * for example 200 + 100 = 300.
     */
    final int mHeight = 200;
    ImageSize imageSize = null;

    private Context mContext;
    /**
     * Finished pictures by item position. Null means not built yet or recycled. The placeholder is
     * never stored here.
     */
    private Bitmap[] bitmaps;
    /**
     * One view per item position, created by initImageViews and returned for that position
     * whatever convertView is.
     */
    private ImageView[] imageViews;
    private ArrayList<DownLoadModel> items;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private DisplayImageOptions mOptions;

    private Bitmap placeholderBitmap;

    /**
     * When cachedBitmapCount reaches this value, createItemBitmap recycles pictures far from the
     * requested index.
     */
    private int maxCachedBitmaps = 300;
    /**
     * Approximate count of pictures built since the last trim. Cache misses that return the
     * placeholder are counted too, so it can run ahead of the real number.
     */
    private int cachedBitmapCount = 0;
    private int unusedCounter = 20;

    public ThumbnailGalleryAdapter(Context context, ArrayList<DownLoadModel> arrayList) {
        mContext = context;

        items = arrayList;
        initImageLoader();
        // Both arrays are sized to the list at construction. A later list change needs
        // initImageViews to resize them.
        imageViews = new ImageView[items.size()];
        bitmaps = new Bitmap[items.size()];
        lastIndex = items.size() - 1;
        imageSize = new ImageSize(240, 144);

        // Built once and shared by every position that has no thumbnail on disk yet.
        createPlaceholderBitmap();
    }

    private int unusedValue = 0;
    private int unusedIndex = 0;

    /**
     * Returns the cached picture for index, or builds it: it decodes the disk-cached thumbnail,
     * scales it to mHeight and appends a faded mirror of its lower half. It returns null for an
     * index past the list or array, and placeholderBitmap when the file is not on disk yet.
     */
    private Bitmap createItemBitmap(final int index) {

        // setInfoList can replace the list without resizing bitmaps, so the list and the array
        // bounds are checked separately.
        if (index >= items.size()) {
            return null;
        }

        if (index >= bitmaps.length) {
            return null;
        }

        if (bitmaps[index] != null) {
            return bitmaps[index];
        }

        // Too many cached bitmaps: recycle the ones far from the requested index
        if (cachedBitmapCount >= maxCachedBitmaps) {
            Log.d("ImageAdapter", "createOneImage: ==== recycle bitmap");
            // The count is rebuilt from the survivors. Entries within 10 positions of index are
            // kept and counted. For example, with index 50, positions 40 to 60 stay, at most 21
            // pictures.
            cachedBitmapCount = 0;
            for (int i = 0; i < items.size(); i++) {

                if (bitmaps.length > i
                        && bitmaps[i] != null) {
                    if (Math.abs(i - index) > 10) {
                        bitmaps[i].recycle();
                        bitmaps[i] = null;
                    } else {
                        cachedBitmapCount++;
                    }
                }
            }

        }


        // Counted before the cache lookup, so a miss that returns the placeholder still adds one.
        cachedBitmapCount++;

        DownLoadModel model = items.get(index);
        String thumbUrl = model.getThumbUrl();

        // A hit decodes the file synchronously on the calling thread.
        Bitmap bitmap = getDiscCacheImage(thumbUrl);
        if (bitmap == null) {
            // The loaded bitmap is not used directly. onLoadingComplete triggers a redraw, and
            // getView then finds the file in the disk cache. A miss is not stored, so the next
            // getView for this position tries again.
            if (mImageLoader.isInited()) {
                mImageLoader.loadImage(model.getThumbUrl(), mOptions, this);
            }
            Log.d("ImageAdapter", "createOneImage " + index + " can not find bitmap" + model.getThumbUrl());
            return placeholderBitmap;
        } else {
            Log.d("ImageAdapter", "createOneImage " + index + " can find bitmap" + model.getThumbUrl());
        }

        int videoWidth = bitmap.getWidth();
        int videoHeight = bitmap.getHeight();

        // The scale comes from the height alone, so the aspect ratio is kept. For example, a
        // 320x180 thumbnail gets 200 / 180 ≈ 1.11 and becomes about 356x200.
        float scale = (float) mHeight / videoHeight;

        Matrix matrixBackup = new Matrix();
        matrixBackup.postScale(scale, scale);
        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrixBackup, true);
        // The decoded source is no longer needed once the scaled copy exists; at scale 1 the copy
        // is the source itself.
        if (bit != bitmap) {
            bitmap.recycle();
        }

        int width = bit.getWidth();
        int height = bit.getHeight();

        Matrix matrix = new Matrix();
        // A vertical flip, so the copied half becomes a mirror image.
        matrix.preScale(1, -1);

        // Only the lower half is mirrored. With height 200, rows 100 to 199 are copied.
        int halfHeight = height / 2;
        Bitmap reflectionImage = Bitmap.createBitmap(bit, 0, halfHeight,
                width, halfHeight, matrix, false);

        // The output is height + halfHeight tall, for example 200 + 100 = 300. RGB_565 uses 2
        // bytes per pixel against 4 for ARGB_8888.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
                (height + halfHeight), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(bit, 0, 0, null);

        Paint defaultPaint = new Paint();
        // A default Paint is opaque black, so this draws a 4-pixel dark band between the picture
        // and its reflection.
        canvas.drawRect(0, height, width, height + 4, defaultPaint);

        // The reflection starts below the band. Because the output is only height + halfHeight
        // tall, its last 4 rows fall outside and are clipped.
        canvas.drawBitmap(reflectionImage, 0, height + 4, null);

        Paint paint = new Paint();
        // Alpha goes from 0x70 at the picture's bottom edge to 0 at the end, so the reflection
        // fades downward.
        Shader shader = new LinearGradient(0, bit.getHeight(), 0,
                bitmapWithReflection.getHeight() + 4, 0x70ffffff,
                0x00ffffff, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width,
                bitmapWithReflection.getHeight() + 4, paint);

        // Cached for later getView calls. Only real thumbnails reach this point, because misses
        // returned earlier.
        if (bitmaps.length > index && bitmaps[index] == null)
            bitmaps[index] = bitmapWithReflection;

        // Both intermediates are already drawn into the result, so they can be freed. Only
        // bitmapWithReflection is kept.
        bit.recycle();
        reflectionImage.recycle();

        return bitmapWithReflection;
    }

    /**
     * Makes sure the shared ImageLoader is configured, then builds options that cache on disk
     * only. getDiscCacheImage reads the thumbnail back from that disk cache. Empty or failed URIs
     * show img_nopic_01.
     */
    private void initImageLoader() {
        if (!mImageLoader.isInited()) {
            MainApplication.getInstance().initImageLoader();
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.img_nopic_01)
                .showImageOnFail(R.drawable.img_nopic_01)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        mOptions = builder.build();
    }

    /**
     * Builds placeholderBitmap from img_nopic_04 with the same scaling, band and fading reflection
     * as a real thumbnail, so a miss has the same height and look as a hit.
     */
    private void createPlaceholderBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.img_nopic_04);

        int videoWidth = bitmap.getWidth();
        int videoHeight = bitmap.getHeight();

        float scale = (float) mHeight / videoHeight;

        Matrix matrixBackup = new Matrix();
        matrixBackup.postScale(scale, scale);
        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrixBackup, true);
        bitmap.recycle();

        int width = bit.getWidth();
        int height = bit.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        int halfHeight = height / 2;
        Bitmap reflectionImage = Bitmap.createBitmap(bit, 0, halfHeight,
                width, halfHeight, matrix, false);

        Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
                (height + halfHeight), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(bit, 0, 0, null);

        Paint defaultPaint = new Paint();
        canvas.drawRect(0, height, width, height + 4, defaultPaint);

        canvas.drawBitmap(reflectionImage, 0, height + 4, null);

        Paint paint = new Paint();
        Shader shader = new LinearGradient(0, bit.getHeight(), 0,
                bitmapWithReflection.getHeight() + 4, 0x70ffffff,
                0x00ffffff, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width,
                bitmapWithReflection.getHeight() + 4, paint);

        bit.recycle();
        reflectionImage.recycle();

        placeholderBitmap = bitmapWithReflection;
    }

    /**
     * Frees every cached picture and clears the image of its view. The placeholder is not in
     * bitmaps and is kept. A picture is cached only for a position getView has shown, so that
     * position's view exists.
     */
    public void recycleBitmaps() {
        for (int i = 0; i < items.size(); i++) {
            if (bitmaps.length > i
                    && bitmaps[i] != null) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
                imageViews[i].setImageBitmap(null);
            }
        }
    }

    /**
     * All cached bitmaps are recycled, as the list may hold other items now, and the views array is
     * replaced when the list size has changed. A fresh ImageView is then created for every item.
     * Always returns true.
     */
    public boolean initImageViews() {

        Log.d("wangsong43211234 ", " test list size " + items.size());
        if (items.size() != imageViews.length) {
            imageViews = new ImageView[items.size()];
        }
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
        bitmaps = new Bitmap[items.size()];

        // A blank 240x144 bitmap is scaled by the same height rule only to measure the display
        // size. The scale 200 / 144 ≈ 1.39 gives about 333x200. Both bitmaps are freed straight
        // after.
        Bitmap bit = Bitmap.createBitmap(240, 144,
                Bitmap.Config.RGB_565);
        int originWidth = bit.getWidth();
        int originHeight = bit.getHeight();

        float scaleWidth = ((float) mHeight) / (float) originHeight;
        float scaleHeight = ((float) mHeight) / (float) originHeight;

        Matrix matrixBackup = new Matrix();
        matrixBackup.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bit, 0, 0,
                bit.getWidth(), bit.getHeight(), matrixBackup,
                true);

        int displayWidth = bitmap.getWidth();
        int displayHeight = bitmap.getHeight();
        bit.recycle();
        bitmap.recycle();

        for (int i = 0; i < items.size(); i++) {

            imageViews[i] = new ImageView(mContext);
            imageViews[i].setImageBitmap(null);
            // Width is 240 × 1.39 ≈ 333 and height is 200 × 3 / 2 + 4 = 304. This fits the
            // picture, band and reflection, and gives every slot the same size whatever the
            // thumbnail's aspect ratio.
            Gallery.LayoutParams params = new Gallery.LayoutParams(
                    (int) (originWidth * scaleWidth),
                    (int) (displayHeight * 3 / 2.0 + 4));
            imageViews[i].setLayoutParams(params);
            // MATRIX draws the bitmap at its own size from the top-left corner, without fitting it
            // to the slot.
            imageViews[i].setScaleType(ImageView.ScaleType.MATRIX);
        }

        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return imageViews[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the decoded disk-cache file for imageUri at full size. It returns null when the
     * loader is not set up, the file is absent or decoding fails.
     */
    public Bitmap getDiscCacheImage(String imageUri) {
        Bitmap bitmap = null;
        File cacheFile = null;
        Log.d("ImageAdapter", "mImageLoader is inited____" + mImageLoader.isInited());
        if (mImageLoader.isInited()) {
            cacheFile = DiskCacheUtils.findInCache(imageUri, mImageLoader.getDiskCache());
        }
        if (cacheFile != null) {
            try {
                bitmap = BitmapFactory.decodeFile(cacheFile.getPath());

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return bitmap;
    }

    private int lastIndex = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Bitmap bit = createItemBitmap(position);
        if (bit != null) {

            imageViews[position].setImageBitmap(bit);
        }

        return imageViews[position];
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Empty implementation
    }

    /**
     * A failed load changes nothing, so that position shows the placeholder again the next time
     * getView runs.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Empty implementation
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Any finished load redraws all items, and getView then picks up the newly cached file.
        // loadedImage itself is not used.
        notifyDataSetChanged();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Empty implementation
    }

    /**
     * Swaps the list only. The bitmaps and imageViews arrays keep their old sizes until
     * initImageViews runs.
     */
    public void setInfoList(ArrayList<DownLoadModel> list) {
        this.items = list;
    }

    public void onPageSelected(int position) {
    }

}
