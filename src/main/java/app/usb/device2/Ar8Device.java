/*
 * Drives one pair of USB-connected glasses over bulk endpoints from a single worker thread.
 * Callers fill two queues: frameQueue holds JPEG frames built from the stored logo or from camera
 * Images, and responseQueue holds control commands such as text, name, brightness, level and
 * light. start runs workerLoop, which on each pass sends at most one frame and one control
 * command, reads up to 1024 bytes back and posts parsed replies to the Handler. stop ends the
 * loop, after which the worker clears the queues and closes the connection; an instance cannot be
 * started again.
 */
package app.usb.device2;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.media.Image;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.transport.codec.CommandCodec;
import app.transport.codec.command.BrightnessCommand;
import app.transport.codec.command.FirmwareCommand;
import app.transport.codec.command.LevelCommand;
import app.transport.codec.command.NameCommand;
import app.transport.codec.command.StartCommand;
import app.transport.codec.command.TextCommand;
import app.transport.codec.command.ToggleCommand;

import app.glass.util.BitmapScaler;
import app.glass.util.GlassLog;
import app.glass.util.ObjectPool;
import app.glass.util.ParserSelector;
import app.glass.util.PropertiesUtils;

import cn.valvivia.glass.sdk.core.data.ALFaceRect;
import cn.valvivia.glass.sdk.core.data.DeviceType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ar8Device
 */
public class Ar8Device implements GlassDevice {

    /**
     * Receives each parsed reply from the device as a message with what 1.
     */
    public Handler handler;

    public Context context;

    /**
     * Image frames (logo and camera) go out on endpointOut. Control commands queue separately and
     * go out on responseEndpoint.
     */
    public LinkedTransferQueue<CommandCodec> frameQueue = new LinkedTransferQueue<>();

    /**
     * Control commands in FIFO order; the worker sends at most one per pass and refills it with a
     * StartCommand whenever it is empty.
     */
    public LinkedTransferQueue<CommandCodec> responseQueue = new LinkedTransferQueue<>();

    /**
     * endpointOut carries frames, responseEndpoint control commands and bulkInEndpoint replies;
     * all are set by initEndpoints during construction.
     */
    public UsbEndpoint endpointOut, responseEndpoint, bulkInEndpoint;

    public UsbDeviceConnection connection;

    public UsbDevice device;

    /**
     * A single thread, so all bulk transfers made from workerLoop run one after another on the
     * same thread.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Static, so a change applies to the next compressed frame of every instance.
     */
    public static int jpegQuality = 50;

    /**
     * Both loadLogo and processImage take their FirmwareCommand frame objects from this pool.
     */
    public ObjectPool<FirmwareCommand> framePool = new ObjectPool<FirmwareCommand>() {
        @Override
        public FirmwareCommand create() {
            return new FirmwareCommand();
        }
    };

    /**
     * Set once by stop and never cleared; the worker loop, chunked writes and processImage all
     * check it.
     */
    public AtomicBoolean stopped = new AtomicBoolean(false);

