package com.peltelix.hmessenger.tools.scan;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Reads a QR code or barcode out of a picture, e.g. one picked from the gallery.
 */
public class QRDecoder {

    private final Map<DecodeHintType, Object> hints;

    /**
     * @param context unused
     */
    public QRDecoder(Context context) {
        hints = DecodeHandler.hints(CaptureActivityHandler.BARCODES | CaptureActivityHandler.QR_CODES);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * @return the code in the picture, or null when there is none (or no picture)
     */
    public Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(image, hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
