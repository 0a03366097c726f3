package com.peltelix.hmessenger.tools.scan;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.peltelix.hmessenger.ui.activity.QRCaptureActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread the preview frames are decoded on, so the main thread never waits for ZXing.
 */
final class DecodeThread extends Thread {

    private final QRCaptureActivity activity;

    private final Handler resultHandler;

    private final CameraManager cameraManager;

    private final Map<DecodeHintType, Object> hints;

    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

    private Handler handler;

    DecodeThread(QRCaptureActivity activity, Handler resultHandler, CameraManager cameraManager, int decodeMode) {
        super("DecodeThread");
        this.activity = activity;
        this.resultHandler = resultHandler;
        this.cameraManager = cameraManager;
        hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats(decodeMode));
    }

    /**
     * Formats looked for in a decode mode of CaptureActivityHandler.
     */
    static List<BarcodeFormat> getFormats(int decodeMode) {
        boolean barcode = (decodeMode & CaptureActivityHandler.BARCODE_MODE) != 0;
        boolean qrCode = (decodeMode & CaptureActivityHandler.QRCODE_MODE) != 0;
        List<BarcodeFormat> formats = new ArrayList<>();
        if (barcode) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if (qrCode) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        return formats;
    }

    /**
     * Waits until the thread has its looper running.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue?
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, resultHandler, cameraManager, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