    public Runnable workerLoop = new Runnable() {
        // Reused for every read; each reply is copied out at its exact length before parsing.
        public byte[] buffer = new byte[1024];
        public int bufferSize = buffer.length;
        public long lastWriteTime = 0;

        @Override
        public void run() {
            // The logo is queued as the first frame and a StartCommand as the first control
            // command before the loop begins.
            loadLogo();
            enqueueResponse(new StartCommand());

            while (isRunning()) {
                try {
                    CommandCodec command = frameQueue.poll(50, TimeUnit.MILLISECONDS);
                    if (null != command) {
                        // Frames are spaced at least 33 ms apart: if the last write was 20 ms ago,
                        // the thread sleeps 13 ms first, keeping output near 30 frames a second.
                        long interval = System.currentTimeMillis() - lastWriteTime;
                        if (interval < 33) {
                            SystemClock.sleep(33 - interval);
                        }

                        lastWriteTime = System.currentTimeMillis();
                        command.encode(commandSender);
                    }

                    // An empty queue gets a new StartCommand instead of a send, so the next pass
                    // sends it; with nothing else waiting a StartCommand goes out every other
                    // pass.
                    if (responseQueue.size() > 0) {
                        CommandCodec response = responseQueue.poll(10, TimeUnit.MILLISECONDS);
                        if (null != response) {
                            response.encode(responseSender);
                        }
                    } else {
                        enqueueResponse(new StartCommand());
                    }

                    SystemClock.sleep(5);
                    // With empty queues one pass waits about 50 + 5 + 10 = 65 ms: the frame poll,
                    // this sleep and the read timeout.
                    int read = connection.bulkTransfer(bulkInEndpoint, buffer, bufferSize, 10);
                    if (read > 0) {
                        byte[] data = new byte[read];
                        System.arraycopy(buffer, 0, data, 0, read);
                        handleBytes(data);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Runs on the worker thread after the loop exits, so the connection closes only once
            // no transfer is in progress.
            cleanup();
        }
    };

    /**
     * AR8Device
     */
    public Ar8Device(Context c, UsbManager manager, UsbDevice usbDevice, Handler h) {
        handler = h;
        context = c;
        // An unopenable device throws here, and initEndpoints throws if any endpoint is missing,
        // so a constructed instance always has an open connection and all four endpoints.
        connection = manager.openDevice(usbDevice);
        if (null == connection) {
            throw new IllegalStateException("usbdevice open faile");
        }

        device = usbDevice;
        initEndpoints(connection, usbDevice);
    }

    @Override
    public void open() {
        // The cleared text command is queued before the name command, so the worker sends them in
        // that order on responseEndpoint.
        TextCommand stextCmd = new TextCommand();
        stextCmd.clear();
        enqueueResponse(stextCmd);

        NameCommand nc = new NameCommand();
        enqueueResponse(nc);
    }

    @Override
    public void drawFaceRect(List<ALFaceRect> faceRects) {
        GlassLog.debug("not support");
    }

    @Override
    public void setAudioVolume(int mode) {
        BrightnessCommand b = new BrightnessCommand();
        b.setBrightness(mode);
        enqueueResponse(b);
    }

    @Override
    public void setLCDLevel(int lev) {
        LevelCommand lc = new LevelCommand();
        lc.setLevel(lev);
        enqueueResponse(lc);
    }

    @Override
    public boolean isRunning() {
        return !stopped.get();
    }

    @Override
    public void start() {
        executor.submit(workerLoop);
    }

    @Override
    public void stop() {
        // shutdown does not interrupt the worker; a running chunked write returns early and the
        // loop exits at its next check, then runs cleanup.
        stopped.set(true);
        executor.shutdown();
    }

    @Override
    public void setAutoFocus(boolean q) {
        GlassLog.debug("not support");
    }

    @Override
    public void setCameraOpen(boolean q) {
        GlassLog.debug("not support");
    }

    @Override
    public void setLCDOpen(boolean q) {
        GlassLog.debug("not support");
    }

    @Override
    public void setLCDCameraPreview(boolean q) {
        GlassLog.debug("not support");
    }

    @Override
    public void setTestResult(int type, byte[] data) {
        GlassLog.debug("not support");
    }

    @Override
    public void setLight(boolean open) {
        ToggleCommand c = new ToggleCommand();
        c.setState(open);
        enqueueResponse(c);
    }

    @Override
    public void setSN(String sn) {

    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.AR8;
    }

    /**
     * clean
     */
    public void cleanup() {
        // Queued commands are dropped, and interfaces are released before the connection is
        // closed.
        frameQueue.clear();
        responseQueue.clear();

        if ((connection != null) && (device != null)) {
            DeviceFactory.releaseInterfaces(device, connection);
        }

        if (null != connection) {
            connection.close();
        }
    }

    // 显示Logo
    public final void loadLogo() {
        try {
            Properties config = PropertiesUtils.getConfig();
            String logo = null;
            if (config != null) {
                // The asset name comes from the glass_logo property, falling back to the default
                // both when config is missing and when the value is empty.
                logo = config.getProperty("glass_logo", "alphalong_logo.jpg");
            }

            if (TextUtils.isEmpty(logo)) {
                logo = "alphalong_logo.jpg";
            }

            // One read call fills at most 240 * 128 = 30720 bytes, and only the bytes actually
            // read are copied into the payload.
            byte[] buffer = new byte[240 * 128];
            InputStream open = context.getAssets().open(logo);
            int read;
            try {
                read = open.read(buffer);
            } finally {
                open.close();
            }
            byte[] tb = new byte[read];
            System.arraycopy(buffer, 0, tb, 0, tb.length);

            FirmwareCommand fc = framePool.acquire();
            fc.setPayload(tb);
            frameQueue.add(fc);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void initEndpoints(UsbDeviceConnection connection, UsbDevice usbDevice) {
        // Each endpoint is looked up as a bulk endpoint of the given direction and number;
        // firstBulkIn only has to exist, and a missing one of the four aborts construction.
        endpointOut = DeviceFactory.findEndpoint(usbDevice, connection, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_OUT, 1);
        UsbEndpoint firstBulkIn = DeviceFactory.findEndpoint(usbDevice, connection, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_IN, 129);
        responseEndpoint = DeviceFactory.findEndpoint(usbDevice, connection, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_OUT, 3);
        bulkInEndpoint = DeviceFactory.findEndpoint(usbDevice, connection, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_IN, 131);

        if (endpointOut == null || firstBulkIn == null || responseEndpoint == null || bulkInEndpoint == null) {
            throw new IllegalStateException("endpoint not found");
        }
    }

    public CommandCodec.CommandSink commandSender = new CommandCodec.CommandSink() {
        @Override
        public void write(byte[] data) {
            // Frames get a 3000 ms timeout per chunk, while control commands below get 20 ms.
            bulkWriteChunked(data, connection, endpointOut, 3000);
        }
    };

    public CommandCodec.CommandSink responseSender = new CommandCodec.CommandSink() {
        @Override
        public void write(byte[] data) {
            bulkWriteChunked(data, connection, responseEndpoint, 20);
        }
    };

    public final void bulkWriteChunked(byte[] data, UsbDeviceConnection connection, UsbEndpoint endpoint, int timeoutInMillis) {
        int writeOffset = 0;
        while (writeOffset < data.length) {
            if (!isRunning()) {
                return;
            }

            int sent;
            // Data goes out in chunks of at most 16384 bytes; a 40000-byte frame is sent as 16384,
            // 16384 and 7232 when each transfer sends its full length.
            if ((data.length - writeOffset) < 16384) {
                sent = connection.bulkTransfer(endpoint, data, writeOffset, (data.length - writeOffset), timeoutInMillis);
            } else {
                sent = connection.bulkTransfer(endpoint, data, writeOffset, 16384, timeoutInMillis);
            }
            // A zero or negative result abandons the rest of the data without retry; a partial
            // send just moves the offset on.
            if (sent <= 0) {
                GlassLog.debug("bulk transfer failed: " + sent);
                return;
            }
            writeOffset += sent;
        }
    }

    public final void handleBytes(byte[] data) {
        // A null parse result is dropped; otherwise the command is posted with what 1 so it is
        // handled on the Handler's thread.
        CommandCodec command = ParserSelector.selectParser(data);
        if (null != command) {
            Message msg = handler.obtainMessage(1, command);
            msg.sendToTarget();
        }
    }

    public void enqueueResponse(CommandCodec response) {
        responseQueue.add(response);
    }

    @Override
    public void processImage(Image image) {
        // Frames are dropped rather than queued when more than two are already waiting, so a
        // camera faster than the 33 ms pacing never builds a backlog.
        if (frameQueue.size() > 2) {
            return;
        }

        if (stopped.get()) {
            return;
        }

        int w = image.getWidth();
        int h = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // Only plane 0 is copied as ARGB_8888, so the image must be a single packed plane of 4
        // bytes per pixel, holding at least w * h * 4 bytes.
        ByteBuffer buffer = planes[0].getBuffer();
        Bitmap source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        source.copyPixelsFromBuffer(buffer);

        int width = 640;
        int height = 360;
        // Every frame is scaled to 640 x 360 and compressed at jpegQuality before it is queued.
        Bitmap dst = BitmapScaler.scaleBitmap(source, width, height);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        dst.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream);
        byte[] result = outputStream.toByteArray();

        dst.recycle();
        FirmwareCommand fc = framePool.acquire();
        fc.setPayload(result);
        frameQueue.add(fc);

        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
