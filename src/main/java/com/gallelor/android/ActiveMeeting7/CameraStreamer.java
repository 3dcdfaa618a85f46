/*
 * Drives a Camera2 pipeline that shows a preview on a texture view and, while compression is on,
 * turns each captured frame into one packed byte array, rotates it in portrait, reorders it with
 * native calls, encodes it with an AvcEncoder and passes the result to
 * NativeFuncs.nativeSendCmpVideo. Opening is gated by a one-permit semaphore: openCamera takes the
 * permit, and the device state callback gives it back before createCameraPreviewSession builds an
 * ImageReader and a repeating request aimed at both the preview surface and the reader. Settings
 * flow from the activity's conference config through loadSettings into requestedParams, and are
 * copied into activeParams, which startEncoding and the session setup read. Many entry points
 * return at once while ActiveMeeting7Activity.isCameraSwitched is set.
 */
package com.gallelor.android.ActiveMeeting7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.RequiresApi;

import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.view.AutoFitTextureView;

import com.belrelor.android.Natives.NativeFuncs;
import data.global.app.config.ArrangementState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Instances hold a single device, session, reader and encoder reference at a time, while the
 * preview size and cameraFacing are static and so shared by every instance.
 */
@RequiresApi(api = 21)
public class CameraStreamer {
    /**
     * Shared preview size: loadSettings overwrites it from the config, and toggleResolution steps
     * it down, but only from a width of 640 or 1280.
     */
    private static int previewHeight = 480;
    private static int previewWidth = 640;
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Lens-facing value that setUpCameraOutputs matches against LENS_FACING; switchCamera flips it
     * between 0 and 1, and the constructor resets it to 0.
     */
    public static int cameraFacing = 0;
    /**
     * Compression modes for nativeCompressBegin: startEncoding picks alternateMode when the
     * config's encodeMode is 1, and in that mode the quality figure is halved.
     */
    static int normalMode = 1;
    static int alternateMode = 3;
    /**
     * Gates the image listener, which acquires and encodes frames only while this is true;
     * startEncoding sets it and stopEncoding clears it.
     */
    public boolean isCompressing = false;
    /**
     * Last texture size reported by onSurfaceTextureSizeChanged.
     */
    public int viewWidth = 1;
    public int viewHeight = 1;
    private int sensorOrientation;
    private String cameraId;
    private AutoFitTextureView textureView;
    /**
     * Non-null only once a session has been configured; toggleCapture uses null here to decide
     * whether to open or to close the camera.
     */
    private CameraCaptureSession captureSession = null;
    private CameraDevice cameraDevice;
    private CaptureRequest.Builder captureBuilder;
    private CaptureRequest previewRequest;
    private Size previewSize;
    ActiveMeeting7Activity activity = null;
    public AvcEncoder avcEncoder = null;
    private MediaCodec mediaCodec;
    /**
     * Buffer of width*height*3/2 bytes handed to nativeCompressBegin; reallocated only when the
     * active frame area changes.
     */
    private byte[] yuvBuffer = null;
    /**
     * Output buffer for encodeFrame, resized to the width*height*3/2 of each frame as it is sent.
     */
    byte[] frameBuffer = null;
    private boolean flashSupported;
    /**
     * Single permit: openCamera takes it before asking the manager to open, and a state callback
     * or a refused open gives it back, so a second open waits up to 2500 ms.
     */
    private Semaphore cameraLock;
    private ImageReader imageReader;
    /**
     * Handle from nativeCompressBegin; 0 means none, and stopEncoding ends the native compressor
     * only when it is nonzero.
     */
    public long compressHandle = 0;
    /**
     * Runs on the activity's camera handler for each frame the reader delivers.
     */
    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                Logger.logDebug("mOnImageAvailableListener", "mOnImageAvailableListener mAvcEncoder=" + (CameraStreamer.this.avcEncoder == null) + " isCompressing=" + CameraStreamer.this.isCompressing);
                if (CameraStreamer.this.avcEncoder == null) {
                    return;
                }
                if (CameraStreamer.this.isCompressing) {
                    image = reader.acquireNextImage();
                    // Colour format 1 lays plane 0, then plane 1, then plane 2 one after another
                    // in a single array.
                    byte[] data = CameraStreamer.this.imageToBytes(image, 1);
                    Rect rect = image.getCropRect();
                    image.getFormat();
                    int width = rect.width();
                    int height = rect.height();
                    // For a 640x480 crop this is 640*480*3/2 = 460800 bytes: one byte per pixel
                    // for the first plane plus two quarter-size planes.
                    byte[] outData = new byte[((width * height) * 3) / 2];
                    // In portrait the frame goes through nativeYUV420To90 for camera id "0" and
                    // nativeYUV420To270 for any other id before the native reorder.
                    if (!ActiveMeeting7Activity.isLandscape) {
                        byte[] outData2 = new byte[((width * height) * 3) / 2];
                        if (CameraStreamer.this.cameraId.equals("0")) {
                            NativeFuncs.nativeYUV420To90(data, outData2, width, height);
                        } else {
                            NativeFuncs.nativeYUV420To270(data, outData2, width, height);
                        }
                        NativeFuncs.nativeYYYYuvuvNV12(outData2, outData, width, height);
                        // The rotated frame is sent with width and height swapped
                        int rotatedWidth = height;
                        height = width;
                        width = rotatedWidth;
                    } else {
                        NativeFuncs.nativeYYYYuvuvNV12(data, outData, width, height);
                    }
                    // Swapping width and height keeps their product, so the buffer is reallocated
                    // only when the frame area changes, not on rotation.
                    if (CameraStreamer.this.frameBuffer == null || CameraStreamer.this.frameBuffer.length != ((width * height) * 3) / 2) {
                        CameraStreamer.this.frameBuffer = new byte[((width * height) * 3) / 2];
                    }
                    int encodeResult = CameraStreamer.this.avcEncoder.encodeFrame(outData, CameraStreamer.this.frameBuffer);
                    // Only a positive result counts as encoded bytes; it is added to the first
                    // surface's running data length, which stopRecording resets to 0.
                    if (encodeResult > 0) {
                        ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength += encodeResult;
                        // For codecType 3 the size goes out unchanged; otherwise heights of 720,
                        // 240 and 288 are sent 16 rows taller, so a 1280x720 frame is reported as
                        // 1280x736.
                        if (CameraStreamer.this.avcEncoder.codecType == 3) {
                            NativeFuncs.nativeSendCmpVideo(width, height, CameraStreamer.this.frameBuffer, encodeResult, CameraStreamer.this.avcEncoder.codecType, 0);
                        } else if (height == 720 || height == 240 || height == 288) {
                            NativeFuncs.nativeSendCmpVideo(width, height + 16, CameraStreamer.this.frameBuffer, encodeResult, CameraStreamer.this.avcEncoder.codecType, 0);
                        } else {
                            NativeFuncs.nativeSendCmpVideo(width, height, CameraStreamer.this.frameBuffer, encodeResult, CameraStreamer.this.avcEncoder.codecType, 0);
                        }
                    }
                    image.close();
                }
            } catch (Exception e) {
                // A failed frame still gives its image back, or the reader runs out of images.
                if (image != null) {
                    image.close();
                }
            }
        }
    };
    /**
     * Callbacks arrive on the handler given to manager.openCamera; each path releases the permit
     * that openCamera took before doing anything else.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            try {
                if (ActiveMeeting7Activity.isCameraSwitched) {
                    // Another camera took over while this one opened: it is given back, with the
                    // permit taken by openCamera.
                    CameraStreamer.this.cameraLock.release();
                    cameraDevice.close();
                    return;
                }
                CameraStreamer.this.cameraLock.release();
                // The device is stored before createCameraPreviewSession runs, since that method
                // reads this field.
                CameraStreamer.this.cameraDevice = cameraDevice;
                CameraStreamer.this.createCameraPreviewSession();
            } catch (Exception e) {
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            try {
                CameraStreamer.this.cameraLock.release();
                cameraDevice.close();
                // Clearing the field makes closeCameraDevice and closeCamera treat the camera as
                // already gone.
                CameraStreamer.this.cameraDevice = null;
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            try {
                CameraStreamer.this.cameraLock.release();
                cameraDevice.close();
                CameraStreamer.this.cameraDevice = null;
            } catch (Exception e) {
            }
        }
    };
    /**
     * Registered on the texture view by attachTextureView: the camera opens when the surface
     * becomes available, and encoding stops when it is destroyed.
     */
    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            CameraStreamer.this.openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // The stored size is updated before the transform is rebuilt for the new view size.
            CameraStreamer.this.viewWidth = width;
            CameraStreamer.this.viewHeight = height;
            CameraStreamer.this.configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.logDebug("camera2", "camera2camera2 888888888888888888888888888888");
            CameraStreamer.this.stopEncoding();
            // Returning true lets the texture view release the SurfaceTexture itself.
            return true;
        }
    };
    /**
     * Rebuilt from scratch on each configureTransform call and then applied to the texture view.
     */
    Matrix transformMatrix;
    /**
     * Settings as last read from the conference config by loadSettings.
     */
    public CaptureParams requestedParams = null;
    /**
     * Settings the running session and encoder use; onSettingsChanged restarts only when one of
     * its fields differs from requestedParams.
     */
    public CaptureParams activeParams = null;

    static {
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }

    /**
     * Defaults hold only until loadSettings overwrites them with the config's values.
     */
    public class CaptureParams {
        public int width = 1280;
        public int height = 720;
        public int bitrate = 512;
        public int quality = 1;
        public int frameRate = 25;
        public int compressMode = 1;

        CaptureParams() {
        }

        /**
         * Copies all six fields; a field added to this class must be copied here too, or
         * onSettingsChanged compares it against the default.
         */
        CaptureParams(CaptureParams copy) {
            this.width = copy.width;
            this.height = copy.height;
            this.frameRate = copy.frameRate;
            this.quality = copy.quality;
            this.bitrate = copy.bitrate;
            this.compressMode = copy.compressMode;
        }
    }

    /**
     * Orders sizes by pixel count, multiplying in long so large sizes can't overflow int; signum
     * cuts the difference to -1, 0 or 1, e.g. 1920x1080 against 1280x720 gives 2073600 - 921600 >
     * 0, so 1.
     */
    static class AreaComparator implements Comparator<Size> {
        AreaComparator() {
        }

        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum(((long) lhs.getWidth() * lhs.getHeight()) - ((long) rhs.getWidth() * rhs.getHeight()));
        }
    }

    /**
     * The context must be an ActiveMeeting7Activity; a failed cast or a failed loadSettings is
     * swallowed, leaving activity, or activeParams, null.
     */
    public CameraStreamer(Context context) {
        new ArrayList<>();
        this.cameraLock = new Semaphore(1);
        new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                handleResult(partialResult);
            }

            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                handleResult(result);
            }

            private void handleResult(CaptureResult result) {
            }
        };
        try {
            this.activity = (ActiveMeeting7Activity) context;
            this.requestedParams = new CaptureParams();
            loadSettings();
            cameraFacing = 0;
            // activeParams starts as a copy, so later config changes can be detected by comparing
            // the two.
            this.activeParams = new CaptureParams(this.requestedParams);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the view and registers the listener, so the camera opens once its surface is
     * available; compression stays off until startEncoding runs.
     */
    public void attachTextureView(AutoFitTextureView textureView, int width, int height, int avcPayload) {
        this.textureView = textureView;
        this.isCompressing = false;
        textureView.setSurfaceTextureListener(this.surfaceTextureListener);
    }

    /**
     * cameraSize is split at the first character whose code is 42 into width and height; without
     * that character idx is -1 and substring throws, and non-numeric parts throw
     * NumberFormatException, both absorbed by the callers' catch blocks.
     */
    private void loadSettings() {
        ArrangementState newConfig = this.activity.conferenceConfig;
        this.requestedParams.frameRate = newConfig.fps;
        this.requestedParams.quality = newConfig.quality;
        String resolution = newConfig.cameraSize;
        int idx = resolution.indexOf(42);
        String strWidth = resolution.substring(0, idx);
        String strHeight = resolution.substring(idx + 1);
        this.requestedParams.width = Integer.parseInt(strWidth);
        this.requestedParams.height = Integer.parseInt(strHeight);
        this.requestedParams.bitrate = this.activity.conferenceConfig.bitrate;
        this.requestedParams.compressMode = this.activity.conferenceConfig.encodeMode;
        // The static preview size follows the requested size on every reload.
        previewWidth = this.requestedParams.width;
        previewHeight = this.requestedParams.height;
    }

    /**
     * Labels the first surface H.265 only when h265Enabled is true, layoutMode2 is 1 and
     * isH265Active is true; any other combination gives H.264.
     */
    private void updateCodecName() {
        if (ActiveMeeting7Activity.isCameraSwitched) {
            return;
        }
        try {
            if (ActiveMeeting7Activity.h265Enabled && ActiveMeeting7Activity.layoutMode2 == 1) {
                if (ActiveMeeting7Activity.isH265Active) {
                    this.activity.surfaceList.get(0).codecName = "H.265 ";
                } else {
                    this.activity.surfaceList.get(0).codecName = "H.264 ";
                }
            } else {
                this.activity.surfaceList.get(0).codecName = "H.264 ";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
    }

    /**
     * Closes only the device, leaving the encoder and the image reader in place, unlike
     * closeCamera.
     */
    public void closeCameraDevice() {
        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
            // Closing the device closes its session too, so toggleCapture opens it next time.
            this.captureSession = null;
        }
    }

    /**
     * Restarts the camera, and the encoder when it was running, only if one of the six fields
     * changed; isCompressing is saved first because stopEncoding clears it.
     */
    public void onSettingsChanged() {
        if (ActiveMeeting7Activity.isCameraSwitched) {
            return;
        }
        try {
            loadSettings();
            if (this.requestedParams.frameRate != this.activeParams.frameRate || this.requestedParams.width != this.activeParams.width || this.requestedParams.height != this.activeParams.height || this.requestedParams.quality != this.activeParams.quality || this.requestedParams.bitrate != this.activeParams.bitrate || this.requestedParams.compressMode != this.activeParams.compressMode) {
                this.activeParams = new CaptureParams(this.requestedParams);
                boolean capturing = this.isCompressing;
                Logger.logDebug("camera2", "camera2camera2 999999999999999999999999999999");
                stopEncoding();
                closeCamera();
                openCamera(this.textureView.getWidth(), this.textureView.getHeight());
                this.isCompressing = capturing;
                if (capturing) {
                    startEncoding();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null session means the camera is off: canRestore is set first because openCamera returns
     * early while it is false. Otherwise canRestore is cleared, so later openCamera calls from the
     * surface listener or restartCapture do nothing until it is set again.
     */
    public void toggleCapture() {
        if (ActiveMeeting7Activity.isCameraSwitched) {
            return;
        }
        if (this.captureSession == null) {
            this.activity.canRestore = true;
            openCamera(this.textureView.getWidth(), this.textureView.getHeight());
            this.activity.setMediaEnabled(true);
            return;
        }
        this.activity.canRestore = false;
        this.activity.setMediaEnabled(false);
        closeCameraDevice();
    }

    /**
     * Each resource is released only if present, so calling it again does nothing further;
     * clearing isCompressing first makes the image listener stop encoding new frames.
     */
    public void stopEncoding() {
        try {
            this.isCompressing = false;
            if (this.mediaCodec != null) {
                this.mediaCodec.stop();
                this.mediaCodec.release();
                this.mediaCodec = null;
            }
            if (this.avcEncoder != null) {
                this.avcEncoder.release();
                this.avcEncoder = null;
            }
            Logger.logDebug("camera2", "camera2camera2 444444444444444444444444444444444444");
            if (this.compressHandle != 0) {
                NativeFuncs.nativeCompressEnd(this.compressHandle);
            }
            this.isCompressing = false;
            this.compressHandle = 0L;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the codec reference is dropped, so a later call does not try to stop it
            // again.
            this.mediaCodec = null;
        }
    }

    /**
     * Picks the first camera whose lens facing matches cameraFacing, or that reports none, and
     * that has a stream map, then records its id, sensor orientation, flash support and a preview
     * size; if no camera matches, cameraId keeps its previous value.
     */
    private void setUpCameraOutputs(int width, int height) {
        if (ActiveMeeting7Activity.isCameraSwitched) {
            return;
        }
        CameraManager manager = (CameraManager) this.activity.getSystemService("camera");
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer front = (Integer) characteristics.get(CameraCharacteristics.LENS_FACING);
                if (front == null || front.intValue() == cameraFacing) {
                    StreamConfigurationMap map = (StreamConfigurationMap) characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {
                        // The largest size listed for format 35 supplies the aspect ratio that
                        // chooseOptimalSize must match.
                        Size largest = (Size) Collections.max(Arrays.asList(map.getOutputSizes(35)), new AreaComparator());
                        int displayRotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
                        this.sensorOrientation = ((Integer) characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)).intValue();
                        // Rotations 0 to 3 pass silently; any other value is only logged.
                        switch (displayRotation) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                break;
                            default:
                                Logger.logDebug("VidEncWindow", "Display rotation is invalid: " + displayRotation);
                                break;
                        }
                        Point displaySize = new Point();
                        this.activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
                        int maxPreviewWidth = displaySize.x;
                        int maxPreviewHeight = displaySize.y;
                        // The display size is capped at 1920x1080 before it bounds the preview
                        // size, e.g. a 2400x1080 display gives 1920x1080.
                        if (maxPreviewWidth > 1920) {
                            maxPreviewWidth = 1920;
                        }
                        if (maxPreviewHeight > 1080) {
                            maxPreviewHeight = 1080;
                        }
                        this.previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height, maxPreviewWidth, maxPreviewHeight, largest);
                        int orientation = this.activity.getResources().getConfiguration().orientation;
                        String str = "orientation = " + orientation;
                        // A configuration orientation of 2 sets the view ratio to preview width
                        // over height; any other value swaps them.
                        if (orientation == 2) {
                            this.textureView.setAspectRatio(this.previewSize.getWidth(), this.previewSize.getHeight());
                        } else {
                            this.textureView.setAspectRatio(this.previewSize.getHeight(), this.previewSize.getWidth());
                        }
                        Boolean flashAvailable = (Boolean) characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                        this.flashSupported = flashAvailable != null ? flashAvailable.booleanValue() : false;
                        this.cameraId = id;
                        return;
                    }
                    continue;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
        }
    }

    /**
     * Flips cameraFacing only when more than one camera id exists; it doesn't reopen anything, so
     * the change takes effect at the next openCamera.
     */
    public void switchCamera() {
        CameraManager manager = (CameraManager) this.activity.getSystemService("camera");
        try {
            int n = manager.getCameraIdList().length;
            if (n > 1) {
                if (cameraFacing == 0) {
                    cameraFacing = 1;
                } else {
                    cameraFacing = 0;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Steps down one level: 640 wide goes to 320x240 at bitrate 128, 1280 wide goes to 640x480 at
     * 512, and any other width, 320 included, is left alone. Only activeParams changes, so the
     * next onSettingsChanged sees it differ from the reloaded requestedParams and restarts with
     * the config's values.
     */
    public void toggleResolution() {
        if (previewWidth == 640) {
            previewWidth = 320;
            previewHeight = 240;
            this.activeParams.width = 320;
            this.activeParams.height = 240;
            this.activeParams.bitrate = 128;
        } else if (previewWidth == 1280) {
            previewWidth = 640;
            previewHeight = 480;
            this.activeParams.width = 640;
            this.activeParams.height = 480;
            this.activeParams.bitrate = 512;
        }
    }

    public void startEncoding() {
        int compressMode;
        int xbr;
        if (ActiveMeeting7Activity.isCameraSwitched) {
            return;
        }
        CaptureParams cp = this.activeParams;
        // Does nothing when already compressing with an encoder in place.
        if (!this.isCompressing || this.avcEncoder == null) {
            compressMode = normalMode;
            if (this.activity.conferenceConfig.encodeMode == 1) {
                compressMode = alternateMode;
            }
            // Quality 0, 1 and anything else map to 50, 60 and 80, halved in alternateMode, e.g.
            // quality 1 with encodeMode 1 gives 30.
            if (cp.quality == 0) {
                xbr = 50;
            } else if (cp.quality == 1) {
                xbr = 60;
            } else {
                xbr = 80;
            }
            if (compressMode == alternateMode) {
                xbr /= 2;
            }
            // The buffer size uses the unswapped width and height, which gives the same product as
            // the portrait order.
            if (this.yuvBuffer == null || this.yuvBuffer.length != ((this.activeParams.width * this.activeParams.height) * 3) / 2) {
                this.yuvBuffer = new byte[((this.activeParams.width * this.activeParams.height) * 3) / 2];
            }
            // In landscape the native compressor and AvcEncoder get width then height; in portrait
            // they get height then width, matching the swapped size of the rotated frames.
            // isH265Camera overrides the mode with 10 in both cases.
            if (ActiveMeeting7Activity.isLandscape) {
                if (MeetingStatusManager.isH265Camera) {
                    compressMode = 10;
                }
                this.compressHandle = NativeFuncs.nativeCompressBegin(cp.width, cp.height, cp.frameRate, xbr, this.activity.conferenceConfig.bitrate, compressMode, this.yuvBuffer, true);
                this.avcEncoder = new AvcEncoder(this.activity, this.activeParams.width, this.activeParams.height, this.activeParams.frameRate, this.activity.conferenceConfig.bitrate, false);
            } else {
                if (MeetingStatusManager.isH265Camera) {
                    compressMode = 10;
                }
                this.compressHandle = NativeFuncs.nativeCompressBegin(cp.height, cp.width, cp.frameRate, xbr, this.activity.conferenceConfig.bitrate, compressMode, this.yuvBuffer, true);
                this.avcEncoder = new AvcEncoder(this.activity, this.activeParams.height, this.activeParams.width, this.activeParams.frameRate, this.activity.conferenceConfig.bitrate, false);
            }
            this.isCompressing = true;
        }
    }

    /**
     * Reloads settings into requestedParams only; activeParams is unchanged, so a restarted
     * encoder keeps its previous size and rate.
     */
    public void restartCapture() {
        if (ActiveMeeting7Activity.isCameraSwitched) {
            return;
        }
        try {
            loadSettings();
            boolean capturing = this.isCompressing;
            Logger.logDebug("camera2", "camera2camera2 111111111111111111111111111111");
            openCamera(this.textureView.getWidth(), this.textureView.getHeight());
            // Stopped so startEncoding does not return early, and builds a new encoder in place of
            // the released one.
            stopEncoding();
            this.activity.canRestore = true;
            if (capturing) {
                startEncoding();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tears down in order encoder, session, device, then image reader; when no device is open
     * nothing happens, and any failure during teardown is rethrown wrapped in a RuntimeException.
     */
    public void closeCamera() {
        if (this.cameraDevice != null) {
            try {
                Logger.logDebug("camera2", "camera2camera2 666666666666666666666666666666666");
                stopEncoding();
                try {
                    if (this.captureSession != null) {
                        this.captureSession.close();
                        this.captureSession = null;
                    }
                } catch (Exception e) {
                }
                Logger.logDebug("ActiveMeeting7", "closeCamera  3333333");
                if (this.cameraDevice != null) {
                    this.cameraDevice.close();
                    this.cameraDevice = null;
                }
                Logger.logDebug("ActiveMeeting7", "closeCamera  44444444");
                if (this.imageReader != null) {
                    this.imageReader.close();
                    this.imageReader = null;
                }
            } catch (Exception e2) {
                throw new RuntimeException("Interrupted while trying to lock camera closing.", e2);
            }
        }
    }

    /**
     * For rotation 1 or 3 the buffer rectangle, with the preview's width and height swapped, is
     * centred on the view, mapped onto it, scaled and turned by (rotation - 2) * 90, that is -90
     * or 90 degrees; rotation 2 only turns 180 degrees, and 0 leaves the identity matrix.
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        if (ActiveMeeting7Activity.isCameraSwitched) {
            return;
        }
        try {
            Activity activity = this.activity;
            if (this.textureView == null || this.previewSize == null || activity == null) {
                return;
            }
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            this.transformMatrix = new Matrix();
            RectF previewRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
            RectF bufferRect = new RectF(0.0f, 0.0f, this.previewSize.getHeight(), this.previewSize.getWidth());
            float centerX = previewRect.centerX();
            float centerY = previewRect.centerY();
            if (1 == rotation || 3 == rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                this.transformMatrix.setRectToRect(previewRect, bufferRect, Matrix.ScaleToFit.FILL);
                // For a 1920x1080 view and a 1280x720 preview both factors are 1.5; they are
                // passed to postScale in swapped order.
                float scaleX = (float) viewWidth / this.previewSize.getWidth();
                float scaleY = (float) viewHeight / this.previewSize.getHeight();
                this.transformMatrix.postScale(scaleY, scaleX, centerX, centerY);
                this.transformMatrix.postRotate((rotation - 2) * 90, centerX, centerY);
            } else if (2 == rotation) {
                this.transformMatrix.postRotate(180.0f, centerX, centerY);
            }
            this.textureView.setTransform(this.transformMatrix);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps sizes within the bounds whose height equals width*h/w in integer division, then
     * returns the smallest that covers the view, else the largest that doesn't, else choices[0].
     * With ratio 4000x3000, a 1000x700 view and options 1280x960, 960x720, 640x480, only 1280x960
     * covers the view, so it is chosen.
     */
    private static Size chooseOptimalSize(Size[] choices, int textureViewWidth, int textureViewHeight, int maxWidth, int maxHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == (option.getWidth() * h) / w) {
                if (option.getWidth() >= textureViewWidth && option.getHeight() >= textureViewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return (Size) Collections.min(bigEnough, new AreaComparator());
        }
        if (notBigEnough.size() > 0) {
            return (Size) Collections.max(notBigEnough, new AreaComparator());
        }
        Logger.logDebug("VidEncWindow", "Couldn't find any suitable preview size");
        return choices[0];
    }

    /**
     * Returns without opening while canRestore is false; sizes and the transform are set before
     * the permit is taken, and a state callback releases it once the open ends.
     */
    @SuppressLint({"MissingPermission"})
    @RequiresApi(api = 21)
    public void openCamera(int width, int height) {
        if (ActiveMeeting7Activity.isCameraSwitched || !this.activity.canRestore) {
            return;
        }
        this.activity.setMediaEnabled(true);
        setUpCameraOutputs(width, height);
        configureTransform(width, height);
        CameraManager manager = (CameraManager) this.activity.getSystemService("camera");
        try {
            // Waits at most 2.5 s for an earlier open to finish; on time-out the RuntimeException
            // propagates to the caller.
            if (!this.cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // The codec label is set only after the permit is held, just before the device is
            // requested.
            updateCodecName();
            manager.openCamera(this.cameraId, this.stateCallback, this.activity.cameraHandler);
        } catch (CameraAccessException e) {
            // No state callback follows a refused open, so its permit is given back here.
            this.cameraLock.release();
            e.printStackTrace();
        } catch (InterruptedException e2) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e2);
        }
    }

    /**
     * Acts only while compressing, and also zeroes the first surface's running data length.
     */
    public void stopRecording() {
        try {
            if (this.isCompressing) {
                Logger.logDebug("camera2", "camera2camera2 7777777777777777777777777777777777");
                stopEncoding();
                if (this.compressHandle != 0) {
                    NativeFuncs.nativeCompressEnd(this.compressHandle);
                }
                this.isCompressing = false;
                this.compressHandle = 0L;
                ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nGetDataLength = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs cameraDevice and cameraId set by the earlier steps; the reader uses the active width
     * and height when the camera lists that size for format 35, otherwise the largest listed size.
     */
    private void createCameraPreviewSession() {
        try {
            if (ActiveMeeting7Activity.isCameraSwitched) {
                return;
            }
            SurfaceTexture texture = this.textureView.getSurfaceTexture();
            // The preview buffer is fixed at 1280x720, whatever size setUpCameraOutputs chose.
            texture.setDefaultBufferSize(1280, 720);
            Surface previewSurface = new Surface(texture);
            CaptureParams camParams = this.activeParams;
            CameraCharacteristics cameraChar = ((CameraManager) this.activity.getSystemService("camera")).getCameraCharacteristics(this.cameraId);
            StreamConfigurationMap map = (StreamConfigurationMap) cameraChar.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            List<Size> l = Arrays.asList(map.getOutputSizes(35));
            Size largest = (Size) Collections.max(Arrays.asList(map.getOutputSizes(35)), new AreaComparator());
            Size size = new Size(camParams.width, camParams.height);
            if (l.contains(size)) {
                largest = size;
            }
            // With at most two images, the listener must close each image it acquires, or
            // acquireNextImage fails once two are held.
            this.imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), 35, 2);
            this.imageReader.setOnImageAvailableListener(this.imageListener, this.activity.cameraHandler);
            this.captureBuilder = this.cameraDevice.createCaptureRequest(3);
            this.activity.getWindowManager().getDefaultDisplay().getRotation();
            boolean supported = false;
            Range<Integer>[] af = (Range<Integer>[]) ((Range[]) cameraChar.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES));
            // Use the first range that covers the requested frame rate
            for (Range<Integer> item : af) {
                if (item.contains(Integer.valueOf(camParams.frameRate))) {
                    this.captureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, item);
                    supported = true;
                    break;
                }
            }
            // With ranges [15,15] and [24,30], a rate of 25 picks [24,30], while a rate of 60
            // matches neither and falls back to [15,15].
            if (!supported) {
                this.captureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, af[0]);
            }
            // Both surfaces are added as request targets and listed in the session below; a target
            // missing from the session's list would make the request invalid.
            this.captureBuilder.addTarget(previewSurface);
            this.captureBuilder.addTarget(this.imageReader.getSurface());
            this.cameraDevice.createCaptureSession(Arrays.asList(previewSurface, this.imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    // A device closed while the session was being configured leaves the new
                    // session unused.
                    if (CameraStreamer.this.cameraDevice == null) {
                        return;
                    }
                    CameraStreamer.this.captureSession = cameraCaptureSession;
                    try {
                        CameraStreamer.this.captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, 4);
                        CameraStreamer.this.applyFlashMode(CameraStreamer.this.captureBuilder);
                        CameraStreamer.this.previewRequest = CameraStreamer.this.captureBuilder.build();
                        CameraStreamer.this.captureSession.setRepeatingRequest(CameraStreamer.this.previewRequest, null, CameraStreamer.this.activity.cameraHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    // A failed configuration closes both session and device, so toggleCapture sees
                    // no session and opens the camera again.
                    cameraCaptureSession.close();
                    CameraStreamer.this.captureSession = null;
                    CameraStreamer.this.cameraDevice.close();
                    CameraStreamer.this.cameraDevice = null;
                }
            }, null);
            // The first surface's video data records the active size and rate as soon as the
            // session is requested, before it is configured.
            this.activity.canRestore = true;
            ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nWidth = camParams.width;
            ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.nHeight = camParams.height;
            ActiveMeeting7Activity.instance.surfaceList.get(0).videoData.m_frame_rate = camParams.frameRate;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts formats 17, 35 and 842094169 only; imageToBytes throws for any other.
     */
    private boolean isImageFormatSupported(Image image) {
        int format = image.getFormat();
        return format == 17 || format == 35 || format == 842094169;
    }

    /**
     * Copies the crop of a three-plane image into one array: plane 0 at full size, planes 1 and 2
     * at half width and half height. Colour format 1 writes the planes one after another, while
     * format 2 interleaves plane 2 at even and plane 1 at odd offsets after the first plane.
     */
    private byte[] imageToBytes(Image image, int colorFormat) {
        if (colorFormat != 1 && colorFormat != 2) {
            throw new IllegalArgumentException("only support COLOR_FormatI420 and COLOR_FormatNV21");
        } else if (!isImageFormatSupported(image)) {
            throw new RuntimeException("can't convert Image to byte array, format " + image.getFormat());
        } else {
            Rect crop = image.getCropRect();
            int format = image.getFormat();
            int width = crop.width();
            int height = crop.height();
            Image.Plane[] planes = image.getPlanes();
            int dataLen2 = width * height;
            // With 12 bits per pixel, a 640x480 crop gives 12*307200/8 = 460800 bytes.
            byte[] data = new byte[(ImageFormat.getBitsPerPixel(format) * dataLen2) / 8];
            // One row of plane 0 is the longest row any plane needs, so this scratch buffer serves
            // all three.
            byte[] rowData = new byte[planes[0].getRowStride()];
            int channelOffset = 0;
            int outputStride = 1;
            for (int i = 0; i < planes.length; i++) {
                switch (i) {
                    case 0:
                        channelOffset = 0;
                        outputStride = 1;
                        break;
                    case 1:
                        if (colorFormat != 1) {
                            if (colorFormat == 2) {
                                channelOffset = dataLen2 + 1;
                                outputStride = 2;
                                break;
                            }
                        } else {
                            channelOffset = dataLen2;
                            outputStride = 1;
                            break;
                        }
                        break;
                    case 2:
                        if (colorFormat != 1) {
                            if (colorFormat == 2) {
                                channelOffset = dataLen2;
                                outputStride = 2;
                                break;
                            }
                        } else {
                            // Plane 2 follows plane 1, e.g. 307200 * 1.25 = 384000 for a 640x480
                            // crop.
                            channelOffset = (int) (dataLen2 * 1.25d);
                            outputStride = 1;
                            break;
                        }
                        break;
                }
                ByteBuffer buffer = planes[i].getBuffer();
                int sTride = planes[i].getRowStride();
                int sPixelStride = planes[i].getPixelStride();
                int shift = i == 0 ? 0 : 1;
                int w = width >> shift;
                int h = height >> shift;
                // Reading starts at the crop's top-left corner, with coordinates halved for the
                // two chroma planes.
                buffer.position(((crop.top >> shift) * sTride) + ((crop.left >> shift) * sPixelStride));
                for (int row = 0; row < h; row++) {
                    int length;
                    // Packed rows copy in one get; otherwise (w - 1) * pixelStride + 1 bytes are
                    // read, e.g. 639 for w = 320 and stride 2, and every stride-th byte is kept.
                    if (sPixelStride == 1 && outputStride == 1) {
                        buffer.get(data, channelOffset, w);
                        channelOffset += w;
                        length = w;
                    } else {
                        length = ((w - 1) * sPixelStride) + 1;
                        buffer.get(rowData, 0, length);
                        for (int col = 0; col < w; col++) {
                            data[channelOffset] = rowData[col * sPixelStride];
                            channelOffset += outputStride;
                        }
                    }
                    // The row padding is skipped except after the last row, where the buffer may
                    // end right after the final pixel.
                    if (row < h - 1) {
                        buffer.position((buffer.position() + sTride) - length);
                    }
                }
            }
            return data;
        }
    }

    /**
     * Sets AE mode 2 only on cameras that report a flash; others keep the request template's
     * default.
     */
    private void applyFlashMode(CaptureRequest.Builder requestBuilder) {
        if (this.flashSupported) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 2);
        }
    }
}
