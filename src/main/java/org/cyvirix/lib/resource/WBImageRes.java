package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/** A resource that has a full-size image beside its icon. */
public class WBImageRes extends WBRes {

    /** Result of {@link #getAsyncImageBitmap}. */
    public interface OnResImageLoadListener {
        void onImageLoadFailed();

        void onImageLoadFinished(Bitmap bitmap);
    }

    protected LocationType imageType;
    protected String imageFileName;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public Bitmap getLocalImageBitmap() {
        return loadBitmap(imageType, imageFileName);
    }

    /** Loads the image and calls back on the caller's thread. */
    public void getAsyncImageBitmap(Context context, OnResImageLoadListener listener) {
        if (this.context == null) {
            this.context = context;
        }
        Bitmap bitmap = getLocalImageBitmap();
        if (bitmap == null) {
            listener.onImageLoadFailed();
        } else {
            listener.onImageLoadFinished(bitmap);
        }
    }
}
