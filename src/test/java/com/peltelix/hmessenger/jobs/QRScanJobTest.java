package com.peltelix.hmessenger.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.tools.scan.CameraManager;
import com.peltelix.hmessenger.ui.activity.FunctionActivity;
import com.peltelix.hmessenger.ui.activity.MainActivity;
import com.peltelix.hmessenger.ui.activity.QRCaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR tiles of Main and FunctionActivity through the camera-permission helpers, and the
 * scanner's two ways in: a camera preview frame and the input dialog.
 */
public class QRScanJobTest extends JobSupport {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** Signs in and opens Main with its function grid loaded from GetNodes. */
    private static MainActivity main() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.rv_main);
        waitFor(() -> grid.getAdapter().getItemCount() == 12 && grid.getChildCount() > 0);
        return main;
    }

    private static void clickTile(RecyclerView grid, int position) {
        idle(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
    }

    private static void setRationale(boolean show) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, show);
    }

    /** Opens the scanner from Main's tile (0 register, 1 outgoing, 2 gene), camera granted. */
    static QRCaptureActivity scanner(int tile) throws Exception {
        return scannerController(tile).get();
    }

    private static ActivityController<QRCaptureActivity> scannerController(int tile) throws Exception {
        grantCamera();
        MainActivity main = main();
        clickTile((RecyclerView) main.findViewById(R.id.rv_main), tile);
        Intent intent = nextStarted();
        assertEquals(QRCaptureActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<QRCaptureActivity> controller = Robolectric.buildActivity(QRCaptureActivity.class, intent).setup();
        idle(100);
        return controller;
    }

    /** Types a code into the scanner's input dialog and confirms it. */
    static AlertDialog typeCode(QRCaptureActivity scanner, String code) {
        scanner.findViewById(R.id.btn_input_capture).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_view_dialog_input_scan)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        return dialog;
    }

    /** The state ("未付款", "已挂号") of the newest dialog once it shows one. */
    static String stateDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_state_dialogview_qr) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_state_dialogview_qr)).getText().toString();
    }

    /** Answers the system's permission screen the activity opened, as the system does. */
    private static void answerCamera(Activity activity, boolean granted) {
        Intent request = nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        if (granted) {
            grantCamera();
        }
        int result = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, CAMERA)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        idle(100);
    }

    @Test
    public void mainTileAsksForTheCameraAndOpensTheScanner() throws Exception {
        MainActivity main = main();
        RecyclerView grid = main.findViewById(R.id.rv_main);

        // Never asked: the system is asked with Main's code; a denial without rationale is "never ask again".
        clickTile(grid, 0);
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        answerCamera(main, false);
        assertEquals(main.getString(R.string.permission_camera_never), lastToast());

        // Rationale: cancel denies without asking.
        setRationale(true);
        clickTile(grid, 1);
        android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(main.getString(R.string.permission_camera_denied), lastToast());
        assertFalse(rationale.isShowing());
        assertNull(nextStarted());

        // Rationale: confirm asks again; a denial while the rationale still shows is a plain denial.
        ShadowToast.reset();
        clickTile(grid, 1);
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        answerCamera(main, false);
        assertEquals(main.getString(R.string.permission_camera_denied), lastToast());
        assertNull(nextStarted());

        // Granted when asked: the scanner opens for the tile asked for, with its title.
        setRationale(false);
        clickTile(grid, 1);
        answerCamera(main, true);
        Intent intent = nextStarted();
        assertEquals(QRCaptureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals("出库扫描", intent.getStringExtra("title"));
    }

    @Test
    public void functionTileAsksForTheCameraWithItsOwnCode() throws Exception {
        MainActivity main = main();
        clickTile((RecyclerView) main.findViewById(R.id.rv_main), 11);
        FunctionActivity functions = startNext(FunctionActivity.class);
        RecyclerView all = functions.findViewById(R.id.rv_function);
        waitFor(() -> all.getChildCount() == 16);

        clickTile(all, 2);
        assertEquals(1, shadowOf(functions).getLastRequestedPermission().requestCode);
        answerCamera(functions, true);
        assertEquals(2, startNext(QRCaptureActivity.class).getIntent().getIntExtra("type", -1));

        // Granted already: the tile opens the scanner at once.
        clickTile(all, 0);
        assertEquals(0, startNext(QRCaptureActivity.class).getIntent().getIntExtra("type", -1));
    }

    /** The camera the scanner has open. */
    private static Camera camera(QRCaptureActivity scanner) throws Exception {
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(scanner.getCameraManager());
    }

    /** Lays the code as a QR image into the framing rect and hands the frame to the camera. */
    private static void showToCamera(QRCaptureActivity scanner, String code) throws Exception {
        Camera camera = camera(scanner);
        int width = scanner.getCameraManager().getCameraResolution().x;
        int height = scanner.getCameraManager().getCameraResolution().y;
        Rect rect = scanner.getFramingRect();
        int side = Math.min(rect.width(), rect.height());
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // Portrait (height wide, width tall) as shown; the camera delivers it turned by 90 degrees.
        for (int row = 0; row < side; row++) {
            for (int column = 0; column < side; column++) {
                if (matrix.get(column, row)) {
                    int x = rect.top + row;
                    int y = height - 1 - (rect.left + column);
                    frame[y * width + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void cameraFrameIsDecodedAndLookedUpAndTheScannerResumes() throws Exception {
        ActivityController<QRCaptureActivity> controller = scannerController(0);
        QRCaptureActivity scanner = controller.get();
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        scanner.surfaceCreated(preview.getHolder());
        assertNotNull(scanner.getFramingRect());
        assertTrue(shadowOf(camera(scanner)).isPreviewing());

        // Without a network the code is not looked up; the scanner tries again after 3 s.
        ConnectivityManager connectivity = scanner.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowDialog.reset();
        showToCamera(scanner, "QRMO1001022");
        waitFor(() -> scanner.getString(R.string.net_nonet).equals(lastToast()));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        idle(3000);

        showToCamera(scanner, "QRMO1001022");
        assertEquals("未付款", stateDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // After the lookup the scanner asks for frames again; an unknown code shows the server's message.
        idle(3000);
        showToCamera(scanner, "QRXX404");
        waitFor(() -> "未找到该二维码对应的订单（QRXX404）".equals(lastToast()));

        // Back from another screen (the surface went and came again): a new camera reads frames.
        Camera first = camera(scanner);
        controller.pause();
        scanner.surfaceDestroyed(preview.getHolder());
        controller.stop();
        assertTrue(shadowOf(first).isReleased());
        controller.restart().resume();
        idle(100);
        scanner.surfaceCreated(preview.getHolder());
        showToCamera(scanner, "QRMO1001007");
        assertEquals("已挂号", stateDialog());

        // Torch: the camera's flash mode and the toggle's icon follow each tap.
        Camera camera = camera(scanner);
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH);
        TextView light = scanner.findViewById(R.id.tb_light_capture);
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.scan_light_on,
                shadowOf(light.getCompoundDrawables()[1]).getCreatedFromResId());
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.scan_light_off,
                shadowOf(light.getCompoundDrawables()[1]).getCreatedFromResId());        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void typedCodeIsLookedUpAndAnEmptyOneRefused() throws Exception {
        QRCaptureActivity scanner = scanner(0);
        AlertDialog dialog = typeCode(scanner, "  ");
        assertEquals("请输入识别码", lastToast());
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());

        assertSame(dialog, typeCode(scanner, "QRMO1001007"));
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
        assertEquals("已挂号", stateDialog());

        // The dialog comes back empty for the next code.
        scanner.findViewById(R.id.btn_input_capture).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_view_dialog_input_scan)).getText().toString());
    }
}
