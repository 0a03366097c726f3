package com.peltelix.hmessenger.tools.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltelix.hmessenger.util.StringUtils;

/**
 * Loads pictures for decoding.
 */
public class BitmapUtil {

    /**
     * Pictures are scaled down by powers of two until no side is longer than this; a code still
     * reads well at that size and a camera photo no longer fills the memory.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * @param path file path of the picture
     * @return the picture, scaled down if large, or null when the path is blank or holds no picture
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
