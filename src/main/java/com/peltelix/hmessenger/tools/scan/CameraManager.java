package com.peltelix.hmessenger.tools.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Owns the scanner's camera (android.hardware.Camera): opens the back camera onto the preview
 * surface, picks the preview size closest to the screen's shape, turns the preview upright for a
 * portrait screen, keeps it in focus, switches the torch and hands single preview frames to a
 * Handler on request. All calls come from the main thread.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Preview sizes outside this range are too coarse to decode or too slow to copy.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    /**
     * Pause between two focus runs when the camera has no continuous focus.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Context context;

    private final PreviewCallback previewCallback;

    private Camera camera;

    private boolean previewing;

    /**
     * Preview size as the camera delivers it: x the long (landscape) side, y the short one.
     */
    private Point cameraResolution;

    /**
     * Degrees the preview is turned clockwise to show upright.
     */
    private int displayOrientation = 90;

    private boolean useAutoFocus;

    private boolean focusing;

    private final Handler focusHandler = new Handler(Looper.getMainLooper());

    private final Runnable autoFocusTask = new Runnable() {
        @Override
        public void run() {
            requestAutoFocus();
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera theCamera) {
            focusing = false;
            if (previewing && useAutoFocus) {
                focusHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
        this.previewCallback = new PreviewCallback(this);
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = openBackCamera();
            if (theCamera == null) {
                throw new IOException("No camera could be opened");
            }
            camera = theCamera;
        }
        try {
            theCamera.setPreviewDisplay(holder);
            configure(theCamera);
        } catch (IOException e) {
            closeDriver();
            throw e;
        } catch (RuntimeException e) {
            closeDriver();
            throw e;
        }
    }

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * Closes the camera driver if still in use.
     */
    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The camera under this manager, or null while the driver is closed.
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            requestAutoFocus();
        }
    }

    /**
     * Tells the camera to stop drawing preview frames; a frame asked for and not yet delivered is
     * dropped.
     */
    public void stopPreview() {
        stopAutoFocus();
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewCallback.setHandler(null, 0);
    }

    /**
     * A single preview frame will be returned to the handler supplied. The data will arrive as
     * byte[] in the message.obj field, with width and height encoded as message.arg1 and
     * message.arg2, respectively.
     *
     * @param handler The handler to send the message to.
     * @param message The what field of the message to be sent.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Switches the torch, where the camera has one.
     */
    public void setTorch(boolean newSetting) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes == null || !flashModes.contains(mode) || mode.equals(parameters.getFlashMode())) {
            return;
        }
        parameters.setFlashMode(mode);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera rejected flash mode " + mode, e);
        }
    }

    /**
     * Preview size in the camera's own (landscape) terms: x is the long side.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Degrees a preview frame has to be turned clockwise to stand upright on the screen.
     */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    private Camera openBackCamera() {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            // No camera is listed; the default camera may still open.
            displayOrientation = 90;
            return Camera.open();
        }
        int index = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        Camera.getCameraInfo(index, info);
        displayOrientation = computeDisplayOrientation(info);
        return Camera.open(index);
    }

    private int computeDisplayOrientation(Camera.CameraInfo info) {
        int degrees;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (manager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void configure(Camera theCamera) {
        Camera.Parameters parameters = theCamera.getParameters();
        Point best = findBestPreviewSize(parameters, getScreenResolution());
        parameters.setPreviewSize(best.x, best.y);

        List<String> focusModes = parameters.getSupportedFocusModes();
        String focusMode = null;
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                focusMode = Camera.Parameters.FOCUS_MODE_MACRO;
            }
        }
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }

        try {
            theCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some drivers refuse a combination; the preview then runs on their defaults.
            Log.w(TAG, "Camera rejected parameters, keeping its defaults", e);
        }

        Camera.Parameters actual = theCamera.getParameters();
        Camera.Size size = actual.getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
        String actualFocusMode = actual.getFocusMode();
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(actualFocusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(actualFocusMode);

        theCamera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Screen size with x the long side, to compare with the camera's landscape sizes.
     */
    private Point getScreenResolution() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
    }

    /**
     * The supported size of the screen's shape (ties to the larger), within the pixel bounds;
     * the camera's current size when none qualifies.
     */
    private Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        Camera.Size defaultSize = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || screenResolution.y == 0) {
            return new Point(defaultSize.width, defaultSize.height);
        }
        double screenAspectRatio = (double) screenResolution.x / screenResolution.y;
        Camera.Size best = null;
        double bestDistortion = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels < MIN_PREVIEW_PIXELS || pixels > MAX_PREVIEW_PIXELS) {
                continue;
            }
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (longSide == screenResolution.x && shortSide == screenResolution.y) {
                return new Point(size.width, size.height);
            }
            double distortion = Math.abs((double) longSide / shortSide - screenAspectRatio);
            if (best == null || distortion < bestDistortion - 0.001
                    || (Math.abs(distortion - bestDistortion) <= 0.001 && pixels > best.width * best.height)) {
                best = size;
                bestDistortion = distortion;
            }
        }
        if (best == null) {
            return new Point(defaultSize.width, defaultSize.height);
        }
        return new Point(best.width, best.height);
    }

    private void requestAutoFocus() {
        if (camera != null && previewing && useAutoFocus && !focusing) {
            try {
                camera.autoFocus(autoFocusCallback);
                focusing = true;
            } catch (RuntimeException e) {
                // Focusing can fail while the camera is busy; try again later.
                Log.w(TAG, "Unexpected exception while focusing", e);
                focusHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    }

    private void stopAutoFocus() {
        focusHandler.removeCallbacks(autoFocusTask);
        if (camera != null && focusing) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected exception while cancelling focusing", e);
            }
        }
        focusing = false;
    }
}
