/*
 * Runs a camera QR and barcode scanner that looks up each scanned or typed code on the server
 * according to the launch type, then opens the matching detail screen or status dialog. The camera
 * opens from onResume or surfaceCreated, whichever finds the preview surface ready, and is torn
 * down in onPause; initCamera also derives framingRect by scaling the crop view's on-screen
 * position into camera coordinates. Decoded text reaches handleDecodeResult, which picks one of
 * three query methods by type (0 register, 1 take, 2 gene); each posts the code and saves the
 * returned token. A photo picked from the gallery is decoded on a worker thread and its outcome is
 * only shown as a toast through ScanResultHandler.
 */
package com.peltelix.hmessenger.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.GeneQRResult;
import com.peltelix.hmessenger.entity.QRResult;
import com.peltelix.hmessenger.tools.scan.BeepManager;
import com.peltelix.hmessenger.tools.scan.BitmapUtil;
import com.peltelix.hmessenger.tools.scan.CameraManager;
import com.peltelix.hmessenger.tools.scan.CaptureActivityHandler;
import com.peltelix.hmessenger.tools.scan.InactivityTimer;
import com.peltelix.hmessenger.tools.scan.QRDecoder;
import com.peltelix.hmessenger.util.AppUtil;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码扫描
 */
public final class QRCaptureActivity extends BaseActivity implements SurfaceHolder.Callback
{
    private static final String TAG = QRCaptureActivity.class.getSimpleName();

    private String title;

    /**
     * Launch mode read from the "type" extra: 0 register lookup, 1 take lookup, 2 gene lookup; it
     * is -1 when the extra is absent.
     */
    private int type;

    /**
     * Recreated in every onResume and closed in onPause, so it is only valid between those two
     * calls.
     */
    private CameraManager cameraManager;

    /**
     * Built lazily by initCamera and set back to null in onResume and onPause; callers of
     * getHandler and restartPreviewDelayed must allow for null.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * 扫描线
     */
    private ImageView scanLine;

    /**
     * 裁剪的扫描区域
     */
    private RelativeLayout cropView;

    private SurfaceView preview = null;

    private InactivityTimer inactivityTimer;

    private BeepManager beepManager;

    private Button inputButton;

    private ToggleButton lightToggle;

    /**
     * 裁剪区域
     */
    private Rect framingRect = null;

    private RelativeLayout container;

    /**
     * Mirrors the torch state; the toggle listener changes it together with setTorch and the icon,
     * so the three stay in step.
     */
    private boolean flashOn = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so messages sent from the gallery decoding thread are handled there.
     */
    private Handler resultHandler = new ScanResultHandler(this);

    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume can open the
     * camera at once or must wait for the surface callback.
     */
    private boolean hasSurface = false;

    /**
     * Created on first use in showInputDialog and reused on later openings.
     */
    private AlertDialog inputDialog;

