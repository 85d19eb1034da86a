/*
 * Loads sticker bitmaps. Images and icons marked CACHE are decoded straight from a file-system
 * path, and every other location type goes to the inherited loading. The synchronous getters and
 * the callback variant all send CACHE entries through one private decoder, which gives null when
 * the file cannot be opened or decoded.
 */
package com.miribex.libsquare.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.WBImageRes;

public class StickerImageRes extends WBImageRes {


    /**
     * Decodes the file at path with the given sample size. With 1, a 400x300 file stays 400x300,
     * while 2 would give 200x150. An IOException, including a missing file, is printed and leaves
     * the result null. The finally block closes the stream on both paths.
     */
    private Bitmap decodeSampledBitmap(Context context, String path, int sampleSize) {
        FileInputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            inputStream = new FileInputStream(path);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Without a location type there is nothing to choose a loader by, so null comes back
        // before any loading.
        if (imageType == null) {
            return null;
        }

        // For CACHE entries the image file name is read as a file-system path, not an asset name.
        if (imageType == LocationType.CACHE) {
            return decodeSampledBitmap(this.context, this.getImageFileName(), 1);
        } else {
            return super.getLocalImageBitmap();
        }
    }

    @Override
    public void getAsyncImageBitmap(Context context, OnResImageLoadListener callback) {
        // A null type reports failure but does not return. None of the branches below match null,
        // so no finish call follows. A type other than the three handled here reports neither
        // outcome.
        if (imageType == null && callback != null) {
            callback.onImageLoadFailed();
        }
        // RES and ASSERT are handled alike: both load through the asset loader with the image file
        // name.
        if (imageType == LocationType.RES) {
            if (callback != null) {
                callback.onImageLoadFinished(BitmapLoader.loadFromAssets(this.getResources(), this.imageFileName));
            }
        } else if (imageType == LocationType.ASSERT) {
            if (callback != null) {
                callback.onImageLoadFinished(BitmapLoader.loadFromAssets(this.getResources(), this.imageFileName));
            }
        } else if (imageType == LocationType.CACHE) {
            // The CACHE decode runs on the calling thread before the callback is invoked.
            Bitmap bitmap = decodeSampledBitmap(context, this.getImageFileName(), 1);
            if (callback != null) {
                callback.onImageLoadFinished(bitmap);
            }
        }

    }

    @Override
    public Bitmap getIconBitmap() {
        // The guard checks the icon file name rather than the icon type, unlike the image getter,
        // which checks the type.
        if (getIconFileName() == null) {
            return null;
        }

        if (getIconType() == LocationType.CACHE) {
            return decodeSampledBitmap(this.context, this.getIconFileName(), 1);
        } else {
            return super.getIconBitmap();
        }
    }


}
