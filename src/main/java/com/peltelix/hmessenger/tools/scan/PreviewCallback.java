package com.peltelix.hmessenger.tools.scan;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Passes one preview frame to the handler that asked for it, then waits for the next request.
 */
final class PreviewCallback implements Camera.PreviewCallback {

    private final CameraManager cameraManager;

    private Handler previewHandler;

    private int previewMessage;

    PreviewCallback(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = cameraManager.getCameraResolution();
        Handler thePreviewHandler = previewHandler;
        if (cameraResolution != null && thePreviewHandler != null && data != null) {
            thePreviewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
                    .sendToTarget();
            previewHandler = null;
        }
    }
}
