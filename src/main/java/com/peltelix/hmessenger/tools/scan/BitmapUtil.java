package com.peltelix.hmessenger.tools.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltelix.hmessenger.util.StringUtils;

/**
 * Loads a picture to decode.
 */
public class BitmapUtil {

    /**
     * Longer sides are halved until they fit, to save memory.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * @return the picture at path, scaled down if large, or null
     */
    public static Bitmap loadBitmap(String path) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
