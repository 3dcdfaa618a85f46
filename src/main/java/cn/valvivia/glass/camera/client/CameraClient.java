/*
 * Drives one USB UVC camera through the ICameraClient interface. open() registers a USBMonitor
 * whose connect listener opens the camera, builds a RendererHolder sized from the current
 * CameraParameter and reports onDeviceOpen. Preview can start only after that; it sends camera
 * output either to the renderer's surface or to a caller's SurfaceTexture, and copies raw frames
 * into byte arrays for the frame callback or a one-shot still capture. mCameraSync guards the
 * camera, renderer and control block across USB callbacks and caller threads, while isOpen and
 * isPreview are atomic flags read without the lock. Connect and preview errors go through onError,
 * which schedules release-and-reopen cycles before telling the callback.
 */
package cn.valvivia.glass.camera.client;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import cn.valvivia.common.glutils.RenderHolderCallback;
import cn.valvivia.common.glutils.RendererHolder;
import cn.valvivia.common.usb.DeviceFilter;
import cn.valvivia.common.usb.IFrameCallback;
import cn.valvivia.common.usb.USBMonitor;
import cn.valvivia.common.usb.UVCCamera;
import cn.valvivia.glass.camera.R;
import cn.valvivia.glass.camera.bean.CameraParameter;
import cn.valvivia.glass.camera.encoder.MediaRecordService;
import cn.valvivia.glass.camera.encoder.OnRecordResultListener;
import cn.valvivia.glass.camera.utils.ALUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraClient implements ICameraClient {

    private static final String TAG = "CameraClient";
    private Context mContext;
    /**
     * Set true only after the camera's startPreview returns, and cleared in stopPreview, so
     * onPreviewStop fires once per preview that actually started.
     */
    private AtomicBoolean isPreview = new AtomicBoolean(false);
    /**
     * Set in onConnect once camera.open succeeds; closeDevice clears it under the lock and
     * destroys the camera only when it was set.
     */
    private AtomicBoolean isOpen = new AtomicBoolean(false);
    /**
     * Never reassigned: setSrcParameter updates this one instance, so every size and format read
     * in the class sees the latest values.
     */
    private CameraParameter mDefaultParameter = new CameraParameter();
    private RendererHolder mRendererHolder;
    private Object mCameraSync = new Object();
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs
     * this client; reopen retries and capture results run there.
     */
    private Handler mCameraHandler = new Handler();
    private ICameraClientFrameCallback mCameraFrameCallback;
    private ICameraClientCallback mCameraCallback;
    private OnRecordResultListener mOnRecordResultListener;
    private USBMonitor.UsbControlBlock mCtrlBlock;
    private USBMonitor mUSBMonitor;
    private UVCCamera mUVCCamera;
    private Surface mPreviewSurface;
    /**
     * Default device filter resource, replaced by the two-argument constructor.
     */
    private int mDeviceFilterId = R.xml.uvc_device_filter;
    private MediaRecordService.OnSurfaceCreatedCallback mOnSurfaceCreatedCallback = new MediaRecordService.OnSurfaceCreatedCallback() {
        @Override
        public void onSurfaceCreated(Surface surface) {
            // The recorder's surface is attached to the renderer only during preview; if it
            // arrives while preview is stopped, it is dropped.
            if (isPreview.get()) {
                addSurface(surface);
            }
        }
    };
    /**
     * Reads mOnRecordResultListener when each event fires, so the listener can be set or changed
     * after mMediaRecordService is built.
     */
    private OnRecordResultListener mProxyRecordResultListener = new OnRecordResultListener() {
        @Override
        public void onRecordFail(String path, Throwable t) {
            if (mOnRecordResultListener != null) {
                mOnRecordResultListener.onRecordFail(path, t);
            }
        }

        @Override
        public void onRecordFinish(String path) {
            if (mOnRecordResultListener != null) {
                mOnRecordResultListener.onRecordFinish(path);
            }
        }

        @Override
        public void onRecordStart(String path) {
            if (mOnRecordResultListener != null) {
                mOnRecordResultListener.onRecordStart(path);
            }
        }
    };

    /**
     * Field initializers run in textual order, so both callbacks above already exist when they are
     * passed here.
     */
    private MediaRecordService mMediaRecordService = new MediaRecordService(mProxyRecordResultListener, mOnSurfaceCreatedCallback);

    public CameraClient(Context context) {
        // Holds the application context rather than the caller's, so a long-lived client does not
        // keep an Activity alive.
        this.mContext = context.getApplicationContext();
    }

    public CameraClient(Context context, int deviceFilterId) {
        this(context);
        this.mDeviceFilterId = deviceFilterId;
    }

    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        // Counts consecutive failed connects; reset on success, cancel, disconnect and detach.
        private int connectAttempts = 0;

        @Override
        public void onAttach(UsbDevice device) {
            // Permission is only requested while no camera is open, so a second matching device
            // attached during a session is ignored.
            if (!isOpen() && mUSBMonitor != null) {
                mUSBMonitor.requestPermission(device);
            }
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            connectAttempts++;

            try {
                synchronized (mCameraSync) {
                    // A renderer left from an earlier connect is released before a new one is
                    // created at the current frame size.
                    if (mRendererHolder != null) {
                        mRendererHolder.release();
                        mRendererHolder = null;
                    }

                    mRendererHolder = new RendererHolder(mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight(), mRenderHolderCallback);
                    final UVCCamera camera = new UVCCamera();
                    // If open throws, the new camera and control block are torn down and the error
                    // rethrown to the outer catch, so mUVCCamera, mCtrlBlock and isOpen keep their
                    // previous values.
                    try {
                        camera.open(ctrlBlock);
                    } catch (Throwable t) {
                        camera.destroy();
                        ctrlBlock.close();
                        throw t;
                    }
                    mUVCCamera = camera;
                    mCtrlBlock = ctrlBlock;
                    isOpen.set(true);
                }

                // Runs outside the lock, after isOpen is already true.
                mUVCCamera.updateCameraParams();
                onDeviceOpen();
                // Reached only when the open and both calls above succeeded.
                connectAttempts = 0;
            } catch (Throwable t) {
                t.printStackTrace();
                // The first failed connect asks for the device again, which connects once more.
                // From the second one (MAX_ERROR_RETRY_COUNT is 2) onError runs, which may
                // schedule a reopen.
                if (connectAttempts >= MAX_ERROR_RETRY_COUNT) {
                    // connectAttempts is not reset here, so after a scheduled reopen a further
                    // failure (3 >= 2) goes straight to onError without asking permission again.
                    onError(-5, t.getMessage());
                } else if (mUSBMonitor != null) {
                    mUSBMonitor.requestPermission(device);
                }
            }
        }

        @Override
        public void onCancel(UsbDevice device) {
            // Permission refusal goes through onError with code -3, so delayRetry may still
            // schedule a reopen before the callback hears about it.
            connectAttempts = 0;
            onError(-3, "权限被拒绝");
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            connectAttempts = 0;
            // Closes only a device this client opened.
            if (isOpen.get()) {
                closeDevice();
            }
        }

        @Override
        public void onDettach(UsbDevice device) {
            // Detach only clears the counter; closing is left to onDisconnect.
            connectAttempts = 0;
        }
    };

    private final IFrameCallback mIFrameCallback = new IFrameCallback() {
        @Override
        public void onFrame(ByteBuffer frame) {
            // Frames are copied only while a frame callback is set; the copy is sized to the bytes
            // remaining and reading it moves the buffer's position to its limit.
            if (mCameraFrameCallback != null) {
                final int len = frame.remaining();
                final byte[] yuv = new byte[len];
                frame.get(yuv);
                mCameraFrameCallback.onFrameAvailable(yuv);
            }
        }
    };

    /**
     * All three hooks are empty; this instance is passed to every RendererHolder created in
     * onConnect.
     */
    private RenderHolderCallback mRenderHolderCallback = new RenderHolderCallback() {
        @Override
        public void onCreate(Surface surface) {
        }

        @Override
        public void onFrameAvailable() {
        }

        @Override
        public void onDestroy() {
        }
    };

    /**
     * Counts scheduled reopen cycles, separately from connectAttempts; success never resets it,
     * only reaching the limit does.
     */
    private int errorRetryCount = 0;
    private final int MAX_ERROR_RETRY_COUNT = 2;

    // 出错后延迟重新打开设备，超过重试次数则返回false
    private boolean delayRetry() {
        // Example: errors one and two each schedule a reopen and are not reported, the third is
        // reported and resets the count to 0, so a fourth schedules a reopen again.
        if (errorRetryCount < MAX_ERROR_RETRY_COUNT) {
            errorRetryCount++;
            mCameraHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Closes the device and destroys the monitor, then registers a fresh monitor
                    // with the same listener.
                    CameraClient.this.release();
                    CameraClient.this.open();
                }
            }, 200);
            return true;
        } else {
            errorRetryCount = 0;
            return false;
        }
    }

    private void onCaptureError(final ICaptureStillImageCallback listener, final int errCode, final String msg) {
        // Posted to mCameraHandler so the listener runs on that thread instead of the camera's
        // frame thread, and any exception it throws is printed rather than propagated.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        listener.onCaptureError(errCode, msg);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });
    }

    private void onCaptureStillImageFinish(final String picPath, final ICaptureStillImageCallback listener) {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        listener.onCaptureStillImageFinish(picPath);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });
    }

    private void onDeviceClose() {
        // The callback's exceptions are caught so a faulty callback cannot break closeDevice
        // partway through.
        try {
            if (mCameraCallback != null) {
                mCameraCallback.onDeviceClose();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void onDeviceOpen() {
        try {
            if (mCameraCallback != null) {
                mCameraCallback.onDeviceOpen();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void onError(int errorCode, String errMsg) {
        // When a reopen is scheduled, the error is not passed to the callback at all.
        if (delayRetry()) {
            return;
        }

        try {
            if (mCameraCallback != null) {
                mCameraCallback.onError(errorCode, errMsg);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void onPreviewStart() {
        try {
            if (mCameraCallback != null) {
                mCameraCallback.onPreviewStart();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void onPreviewStop() {
        try {
            if (mCameraCallback != null) {
                mCameraCallback.onPreviewStop();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void addSurface(Surface encoderSurface) {
        if (mRendererHolder != null) {
            // The surface is keyed by its hashCode, so removeSurface must be given the same
            // object; with no renderer (no device connected) the call does nothing.
            mRendererHolder.addSurface(encoderSurface.hashCode(), encoderSurface, false);
        }
    }

    @Override
    public void captureStillImageFinish(final String picPath, final ICaptureStillImageCallback listener) {
        // Swaps in a one-shot frame callback, so the next frame is saved using the frame size read
        // when it arrives; with no camera, the listener is never called.
        if (mUVCCamera != null) {
            mUVCCamera.setFrameCallback(new IFrameCallback() {
                @Override
                public void onFrame(ByteBuffer frame) {
                    final int len = frame.remaining();
                    final byte[] yuv = new byte[len];
                    frame.get(yuv);
                    boolean result = ALUtils.saveFrameToFile(yuv, mDefaultParameter.getFrameWidth(),
                            mDefaultParameter.getFrameHeight(), picPath);
                    // After the single capture, this restores the regular frame callback if one is
                    // set, and otherwise clears it so no further frames are copied.
                    if (mCameraFrameCallback != null) {
                        mUVCCamera.setFrameCallback(mIFrameCallback, 5);
                    } else {
                        mUVCCamera.setFrameCallback(null, 0);
                    }
                    if (result) {
                        onCaptureStillImageFinish(picPath, listener);
                    } else {
                        // A failed save is reported with error code 2 through the handler, like
                        // the success path.
                        onCaptureError(listener, 2, "保存失败");
                    }
                }
            }, 5);
        }
    }

    private void closeDevice() {
        // Nothing to close, so this returns early and onDeviceClose is not fired.
        if (!isOpen()) {
            return;
        }

        // Recording and preview are stopped before the control block, renderer and camera are
        // released under the lock.
        if (mMediaRecordService != null) {
            mMediaRecordService.stopRecord();
        }
        stopPreview();
        synchronized (mCameraSync) {
            if (mCtrlBlock != null) {
                mCtrlBlock.close();
            }
            if (mRendererHolder != null) {
                mRendererHolder.release();
                mRendererHolder = null;
            }
            // Checked again under the lock, since onDisconnect and release may both reach this
            // point.
            if (isOpen.get()) {
                isOpen.set(false);
                mUVCCamera.destroy();
                onDeviceClose();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the device and monitor when the object is collected, in case release() was
        // never called.
        release();
        super.finalize();
    }

    @Override
    public boolean getCameraAutoFocus() {
        // With no camera, the getters below return false or -1 instead of throwing.
        return mUVCCamera != null ? mUVCCamera.getAutoFocus() : false;
    }

    @Override
    public int getExposureDefault() {
        return mUVCCamera != null ? mUVCCamera.getExposureDef() : -1;
    }

    @Override
    public int getExposureMax() {
        return mUVCCamera != null ? mUVCCamera.getExposureMax() : -1;
    }

    @Override
    public int getExposureMin() {
        return mUVCCamera != null ? mUVCCamera.getExposureMin() : -1;
    }

    @Override
    public int getFocusDefault() {
        return mUVCCamera != null ? mUVCCamera.getFocusDef() : -1;
    }

    @Override
    public int getFocusMax() {
        return mUVCCamera != null ? mUVCCamera.getFocusMax() : -1;
    }

    @Override
    public int getFocusMin() {
        return mUVCCamera != null ? mUVCCamera.getFocusMin() : -1;
    }

    @Override
    public boolean isOpen() {
        return isOpen.get();
    }

    @Override
    public boolean isPreview() {
        return isPreview.get();
    }

    @Override
    public boolean isRecording() {
        return mMediaRecordService.isRecording();
    }

    @Override
    public void open() {
        // Any earlier monitor is unregistered and destroyed first, so calling open twice leaves
        // only one registered listener.
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }

        mUSBMonitor = new USBMonitor(mContext, mOnDeviceConnectListener);
        // Filters from the mDeviceFilterId XML resource are added before register.
        mUSBMonitor.addDeviceFilter(DeviceFilter.getDeviceFilters(mContext, mDeviceFilterId));
        mUSBMonitor.register();
    }

    @Override
    public void release() {
        // The device is closed while the monitor still exists; the monitor is then unregistered
        // and dropped.
        closeDevice();
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
    }

    @Override
    public void removeSurface(Surface encoderSurface) {
        if (mRendererHolder != null) {
            mRendererHolder.removeSurface(encoderSurface.hashCode());
        }
    }

    @Override
    public void resetFocus() {
        if (mUVCCamera != null) {
            mUVCCamera.resetFocus();
        }
    }

    @Override
    public void resetPreviewParameter(int width, int height) {
        // Keeps the current frame format and changes only the size.
        resetPreviewParameter(width, height, mDefaultParameter.getFrameFormat());
    }

    @Override
    public void setAutoExposure(boolean enableAutoExposure) {
        if (mUVCCamera != null) {
            mUVCCamera.setExposureMode(enableAutoExposure);
        }
    }

    @Override
    public void setCameraAutoFocus(boolean autoFocus) {
        if (mUVCCamera != null) {
            mUVCCamera.setAutoFocus(autoFocus);
        }
    }

    @Override
    public void setCameraCallback(ICameraClientCallback callback) {
        this.mCameraCallback = callback;
    }

    @Override
    public void setExposure(int exposure) {
        if (mUVCCamera != null) {
            mUVCCamera.setExposure(exposure);
        }
    }

    @Override
    public void setFocus(int focus) {
        if (mUVCCamera != null) {
            mUVCCamera.setFocus(focus);
        }
    }

    @Override
    public void setFrameAvailableCallback(ICameraClientFrameCallback callback) {
        this.mCameraFrameCallback = callback;
    }

    @Override
    public void setOnRecordResultListener(OnRecordResultListener listener) {
        this.mOnRecordResultListener = listener;
    }

    @Override
    public void setPreviewParameter(int width, int height) {
        // Uses frame format 1 and, through the six-argument overload, 1 to 60 fps with bandwidth
        // factor 1.0.
        setPreviewParameter(width, height, 1);
    }

    @Override
    public void startPreview() {
        // Requires an open device; otherwise it only logs, and no callback fires.
        if (!isOpen()) {
            Log.e(TAG, "startPreview faile");
            return;
        }
        try {
            synchronized (mCameraSync) {
                // The stored parameters are applied on every start, so setPreviewParameter changes
                // take effect at the next startPreview.
                mUVCCamera.setPreviewSize(mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight(),
                        mDefaultParameter.getMinFps(), mDefaultParameter.getMaxFps(), mDefaultParameter.getFrameFormat(), mDefaultParameter.getBandwidthFactor());
                // 设置预览
                if (mCameraFrameCallback != null) {
                    // The frame callback is installed only if one is set at this moment; setting
                    // one later has no effect until the next start or capture.
                    mUVCCamera.setFrameCallback(mIFrameCallback, 5);
                }
                if (mRendererHolder != null) {
                    // The camera draws into the renderer's input surface, the same holder that
                    // addSurface registers extra surfaces on.
                    mUVCCamera.setPreviewDisplay(mRendererHolder.getSurface());
                }
                mUVCCamera.startPreview();
                isPreview.set(true);
            }
            onPreviewStart();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onError(-4, e.getMessage());
        }
    }

    /**
     * Sends the preview straight to the caller's texture and does not go through the renderer.
     */
    public void startPreview(SurfaceTexture mPreviewTexture) {
        if (!isOpen()) {
            Log.e(TAG, "startPreview faile");
            return;
        }
        try {
            synchronized (mCameraSync) {
                mUVCCamera.setPreviewSize(mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight(),
                        mDefaultParameter.getMinFps(), mDefaultParameter.getMaxFps(), mDefaultParameter.getFrameFormat(), mDefaultParameter.getBandwidthFactor());
                // 设置预览
                if (mCameraFrameCallback != null) {
                    mUVCCamera.setFrameCallback(mIFrameCallback, 5);
                }
                final Surface previewSurface = new Surface(mPreviewTexture);
                mUVCCamera.setPreviewDisplay(previewSurface);
                // The previous Surface is released only after the camera has switched to the new
                // one.
                if (mPreviewSurface != null) {
                    mPreviewSurface.release();
                }
                mPreviewSurface = previewSurface;
                mUVCCamera.startPreview();
                isPreview.set(true);
            }
            onPreviewStart();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onError(-4, e.getMessage());
        }
    }

    @Override
    public void startRecordVideo(String recordPath) {
        // Recording uses the current frame size; the recorder's input surface comes back through
        // mOnSurfaceCreatedCallback and joins the renderer only while previewing.
        mMediaRecordService.initParams(mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight(), recordPath, false);
        mMediaRecordService.startRecord();
    }

    @Override
    public void stopPreview() {
        // Safe to call when no camera exists; onPreviewStop fires only if preview was marked as
        // running.
        synchronized (mCameraSync) {
            if (mUVCCamera != null) {
                mUVCCamera.stopPreview();
            }
            if (isPreview.get()) {
                isPreview.set(false);
                onPreviewStop();
            }
        }
    }

    @Override
    public void stopRecordVideo() {
        mMediaRecordService.stopRecord();
    }

    @Override
    public void resetPreviewParameter(int width, int height, int frameFormat) {
        // Fills in 1 to 60 fps and bandwidth factor 1.0 as defaults.
        resetPreviewParameter(width, height, frameFormat, 1, 60, 1.0f);
    }

    @Override
    public void setPreviewParameter(int width, int height, int frameFormat) {
        setPreviewParameter(width, height, frameFormat, 1, 60, 1.0f);
    }

    @Override
    public void resetPreviewParameter(int width, int height, int frameFormat, int minFps, int maxFps, float bandwidthFactor) {
        CameraParameter temp = new CameraParameter(width, height, frameFormat, minFps, maxFps, bandwidthFactor);
        // Unchanged values do nothing; while not previewing the call is ignored and the values are
        // not stored, unlike setPreviewParameter.
        if (temp.equals(mDefaultParameter)) {
            return;
        }
        if (!isPreview()) {
            return;
        }
        // Stores the values, resizes the renderer and restarts preview; the no-argument
        // startPreview is used, so a preview begun on a SurfaceTexture resumes on the renderer's
        // surface.
        mDefaultParameter.setSrcParameter(temp);
        if (mRendererHolder != null) {
            mRendererHolder.resize(mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight());
        }
        stopPreview();
        startPreview();
    }

    @Override
    public void setPreviewParameter(int width, int height, int frameFormat, int minFps, int maxFps, float bandwidthFactor) {
        CameraParameter temp = new CameraParameter(width, height, frameFormat, minFps, maxFps, bandwidthFactor);
        // Stores the values in any state; they apply at the next startPreview, and a later connect
        // sizes its renderer from them.
        if (mDefaultParameter.equals(temp)) {
            return;
        }
        mDefaultParameter.setSrcParameter(temp);
        if (mRendererHolder != null) {
            mRendererHolder.resize(mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight());
        }
    }
}
