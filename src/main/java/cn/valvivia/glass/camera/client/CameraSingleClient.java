/*
 * Drives one UVC camera over USB. open() registers a USBMonitor whose listener asks for permission
 * when a device is attached; on connect it opens a UVCCamera and marks the client open. Preview,
 * frame delivery and still capture all act on that camera, using the size, format, fps and
 * bandwidth held in mDefaultParameter, which setPreviewParameter fills before startPreview reads
 * it. mCameraSync guards camera creation, preview start and stop, and teardown, while two
 * AtomicBoolean flags let isOpen and isPreview be read without it. Lifecycle and error notices go
 * straight to ICameraClientCallback on the calling thread, capture results are posted through
 * mCameraHandler, and release() closes the device and unregisters the monitor.
 */
package cn.valvivia.glass.camera.client;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import cn.valvivia.common.glutils.RenderHolderCallback;
import cn.valvivia.common.usb.DeviceFilter;
import cn.valvivia.common.usb.IFrameCallback;
import cn.valvivia.common.usb.USBMonitor;
import cn.valvivia.common.usb.UVCCamera;
import cn.valvivia.glass.camera.R;
import cn.valvivia.glass.camera.bean.CameraParameter;
import cn.valvivia.glass.camera.encoder.OnRecordResultListener;
import cn.valvivia.glass.camera.utils.ALUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraSingleClient implements ICameraClient {

    private static final String TAG = "CameraSingleClient";

    /**
     * Open and preview state flags; they are set under mCameraSync but read without it by isOpen,
     * isPreview and the early checks.
     */
    private AtomicBoolean mIsPreview = new AtomicBoolean(false);
    private AtomicBoolean mIsOpen = new AtomicBoolean(false);

    private USBMonitor mUSBMonitor;

    private UVCCamera mUVCCamera;

    private Surface mPreviewSurface;

    /**
     * Holds the parameters startPreview applies; setPreviewParameter updates it in place through
     * setSrcParameter, and still capture reads its frame width and height when saving the image.
     */
    private CameraParameter mDefaultParameter = new CameraParameter();

    private ICameraClientCallback mCameraCallback;
    private ICameraClientFrameCallback mCameraFrameCallback;

    /**
     * Lock shared by connect, close, startPreview and stopPreview, so a camera is not torn down
     * while preview is being configured.
     */
    private Object mCameraSync = new Object();

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the client; that thread must have a Looper, and capture results run on it.
     */
    private Handler mCameraHandler = new Handler();

    private Context mContext;

    /**
     * Filter resource passed to DeviceFilter.getDeviceFilters in open(); the two-argument
     * constructor replaces it.
     */
    private int mDeviceFilterId = R.xml.uvc_device_filter;

    public CameraSingleClient(Context context) {
        // Keeps the application context, so the USBMonitor created in open() does not hold on to a
        // shorter-lived context.
        mContext = context.getApplicationContext();
    }

    public CameraSingleClient(Context context, int deviceFilterId) {
        mContext = context.getApplicationContext();
        mDeviceFilterId = deviceFilterId;
    }

    /**
     * Returns at once when nothing is open. Preview is stopped first, and stopPreview takes
     * mCameraSync itself. Then, under the lock, the control block is closed, the camera destroyed
     * and onDeviceClose fired; the inner check stops a second concurrent caller from destroying
     * the camera twice.
     */
    private void closeDevice() {
        if (!isOpen()) return;
        stopPreview();
        synchronized (mCameraSync) {
            if (mCtrlBlock != null) mCtrlBlock.close();
            if (mIsOpen.get()) {
                mIsOpen.set(false);
                mUVCCamera.destroy();
                onDeviceClose();
            }
        }
    }

    /**
     * Control block of the current connection, stored in onConnect and closed by closeDevice.
     */
    private USBMonitor.UsbControlBlock mCtrlBlock;

    /**
     * Posts to mCameraHandler, so the listener runs on that handler's thread; a null listener is
     * skipped, and anything it throws is printed rather than passed on.
     */
    private void onCaptureError(final ICaptureStillImageCallback listener, final int errorCode, final String message) {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        listener.onCaptureError(errorCode, message);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same delivery as onCaptureError, used for a successful save.
     */
    private void onCaptureStillImageFinish(final String filePath, final ICaptureStillImageCallback listener) {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        listener.onCaptureStillImageFinish(filePath);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each notifier below calls mCameraCallback directly on the current thread, skips it when it
     * is unset, and swallows whatever it throws, so a faulty callback cannot break the open, close
     * or preview sequence.
     */
    private void onDeviceClose() {
        try {
            if (mCameraCallback != null) mCameraCallback.onDeviceClose();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onDeviceOpen() {
        try {
            if (mCameraCallback != null) mCameraCallback.onDeviceOpen();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onError(int errorCode, String message) {
        try {
            if (mCameraCallback != null) mCameraCallback.onError(errorCode, message);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onPreviewStart() {
        try {
            if (mCameraCallback != null) mCameraCallback.onPreviewStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onPreviewStop() {
        try {
            if (mCameraCallback != null) mCameraCallback.onPreviewStop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the USB lifecycle; mConnectFailedCount counts consecutive failed connects and is
     * reset by a success, a detach, a cancel or a disconnect.
     */
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

        private int mConnectFailedCount = 0;

        @Override
        public void onAttach(UsbDevice device) {
            // Asks for permission only while no camera is open, so a second matching device
            // attached later is ignored; a granted permission leads to onConnect.
            if (!isOpen() && mUSBMonitor != null) mUSBMonitor.requestPermission(device);
        }

        @Override
        public void onDettach(UsbDevice device) {
            mConnectFailedCount = 0;
        }

        @Override
        public void onCancel(UsbDevice device) {
            mConnectFailedCount = 0;
            // A denied permission is reported as error -3.
            onError(-3, "权限被拒绝");
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            // Counts this attempt before trying, and a success resets it to zero. Example: a first
            // failed connect leaves it at 1 and reports nothing; a second failure in a row reaches
            // 2 and reports error -5.
            mConnectFailedCount++;
            try {
                synchronized (mCameraSync) {
                    UVCCamera uvcCamera = new UVCCamera();
                    try {
                        // If open throws, the new camera and the control block are released before
                        // the rethrow, so nothing from the failed attempt ends up in fields.
                        uvcCamera.open(ctrlBlock);
                    } catch (final RuntimeException openError) {
                        uvcCamera.destroy();
                        ctrlBlock.close();
                        throw openError;
                    }
                    // Fields are set only after a successful open and under the lock, so
                    // closeDevice sees either the old state or a fully opened camera.
                    mUVCCamera = uvcCamera;
                    mCtrlBlock = ctrlBlock;
                    mIsOpen.set(true);
                }
                // Runs outside the lock; the device is already marked open by the time
                // onDeviceOpen fires.
                mUVCCamera.updateCameraParams();
                onDeviceOpen();
                mConnectFailedCount = 0;
            } catch (final Throwable e) {
                e.printStackTrace();
                if (mConnectFailedCount >= 2) {
                    // 连接失败
                    onError(-5, e.getMessage());
                }
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            mConnectFailedCount = 0;
            // Closes only when a camera is open; closeDevice also fires onDeviceClose.
            if (mIsOpen.get()) closeDevice();
        }

    };

    private final IFrameCallback mIFrameCallback = new IFrameCallback() {

        @Override
        public void onFrame(ByteBuffer frame) {
            // Each frame is copied into a new array of frame.remaining() bytes; with no frame
            // consumer set, the frame is left untouched.
            if (mCameraFrameCallback != null) {
                byte[] yuv = new byte[frame.remaining()];
                frame.get(yuv);
                mCameraFrameCallback.onFrameAvailable(yuv);
            }
        }

    };

    private RenderHolderCallback mRenderHolderCallback = new RenderHolderCallback() {

        @Override
        public void onDestroy() {

        }

        @Override
        public void onCreate(Surface surface) {

        }

        @Override
        public void onFrameAvailable() {

        }

    };

    @Override
    public void addSurface(final Surface surface) {
        // Sets the display on the current camera only; with no camera yet, the surface is dropped,
        // so it has to be added after the device opens.
        if (mUVCCamera != null) mUVCCamera.setPreviewDisplay(surface);
    }

    public void addSurface(SurfaceTexture surface) {
        if (mUVCCamera != null) mUVCCamera.setPreviewTexture(surface);
    }

    /**
     * Replaces the frame callback with a one-shot handler passed format 4. The first frame is
     * copied and written by ALUtils.saveFrameToFile at mDefaultParameter's width and height. Then
     * the regular callback is restored with format 5, or cleared when no consumer is set. With no
     * camera, the call does nothing and the listener is never called.
     */
    @Override
    public void captureStillImageFinish(final String filePath, final ICaptureStillImageCallback listener) {
        if (mUVCCamera != null) {
            mUVCCamera.setFrameCallback(new IFrameCallback() {

                @Override
                public void onFrame(ByteBuffer frame) {
                    byte[] yuv = new byte[frame.remaining()];
                    frame.get(yuv);
                    boolean handledSucc = ALUtils.saveFrameToFile(yuv,
                            mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight(), filePath);
                    if (mCameraFrameCallback != null) {
                        // Restores the regular delivery before reporting, so later frames go back
                        // to the consumer even when saving failed.
                        mUVCCamera.setFrameCallback(mIFrameCallback, 5);
                    } else {
                        mUVCCamera.setFrameCallback(null, 0);
                    }
                    if (handledSucc) {
                        onCaptureStillImageFinish(filePath, listener);
                    } else {
                        onCaptureError(listener, ICaptureStillImageCallback.ERROR_SAVE_FAILE, "保存失败");
                    }
                }

            }, 4);
        }
    }

    /**
     * Without a camera, these getters return -1, or false for autofocus, instead of throwing.
     */
    @Override
    public boolean getCameraAutoFocus() {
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
        return mIsOpen.get();
    }

    @Override
    public boolean isPreview() {
        return mIsPreview.get();
    }

    /**
     * Recording is not supported here: this returns false, and the recording methods throw
     * IllegalStateException.
     */
    @Override
    public boolean isRecording() {
        return false;
    }

    /**
     * Any earlier monitor is unregistered and replaced, so calling open twice leaves one listener.
     * The camera is not open when this returns: isOpen turns true only after permission is granted
     * and onConnect succeeds, and a startPreview call before that only logs an error.
     */
    @Override
    public void open() {
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
            mUSBMonitor = null;
        }
        mUSBMonitor = new USBMonitor(mContext, mOnDeviceConnectListener);
        mUSBMonitor.addDeviceFilter(DeviceFilter.getDeviceFilters(mContext, mDeviceFilterId));
        mUSBMonitor.register();
    }

    @Override
    public void release() {
        closeDevice();
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
            mUSBMonitor = null;
        }
    }

    /**
     * Does nothing; the display changes only through addSurface or startPreview(SurfaceTexture).
     */
    @Override
    public void removeSurface(Surface surface) {
    }

    @Override
    public void resetFocus() {
        if (mUVCCamera != null) mUVCCamera.resetFocus();
    }

    @Override
    public void resetPreviewParameter(int srcWidth, int srcHeight) {
        // Defaults to frameFormat 4, and the next overload adds minFps 1, maxFps 60 and a
        // bandwidth factor of 1.0.
        resetPreviewParameter(srcWidth, srcHeight, 4);
    }

    @Override
    public void resetPreviewParameter(int srcWidth, int srcHeight, int frameFormat) {
        resetPreviewParameter(
                srcWidth, srcHeight, frameFormat, 1,
                60, 1.0F);
    }

    @Override
    public void resetPreviewParameter(
            int srcWidth, int srcHeight, int frameFormat, int minFps, int maxFps, float bandwidth) {
        CameraParameter srcParams = new CameraParameter(
                srcWidth, srcHeight, frameFormat, minFps, maxFps, bandwidth);
        // Acts only while previewing and only on changed values: the parameters are stored and
        // preview is restarted with them. When preview is stopped, nothing is stored, so
        // setPreviewParameter is the way to set values ahead of startPreview.
        if (!srcParams.equals(mDefaultParameter) && isPreview()) {
            mDefaultParameter.setSrcParameter(srcParams);
            // 当前正在预览中，停止预览，用新的参数打开
            stopPreview();
            startPreview();
        }

    }

    @Override
    public void setAutoExposure(boolean autoExposure) {
        if (mUVCCamera != null) mUVCCamera.setExposureMode(autoExposure);
    }

    @Override
    public void setCameraAutoFocus(boolean autoFocus) {
        if (mUVCCamera != null) mUVCCamera.setAutoFocus(autoFocus);
    }

    @Override
    public void setCameraCallback(ICameraClientCallback callback) {
        mCameraCallback = callback;
    }

    @Override
    public void setExposure(int exposure) {
        if (mUVCCamera != null) mUVCCamera.setExposure(exposure);
    }

    @Override
    public void setFocus(int focus) {
        if (mUVCCamera != null) mUVCCamera.setFocus(focus);
    }

    @Override
    public void setFrameAvailableCallback(ICameraClientFrameCallback callback) {
        mCameraFrameCallback = callback;
    }

    @Override
    public void setOnRecordResultListener(OnRecordResultListener l) {
        throw new IllegalStateException("not support");
    }

    @Override
    public void setPreviewParameter(int srcWidth, int srcHeight) {
        // Uses frameFormat 1, unlike resetPreviewParameter's 4; the three-argument overload adds
        // minFps 1, maxFps 60 and a bandwidth factor of 1.0.
        setPreviewParameter(srcWidth, srcHeight, 1);
    }

    /**
     * start preview on the given texture
     */
    public void startPreview(SurfaceTexture texture) {
        // Follows the same sequence as startPreview(), except that the texture is wrapped in a
        // Surface this client owns and sets as the display.
        if (isOpen()) {
            try {
                synchronized (mCameraSync) {
                    // Size, fps range, format and bandwidth all come from mDefaultParameter. An
                    // IllegalArgumentException here or below is reported as error -4 and skips
                    // both setting mIsPreview and onPreviewStart; other exceptions propagate.
                    mUVCCamera.setPreviewSize(
                            mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight(),
                            mDefaultParameter.getMinFps(), mDefaultParameter.getMaxFps(),
                            mDefaultParameter.getFrameFormat(), mDefaultParameter.getBandwidthFactor());
                    // The regular frame callback is attached only when a consumer is already set;
                    // a consumer set later gets no frames until preview restarts or a still
                    // capture finishes.
                    if (mCameraFrameCallback != null) {
                        mUVCCamera.setFrameCallback(mIFrameCallback, 5);
                    }
                    // A new Surface wraps the texture on every call; the previous one is released.
                    if (mPreviewSurface != null) mPreviewSurface.release();
                    mPreviewSurface = new Surface(texture);
                    mUVCCamera.setPreviewDisplay(mPreviewSurface);
                    mUVCCamera.startPreview();
                    mIsPreview.set(true);
                }
                onPreviewStart();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
                onError(-4, e.getMessage());
            }
        } else {
            Log.e(TAG, "startPreview faile");
        }
    }

    @Override
    public void startPreview() {
        if (isOpen()) {
            try {
                synchronized (mCameraSync) {
                    mUVCCamera.setPreviewSize(
                            mDefaultParameter.getFrameWidth(), mDefaultParameter.getFrameHeight(),
                            mDefaultParameter.getMinFps(), mDefaultParameter.getMaxFps(),
                            mDefaultParameter.getFrameFormat(), mDefaultParameter.getBandwidthFactor());
                    if (mCameraFrameCallback != null) {
                        mUVCCamera.setFrameCallback(mIFrameCallback, 5);
                    }
                    // Draws to whatever display addSurface set earlier; no surface is set here.
                    mUVCCamera.startPreview();
                    mIsPreview.set(true);
                }
                onPreviewStart();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
                onError(-4, e.getMessage());
            }
        } else {
            Log.e(TAG, "startPreview faile");
        }
    }

    @Override
    public void startRecordVideo(String filePath) {
        throw new IllegalStateException("not support");
    }

    /**
     * stop preview
     */
    @Override
    public void stopPreview() {
        // The camera's preview is stopped on every call, but onPreviewStop fires only on the
        // change from previewing, so repeated calls notify once.
        synchronized (mCameraSync) {
            if (mUVCCamera != null) mUVCCamera.stopPreview();
            if (mIsPreview.get()) {
                mIsPreview.set(false);
                onPreviewStop();
            }
        }
    }

    @Override
    public void stopRecordVideo() {
        throw new IllegalStateException("not support");
    }

    @Override
    public void setPreviewParameter(int srcWidth, int srcHeight, int frameFormat) {
        setPreviewParameter(
                srcWidth, srcHeight, frameFormat, 1,
                60, 1.0F);
    }

    @Override
    public void setPreviewParameter(int srcWidth, int srcHeight, int frameFormat, int minFps, int maxFps, float bandwidth) {
        CameraParameter srcParams = new CameraParameter(
                srcWidth, srcHeight, frameFormat, minFps, maxFps, bandwidth);

        // Only stores the values; a running preview keeps its old settings until it is restarted,
        // which resetPreviewParameter does.
        if (!mDefaultParameter.equals(srcParams)) {
            mDefaultParameter.setSrcParameter(srcParams);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the device and the monitor if the client is collected without release().
        release();
        super.finalize();
    }
}
