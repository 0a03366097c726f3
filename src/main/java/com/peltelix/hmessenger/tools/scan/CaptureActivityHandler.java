package com.peltelix.hmessenger.tools.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.peltelix.hmessenger.ui.activity.QRCaptureActivity;

/**
 * Runs the scan loop of QRCaptureActivity on the main thread: it starts the preview, asks the
 * camera for one frame at a time, has the decode thread look for a code in it (within the
 * activity's framing rect) and asks for the next frame when none is found. A found code goes to
 * activity.handleDecodeResult and the loop waits until restartPreviewAndDecode is called.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Decode modes: one-dimensional barcodes, QR codes, or both (0x300 = 768).
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = 0x300;

    /**
     * Message codes between the camera, the decode thread and this handler.
     */
    static final int MSG_DECODE = 1;
    static final int MSG_QUIT = 2;
    static final int MSG_DECODE_SUCCEEDED = 3;
    static final int MSG_DECODE_FAILED = 4;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final QRCaptureActivity activity;

    private final DecodeThread decodeThread;

    private final CameraManager cameraManager;

    private State state;

    public CaptureActivityHandler(QRCaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(activity, this, cameraManager, decodeMode);
        decodeThread.start();
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        switch (message.what) {
            case MSG_DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecodeResult((Result) message.obj, message.getData());
                break;
            case MSG_DECODE_FAILED:
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
                break;
        }
    }

    /**
     * Stops the preview and the decode thread, waiting briefly for the thread to end, and drops
     * results still on their way.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), MSG_QUIT);
        quit.sendToTarget();
        try {
            // Wait at most half a second; should be enough time, and onPause() will timeout quickly
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    /**
     * Resumes scanning after a result; does nothing while a scan is already running or after
     * quitSynchronously.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
        }
    }
}
