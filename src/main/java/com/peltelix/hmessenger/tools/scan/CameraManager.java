package com.peltelix.hmessenger.tools.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: shows the back camera's preview upright on the surface, in the supported
 * size nearest the screen's, keeps it in focus, switches the torch and hands single frames to a
 * Handler. Called on the main thread.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Pause between two focus runs of a camera that does not focus by itself.
     */
    private static final long REFOCUS_MS = 1500L;

    private final WindowManager windowManager;

    private final Handler focusHandler = new Handler(Looper.getMainLooper());

    private Camera camera;

    private boolean previewing;

    /**
     * Preview size as the camera gives it: x the long (landscape) side.
     */
    private Point cameraResolution;

    /**
     * Degrees the preview is turned clockwise to stand upright.
     */
    private int displayOrientation = 90;

    private boolean useAutoFocus;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            if (previewing && useAutoFocus) {
                try {
                    camera.autoFocus(focusCallback);
                } catch (RuntimeException e) {
                    // The camera is busy: try later.
                    focusHandler.postDelayed(this, REFOCUS_MS);
                }
            }
        }
    };

    private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera theCamera) {
            focusHandler.postDelayed(focusTask, REFOCUS_MS);
        }
    };

    public CameraManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Opens the back camera onto the surface.
     *
     * @throws IOException when there is no camera to open
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        camera = openBackCamera();
        if (camera == null) {
            throw new IOException("No camera to open");
        }
        camera.setPreviewDisplay(holder);
        configure();
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            focusTask.run();
        }
    }

    public void stopPreview() {
        focusHandler.removeCallbacks(focusTask);
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler: the bytes as obj, width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler) {
        if (previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera theCamera) {
                    handler.obtainMessage(0, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Switches the torch, where the camera has one.
     */
    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Log.w(TAG, "Torch not switched", e);
            }
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * The first back camera; the first camera when none faces back.
     */
    private Camera openBackCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            // None listed: the default camera may still open.
            return Camera.open();
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int index = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        Camera.getCameraInfo(index, info);
        // Surface.ROTATION_0..270 are 0..3.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        return Camera.open(index);
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        Point screen = new Point();
        windowManager.getDefaultDisplay().getSize(screen);
        Camera.Size best = parameters.getPreviewSize();
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            int diff = Math.abs(size.width - Math.max(screen.x, screen.y))
                    + Math.abs(size.height - Math.min(screen.x, screen.y));
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        parameters.setPreviewSize(best.width, best.height);

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera refused the preview size or focus mode", e);
        }

        parameters = camera.getParameters();
        cameraResolution = new Point(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode());
        camera.setDisplayOrientation(displayOrientation);
    }
}