    /**
     * Both extras are read in initViews: title for the title bar and type for choosing the lookup.
     */
    public static void start(Context context, String title, int type) {
        Intent starter = new Intent(context, QRCaptureActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * Returns null before initCamera has built the handler and after onPause has released it.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", -1);

        // 防止被关闭或者锁屏(根据具体业务需求选择)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 配置
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText(title).build();

        preview = (SurfaceView) findViewById(R.id.capture_preview);
        container = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        inputButton = (Button) findViewById(R.id.btn_input_capture);
        lightToggle = (ToggleButton) findViewById(R.id.tb_light_capture);

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // The scan line slides from the top of its parent down to 90% of the parent's height over
        // 4.5 seconds, then jumps back and repeats forever.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);

        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

        lightToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch sets the torch, flashOn and the top compound drawable together; the
                // drawable gets explicit bounds from its minimum size because setCompoundDrawables
                // draws a drawable only within the bounds it already has.
                if (flashOn) {
                    cameraManager.setTorch(false);
                    flashOn = false;

                    Drawable drawable = getResources().getDrawable(R.drawable.scan_light_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    lightToggle.setCompoundDrawables(null, drawable, null, null);
                } else {
                    cameraManager.setTorch(true);
                    flashOn = true;

                    Drawable drawable = getResources().getDrawable(R.drawable.scan_light_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    lightToggle.setCompoundDrawables(null, drawable, null, null);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh CameraManager on each resume, since the previous one was closed in onPause.
        cameraManager = new CameraManager(getApplication());

        // Cleared so that initCamera builds a new CaptureActivityHandler tied to the new
        // CameraManager.
        captureHandler = null;

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(preview.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            preview.getHolder().addCallback(this);
        }

        inactivityTimer.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        // The capture handler is stopped and dropped before the driver closes, and onResume later
        // starts again from a null handler.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        inactivityTimer.onPause();
        beepManager.close();
        // Closing the driver puts the torch out; the toggle goes off with it.
        if (flashOn) {
            // performClick runs the toggle listener, which calls setTorch(false) and resets
            // flashOn and the icon; it runs before closeDriver, while the camera is still open.
            lightToggle.performClick();
        }
        cameraManager.closeDriver();

        // Without a surface, the callback added in onResume is still pending; removing it stops a
        // later surfaceCreated from opening the camera while paused. When the surface exists the
        // callback stays registered and surfaceDestroyed will clear hasSurface.
        if (!hasSurface) {
            // Bad Surface
            preview.getHolder().removeCallback(this);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();

        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then rejects it with
        // IllegalStateException.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }

        // The flag keeps a repeated surfaceCreated from opening the camera twice, and onResume
        // relies on it to skip waiting for this callback.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset; the camera itself is closed in onPause.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult The contents of the barcode.
     * @param bundle    The extras
     */
    public void handleDecodeResult(Result rawResult, Bundle bundle) {
        // Timer activity and the beep come before the network check, so the user gets feedback
        // even when offline.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();

        if (AppUtil.isNetworkConnected()) {     //网络连接正常

            // With type -1 from a missing extra, or any value other than 0, 1 and 2, only the data
            // error toast is shown.
            if (type == 0) {   //挂号扫描
                queryRegisterResult(rawResult.getText());
            } else if (type == 1) {
                queryTakeResult(rawResult.getText()); //取货扫描
            } else if (type == 2) {
                queryGeneResult(rawResult.getText()); //基因扫码
            } else {
                showToast(getResources().getString(R.string.error_data));
            }

        } else {
            // Offline, decoding resumes after the usual three-second delay so the user can scan
            // again once connected.
            restartPreviewDelayed();

            ToastUtils.postShort(getResources().getString(R.string.net_nonet));
        }

    }

    /**
     * 延时重新启动扫描预览
     */
    private void restartPreviewDelayed() {
        // new Handler() binds to the looper of the calling thread, which must have one. The null
        // check covers the three seconds during which onPause may have released captureHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captureHandler != null) {
                    captureHandler.restartPreviewAndDecode();
                }
            }
        }, 3000);
    }

    /**
     * 查询基因状态
     *
     * @param code
     */
    private void queryGeneResult(final String code) {
        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("Code", code);

        // 624, 622 and 620 are the version codes NetUtils appends to the Authorization header of
        // each lookup. Each onComplete restarts decoding after 3 seconds, whatever the outcome.
        NetUtils.post(this, 624, ApiUrls.getSampleScanUrl(), params, this, new NetUtils.NetCallback() {

            @Override
            public void onSuccess(String result) {
                // When parseJson returns null, no token is saved and no detail screen opens.
                GeneQRResult qrResult = parseJson(result, GeneQRResult.class);
                if (qrResult != null) {
                    saveToken(qrResult.getToken());
                    // The scanned code is passed along because QRGeneDetailActivity posts it back
                    // when confirming the sample.
                    QRGeneDetailActivity.start(QRCaptureActivity.this, code, qrResult.getMessageJson());
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
                restartPreviewDelayed();
            }

            @Override
            public void onFailure(Exception ex, int code) {
                QRCaptureActivity.this.handleError(ex, code);
            }

        });
    }

    /**
     * 查询取货状态
     *
     * @param code
     */
    private void queryTakeResult(final String code) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Code", code);

        // Same flow as queryGeneResult, but with the outgoing scan URL, QRResult parsing and
        // QRTakeDetailActivity.
        NetUtils.post(this, 622, ApiUrls.getOutGoingScanUrl(), params, this, new NetUtils.NetCallback() {

            @Override
            public void onSuccess(String result) {
                QRResult qrResult = parseJson(result, QRResult.class);
                if (qrResult != null) {
                    saveToken(qrResult.getToken());
                    QRTakeDetailActivity.launch(QRCaptureActivity.this, code, qrResult.getMessageJson());
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
                restartPreviewDelayed();
            }

            @Override
            public void onFailure(Exception ex, int code) {
                QRCaptureActivity.this.handleError(ex, code);
            }

        });

    }

    /**
     * 查询挂号状态
     *
     * @param code 二维码识别码
     */
    private void queryRegisterResult(final String code) {
        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("Code", code);

        // Like the other lookups, except that the order status in the reply decides the outcome
        // instead of always opening a detail screen.
        NetUtils.post(this, 620, ApiUrls.getRegisterScanUrl(), params, this, new NetUtils.NetCallback() {

            @Override
            public void onSuccess(String result) {
                QRResult qrResult = parseJson(result, QRResult.class);
                if (qrResult != null) {
                    saveToken(qrResult.getToken());
                    int status = qrResult.getMessageJson().getOrderStatus();

                    // Status 1 opens the register detail screen, 2 or higher shows 已挂号, and 0
                    // shows 未付款 in a state dialog; a negative status shows nothing.
                    if (status == 1) {
                        QRRegisterDetailActivity
                                .launch(QRCaptureActivity.this, code, qrResult.getMessageJson());
                    } else if (status >= 2) {  //已挂号
                        showStateDialog("已挂号", "", true, false);
                    } else if (status == 0) {   //未支付
                        showStateDialog("未付款", "", true, false);
                    }

                }
            }

            @Override
            public void onComplete() {
                restartPreviewDelayed();
                hideLoading();
            }

            @Override
            public void onFailure(Exception ex, int code) {
                QRCaptureActivity.this.handleError(ex, code);
            }

        });
    }

    /**
     * Initializes the camera and starts the handler to begin previewing.
     *
     * @param surfaceHolder The surface object which the camera will draw preview
     *                      frames into.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A missing holder is thrown as IllegalStateException, unlike the IOException and
        // RuntimeException cases below, which end in the error dialog.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        // An open camera means an earlier callback already ran initCamera, so returning here
        // avoids opening it twice.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        try {
            cameraManager.openDriver(surfaceHolder);

            // The handler is only built after openDriver succeeds, so it exists only alongside an
            // open camera.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager,
                        CaptureActivityHandler.BARCODES | CaptureActivityHandler.QR_CODES);
            }

            // The framing rect is computed after the driver opens because it needs
            // getCameraResolution.
            calculateFramingRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraErrorDialog();
        }
    }

    /**
     * 显示相机发生错误的对话框。
     */
    private void showCameraErrorDialog() {
        // Both the OK button and cancelling the dialog finish the activity, since scanning cannot
        // go on without a camera.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.show();
    }

    /**
     * Null until initCamera has succeeded once.
     */
    public Rect getFramingRect() {
        return framingRect;
    }

    /**
     * 计算裁剪区域
     */
    private void calculateFramingRect() {
        // Width and height are taken crosswise from the resolution's y and x, treating the camera
        // frame as turned to match the portrait layout.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int cropLeft = location[0];
        // getLocationInWindow counts from the window top, status bar included; subtracting its
        // height measures cropTop from below the status bar. If the height lookup fails it is 0
        // and nothing is subtracted.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        /** 获取布局容器的宽高 **/
        int containerWidth = container.getWidth();
        // Each crop value is scaled by camera size over container size, multiplying before
        // dividing so integer division loses less. Example: resolution (1920, 1080) gives
        // cameraWidth 1080 and cameraHeight 1920; with a 720x1280 container and a 500x500 crop at
        // (110, 300): x = 110*1080/720 = 165, y = 300*1920/1280 = 450, width = 500*1080/720 = 750,
        // height = 500*1920/1280 = 750, so framingRect is (165, 450, 915, 1200).
        int containerHeight = container.getHeight();

        /** 计算最终截取的矩形的左上角顶点x坐标 **/
        int x = cropLeft * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的左上角顶点y坐标 **/
        int y = cropTop * cameraHeight / containerHeight;

        /** 计算最终截取的矩形的宽度 **/
        int width = cropWidth * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的高度 **/
        int height = cropHeight * cameraHeight / containerHeight;

        /** 生成最终的截取的矩形 **/
        framingRect = new Rect(x, y, x + width, y + height);
    }

    /**
     * 获取状态栏
     *
     * @return 状态高度
     */
    private int getStatusBarHeight() {
        // Reads the status_bar_height resource id from the platform's internal dimen class by
        // reflection; any exception leaves the result at 0.
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenObject = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObject).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Set on the main thread by onActivityResult and read by the decoding thread it starts.
     */
    private String imagePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 100 with RESULT_OK is handled; cancelled picks and other request codes
        // do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 从相册获取
                    // 获取图片路径
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    // 使用ContentProvider通过URI获取原始图片
                    Cursor cursor = resolver.query(originalUri, null, null, null, null);
                    // The path comes from the MediaStore DATA column of the first row; with no
                    // row, imagePath keeps whatever value it held before.
                    if (cursor.moveToFirst()) {
                        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        imagePath = cursor.getString(column);
                    }
                    cursor.close();

                    // Not cancelable, so the user waits until the worker thread dismisses it.
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在扫描...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Loading and decoding run off the main thread. The outcome goes to
                    // resultHandler as what 200 with the parsed text, or as 300 when no code was
                    // found.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtil.loadBitmap(imagePath);
                            Result rawResult = new QRDecoder(QRCaptureActivity.this).decode(bitmap);
                            if (rawResult != null) {
                                Message m = resultHandler.obtainMessage();
                                m.what = 200;
                                // ResultParser turns the raw ZXing result into a typed parsed
                                // result, whose text becomes the toast message.
                                m.obj = ResultParser.parseResult(rawResult).toString();
                                resultHandler.sendMessage(m);
                            } else {
                                Message m = resultHandler.obtainMessage();
                                m.what = 300;
                                resultHandler.sendMessage(m);
                            }
                            progressDialog.dismiss();
                        }
                    }).start();
                    break;
            }
        }
    }

    /**
     * 显示状态的dialog
     *
     * @param state      结果
     * @param explain    说明
     * @param isShowText 是否显示状态内容
     * @param isExplain  是否显示说明
     */
    private void showStateDialog(String state, String explain, boolean isShowText, boolean isExplain) {
        // isShowText and isExplain choose which of the two parts is visible; queryRegisterResult
        // shows only the state line.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        View stateView = LayoutInflater.from(this).inflate(R.layout.view_dialog_state_qr, null);
        LinearLayout stateLayout = (LinearLayout) stateView
                .findViewById(R.id.ll_state_dialogview_qr);
        TextView tvState = (TextView) stateView.findViewById(R.id.tv_state_dialogview_qr);
        TextView tvExplain = (TextView) stateView.findViewById(R.id.tv_explain_view_qr);

        if (isShowText) {
            stateLayout.setVisibility(View.VISIBLE);
            tvState.setText(state);
        } else {
            stateLayout.setVisibility(View.GONE);
        }

        if (isExplain) {
            tvExplain.setVisibility(View.VISIBLE);
            tvExplain.setText(explain);
        } else {
            tvExplain.setVisibility(View.GONE);
        }

        dialog.setView(stateView);
        dialog.setCancelable(true);
        // The empty listener adds nothing beyond the button's default dismiss.
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }

        });
        dialog.create().show();
    }

    /**
     * 扫码输入对话框
     */
    private void showInputDialog() {
        // Built once and reused afterwards; the isShowing check stops a second show while it is
        // already open.
        if (inputDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_input_scan, null);
            builder.setView(view);

            // 文本内容
            final EditText inputText = (EditText) view.findViewById(R.id.et_view_dialog_input_scan);

            // 确定
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Blank input after trimming leaves the dialog open with a toast. Otherwise
                    // the field is cleared, the dialog closes and the text goes to the lookup
                    // chosen by type, as a scanned code would, except that no beep plays and
                    // unknown types are ignored.
                    String text = inputText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.postShort("请输入识别码");
                        setDialogShowing((Dialog) dialogInterface, false);
                    } else {
                        inputText.setText("");

                        setDialogShowing((Dialog) dialogInterface, true);

                        if (type == 0) {
                            queryRegisterResult(text);
                        } else if (type == 1) {
                            queryTakeResult(text);
                        } else if (type == 2) {
                            queryGeneResult(text);
                        }
                    }
                }
            });

            // 取消
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passing true lets the cancel button close the dialog normally.
                    setDialogShowing((Dialog) dialog, true);
                }
            });
            inputDialog = builder.create();
        }

        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    /**
     * 选择框关闭设置; 通过反射设置
     *
     * @param dialog  需要关闭的对话框
     * @param showing 是否显示 false是关闭
     */
    private void setDialogShowing(Dialog dialog, boolean showing) {
        // Passing false sets Dialog's mShowing flag to false, so this dismiss and the automatic
        // dismiss after the button click both see a dialog that is not showing and leave it on
        // screen; passing true lets them close it. Any exception is ignored.
        try {
            // 获取AlertDialog的父类Dialog
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            //   设置mShowing变量，false表示对话框已关闭
            field.set(dialog, showing);
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * 解析照片内的结果回调
     */
    static class ScanResultHandler extends Handler {

        /**
         * Held weakly, so a queued message does not keep the activity alive; get() is passed to
         * Toast as its context.
         */
        private WeakReference<Activity> activityRef;

        public ScanResultHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 200 carries the parsed text in obj and 300 has no payload; other codes are
            // ignored.
            switch (msg.what) {
                case 200:
                    Toast.makeText(activityRef.get(), "解析成功，结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 300:
                    Toast.makeText(activityRef.get(), "解析图片失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
