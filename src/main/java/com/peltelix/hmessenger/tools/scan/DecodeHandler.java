/*
 * Answers frame requests on the decode thread that CaptureActivityHandler starts. Each frame is
 * rotated by the camera's display orientation, cropped to the activity's framing rect and read by
 * one reused MultiFormatReader, whose format hints come from the decode mode. A handled message
 * ends by sending a Result or null back, and CaptureActivityHandler then stops or asks for the
 * next frame. The static hints method also supplies QRDecoder's formats.
 */
package com.peltelix.hmessenger.tools.scan;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.peltelix.hmessenger.ui.activity.QRCaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes camera frames on the decode thread: a frame's luminance plane is turned upright as the
 * preview shows it, cut to the activity's framing rect and read with ZXing. The Result, or null,
 * goes back to the result handler.
 */
final class DecodeHandler extends Handler {

    private final QRCaptureActivity activity;

    private final Handler resultHandler;

    private final CameraManager cameraManager;

    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(Looper looper, QRCaptureActivity activity, Handler resultHandler, CameraManager cameraManager,
                  int decodeMode) {
        super(looper);
        this.activity = activity;
        this.resultHandler = resultHandler;
        this.cameraManager = cameraManager;
        multiFormatReader.setHints(hints(decodeMode));
    }

    /**
     * ZXing hints for the formats of a decode mode.
     */
    static Map<DecodeHintType, Object> hints(int decodeMode) {
        // The mode bits are independent: 0x300 gives the eleven one-dimensional formats plus
        // QR_CODE, while a mode with neither bit set yields an empty format list.
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((decodeMode & CaptureActivityHandler.BARCODES) != 0) {
            formats.addAll(Arrays.asList(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if ((decodeMode & CaptureActivityHandler.QR_CODES) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        // Each call builds a new mutable map, so QRDecoder can add TRY_HARDER to its own copy
        // without changing the scanner's hints.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        return hints;
    }

    /**
     * message.obj is the frame, arg1 and arg2 its width and height.
     */
    @Override
    public void handleMessage(Message message) {
        byte[] data = (byte[]) message.obj;
        int width = message.arg1;
        int height = message.arg2;
        Result result = null;
        // A null frame skips decoding but still replies null, so the scan loop requests another
        // frame.
        if (data != null) {
            int orientation = cameraManager.getDisplayOrientation();
            data = rotate(data, width, height, orientation);
            // A quarter turn swaps the axes: a 640x480 frame rotated by 90 becomes 480 wide and
            // 640 high, and the crop must use those sizes.
            if (orientation == 90 || orientation == 270) {
                width = message.arg2;
                height = message.arg1;
            }
            try {
                result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        buildLuminanceSource(data, width, height))));
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                // Runs on success and on ReaderException alike, so no reader state from this frame
                // carries into the next attempt.
                multiFormatReader.reset();
            }
        }
        Message.obtain(resultHandler, 0, result).sendToTarget();
    }

    /**
     * The luminance plane turned clockwise by the given degrees (0, 90, 180 or 270).
     */
    private static byte[] rotate(byte[] data, int width, int height, int degrees) {
        byte[] rotated = new byte[width * height];
        switch (degrees) {
            case 90:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Clockwise: the pixel at (x, y) moves to row x, column height-1-y. In a
                        // 4x2 frame, x=0, y=0 lands at index 1, the top-right corner of the 2-wide
                        // result.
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
                        // Anticlockwise counterpart: the pixel at (x, y) moves to row width-1-x,
                        // column y. In the 4x2 frame, x=0, y=0 lands at index 6, the bottom-left
                        // corner.
                        rotated[(width - 1 - x) * height + y] = data[y * width + x];
                    }
                }
                break;
            default:
                return data;
        }
        return rotated;
    }

    /**
     * The part of the frame inside the activity's framing rect (the whole frame before the rect
     * is known).
     */
    private PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect frame = new Rect(0, 0, width, height);
        Rect rect = activity.getFramingRect() == null ? frame : new Rect(activity.getFramingRect());
        // intersect clips the copy in place, which is why the activity's rect is copied first. If
        // the two do not overlap, the whole frame is used. For example, 100,100,900,900 on a
        // 480x640 frame becomes 100,100,480,640.
        if (!rect.intersect(frame)) {
            rect = frame;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
