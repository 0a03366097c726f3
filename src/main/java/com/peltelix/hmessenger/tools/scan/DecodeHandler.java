package com.peltelix.hmessenger.tools.scan;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.peltelix.hmessenger.ui.activity.QRCaptureActivity;

import java.util.Map;

/**
 * Decodes preview frames on the decode thread. A frame (NV21/YUV, luminance plane first) is turned
 * upright the way the preview is shown, cut to the activity's framing rect and read with ZXing;
 * the outcome goes back to the CaptureActivityHandler as MSG_DECODE_SUCCEEDED (the Result) or
 * MSG_DECODE_FAILED.
 */
final class DecodeHandler extends Handler {

    private final QRCaptureActivity activity;

    private final Handler resultHandler;

    private final CameraManager cameraManager;

    private final MultiFormatReader multiFormatReader;

    private boolean running = true;

    DecodeHandler(QRCaptureActivity activity, Handler resultHandler, CameraManager cameraManager,
                  Map<DecodeHintType, Object> hints) {
        super(Looper.myLooper());
        this.activity = activity;
        this.resultHandler = resultHandler;
        this.cameraManager = cameraManager;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case CaptureActivityHandler.MSG_DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.MSG_QUIT:
                running = false;
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * Decode the data within the viewfinder rectangle. For efficiency, reuse the same reader
     * objects from one decode to the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        if (data != null && width > 0 && height > 0 && data.length >= width * height) {
            int orientation = cameraManager.getDisplayOrientation();
            byte[] upright = rotate(data, width, height, orientation);
            if (orientation == 90 || orientation == 270) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    buildLuminanceSource(upright, width, height)));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                multiFormatReader.reset();
            }
        }

        if (rawResult != null) {
            Message.obtain(resultHandler, CaptureActivityHandler.MSG_DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(resultHandler, CaptureActivityHandler.MSG_DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * The luminance plane turned clockwise by the given degrees (0, 90, 180 or 270).
     */
    static byte[] rotate(byte[] data, int width, int height, int degrees) {
        byte[] rotated = new byte[width * height];
        switch (degrees) {
            case 90:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - 1 - y] = data[y * width + x];
                    }
                }
                break;
            case 180:
                for (int i = 0; i < width * height; i++) {
                    rotated[width * height - 1 - i] = data[i];
                }
                break;
            case 270:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[(width - 1 - x) * height + y] = data[y * width + x];
                    }
                }
                break;
            default:
                System.arraycopy(data, 0, rotated, 0, width * height);
                break;
        }
        return rotated;
    }

    /**
     * The part of the frame inside the activity's framing rect (the whole frame before the rect
     * is known), kept within the frame's bounds.
     */
    private PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect frame = new Rect(0, 0, width, height);
        Rect framingRect = activity.getFramingRect();
        Rect rect = framingRect == null ? null : new Rect(framingRect);
        if (rect == null || !rect.intersect(frame)) {
            rect = frame;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
