package app.transport.screen;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import app.usb.device.UsbDeviceManager;

/**
 * Turns what is drawn into a surface into frames for the glass: each picture drawn into the
 * surface from createSurface reaches UsbDeviceManager.processFrame as an RGBA_8888 Image, on a
 * thread of its own.
 */
public class ScreenManager {

    public UsbDeviceManager deviceManager;
    public HandlerThread imageThread;
    public Handler imageHandler;
    public ImageReader imageReader;

    public ScreenManager(UsbDeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    /**
     * A new call replaces the surface made before, which stops feeding the glass.
     */
    public synchronized Surface createSurface(int width, int height) {
        if (imageThread == null) {
            imageThread = new HandlerThread("GlassScreen");
            imageThread.start();
            imageHandler = new Handler(imageThread.getLooper());
        }
        if (imageReader != null) {
            imageReader.close();
        }
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Only the newest picture is sent; the device copies or encodes it before it is
                // closed here.
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                try {
                    deviceManager.processFrame(image);
                } finally {
                    image.close();
                }
            }
        }, imageHandler);
        return imageReader.getSurface();
    }

    public synchronized void release() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (imageThread != null) {
            imageThread.quitSafely();
            imageThread = null;
        }
    }
}
