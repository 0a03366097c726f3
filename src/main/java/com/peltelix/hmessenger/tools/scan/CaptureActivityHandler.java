package com.peltelix.hmessenger.tools.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.peltelix.hmessenger.ui.activity.QRCaptureActivity;

/**
 * The scan loop of QRCaptureActivity: asks the camera for a frame, has it decoded on a worker
 * thread and asks for the next frame until a code is found. A found code goes to
 * activity.handleDecodeResult; scanning then waits for restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    /**
     * Decode mode bits: one-dimensional barcodes, QR codes.
     */
    public static final int BARCODES = 0x100;
    public static final int QR_CODES = 0x200;

    private final QRCaptureActivity activity;

    private final CameraManager cameraManager;

    private final HandlerThread decodeThread = new HandlerThread("decode");

    private final DecodeHandler decodeHandler;

    private State state = State.SUCCESS;

    /**
     * @param decodeMode BARCODES and/or QR_CODES
     */
    public CaptureActivityHandler(QRCaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), activity, this, cameraManager, decodeMode);
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Receives each decoded frame: its Result, or null when the frame held no code.
     */
    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        if (message.obj != null) {
            state = State.SUCCESS;
            activity.handleDecodeResult((Result) message.obj, null);
        } else {
            cameraManager.requestPreviewFrame(decodeHandler);
        }
    }

    /**
     * Stops scanning for good; results still on their way are ignored.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
    }

    /**
     * Scans again after a result; does nothing while scanning or after quitSynchronously.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(decodeHandler);
        }
    }
}
