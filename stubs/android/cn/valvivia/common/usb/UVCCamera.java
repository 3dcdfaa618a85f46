/*
 * Stand-in for the camera class of a UVC camera library that no registry serves; the library's
 * native UVC driver cannot run on this host. It opens on the USBMonitor control block it is
 * given, keeps the settings it is given, draws nothing on the preview surface, and while
 * previewing hands black YUV 4:2:0 frames (NV21 layout) of the preview size to the frame
 * callback at the preview's frame rate (at most 30 a second).
 */
package cn.valvivia.common.usb;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class UVCCamera {

    /**
     * The stand-in's own control ranges.
     */
    private static final int EXPOSURE_MIN = 1;
    private static final int EXPOSURE_MAX = 100;
    private static final int EXPOSURE_DEF = 50;
    private static final int FOCUS_MIN = 0;
    private static final int FOCUS_MAX = 100;
    private static final int FOCUS_DEF = 0;

    private USBMonitor.UsbControlBlock ctrlBlock;
    private int previewWidth = 640;
    private int previewHeight = 480;
    private int maxFps = 30;
    private IFrameCallback frameCallback;
    private Object previewTarget;
    private Thread previewThread;
    private boolean autoFocus = true;
    private boolean autoExposure = true;
    private int exposure = EXPOSURE_DEF;
    private int focus = FOCUS_DEF;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        if (ctrlBlock == null || ctrlBlock.getConnection() == null) {
            throw new IllegalStateException("usb device is not open");
        }
        this.ctrlBlock = ctrlBlock;
    }

    /**
     * Reads the camera's controls; the stand-in's values are already its own.
     */
    public void updateCameraParams() {
    }

    public synchronized void setPreviewSize(int width, int height, int minFps, int maxFps, int frameFormat, float bandwidthFactor) {
        if (width <= 0 || height <= 0 || maxFps <= 0) {
            throw new IllegalArgumentException("unsupported preview size " + width + "x" + height + "@" + maxFps);
        }
        previewWidth = width;
        previewHeight = height;
        this.maxFps = maxFps;
    }

    /**
     * pixelFormat names the frame layout the callback wants; the stand-in's frames are NV21.
     */
    public synchronized void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        frameCallback = callback;
    }

    public synchronized void setPreviewDisplay(Surface surface) {
        previewTarget = surface;
    }

    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        previewTarget = texture;
    }

    public synchronized void startPreview() {
        if (ctrlBlock == null || previewThread != null) {
            return;
        }
        previewThread = new Thread(new Runnable() {
            @Override
            public void run() {
                deliverFrames();
            }
        }, "UVCCamera preview");
        previewThread.start();
    }

    private void deliverFrames() {
        ByteBuffer frame = null;
        while (true) {
            IFrameCallback callback;
            long interval;
            synchronized (this) {
                if (previewThread != Thread.currentThread()) {
                    return;
                }
                int ySize = previewWidth * previewHeight;
                if (frame == null || frame.capacity() != ySize * 3 / 2) {
                    byte[] black = new byte[ySize * 3 / 2];
                    Arrays.fill(black, ySize, black.length, (byte) 128);
                    frame = ByteBuffer.allocateDirect(black.length);
                    frame.put(black);
                }
                callback = frameCallback;
                interval = 1000 / Math.min(maxFps, 30);
            }
            if (callback != null) {
                frame.clear();
                callback.onFrame(frame);
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void stopPreview() {
        if (previewThread != null) {
            previewThread.interrupt();
            previewThread = null;
        }
    }

    public synchronized void destroy() {
        stopPreview();
        frameCallback = null;
        previewTarget = null;
        ctrlBlock = null;
    }

    public synchronized boolean getAutoFocus() {
        return autoFocus;
    }

    public synchronized void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public int getExposureDef() {
        return EXPOSURE_DEF;
    }

    public int getExposureMax() {
        return EXPOSURE_MAX;
    }

    public int getExposureMin() {
        return EXPOSURE_MIN;
    }

    public synchronized void setExposureMode(boolean autoExposure) {
        this.autoExposure = autoExposure;
    }

    /**
     * Clamped into the exposure range.
     */
    public synchronized void setExposure(int exposure) {
        this.exposure = Math.max(EXPOSURE_MIN, Math.min(EXPOSURE_MAX, exposure));
    }

    public int getFocusDef() {
        return FOCUS_DEF;
    }

    public int getFocusMin() {
        return FOCUS_MIN;
    }

    public int getFocusMax() {
        return FOCUS_MAX;
    }

    /**
     * Clamped into the focus range.
     */
    public synchronized void setFocus(int focus) {
        this.focus = Math.max(FOCUS_MIN, Math.min(FOCUS_MAX, focus));
    }

    public synchronized void resetFocus() {
        focus = FOCUS_DEF;
    }
}
