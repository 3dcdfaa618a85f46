/*
 * Drives one USB glass device over two bulk endpoints, turning control requests and camera images
 * into encoded commands and decoding whatever the device sends back. Every command goes into one
 * shared send queue, which a write thread drains and pushes out in chunks through the sink, while
 * a read thread polls the IN endpoint and passes each chunk to the packet parser, which posts
 * decoded codecs to the caller's Handler. Camera frames are throttled, counted while queued and
 * recycled through a pool, and the last frame is resent when the link is idle. Construct, then
 * call start() before anything can flow, and call stop() to end both loops and close the
 * connection.
 */
package app.usb.device2;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.media.Image;
import android.os.Handler;

import app.glass.util.GlassLog;
import app.glass.util.ObjectPool;
import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;
import app.transport.codec.NullCommandCodec;
import app.transport.codec.command.AutoFocusCommand;
import app.transport.codec.command.CameraOpenCommand;
import app.transport.codec.command.FaceRectCommand;
import app.transport.codec.command.FrameType;
import app.transport.codec.command.ImageFrameCommand;
import app.transport.codec.command.LcdOpenCommand;
import app.transport.codec.command.LcdPreviewCommand;
import app.transport.codec.command.LightCommand;
import app.transport.codec.command.OpenDeviceCommand;
import app.transport.codec.command.SnCommand;
import app.transport.codec.command.test.CameraTestEvent;
import app.transport.codec.command.test.HardwareTestEvent;
import app.transport.codec.command.test.TestResultEvent;

import cn.valvivia.glass.sdk.core.data.ALFaceRect;
import cn.valvivia.glass.sdk.core.data.DeviceType;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Ar9Device implements GlassDevice {

    /**
     * Largest slice handed to a single bulkTransfer call by writeBulk; longer buffers are sent in
     * several calls.
     */
    private static final int TRANSFER_MAX = 16384;

    /**
     * Three fixed threads, of which start() uses two for the write and read loops; the unbounded
     * queue means extra tasks wait rather than being rejected.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AR9Device Thread - " + threadCounter.getAndIncrement());
        }
    });
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private Handler handler;
    /**
     * Reused across read iterations and sized lazily to the IN endpoint's max packet size.
     */
    private byte[] readBuffer;
    /**
     * Shared by control commands, image frames and the stop marker; its monitor also guards
     * pendingCount.
     */
    private LinkedTransferQueue<CommandCodec> sendQueue = new LinkedTransferQueue<>();
    /**
     * Image frames offered to the queue but not yet written; processImage stops queueing at 5.
     */
    private AtomicInteger pendingFrameCount = new AtomicInteger(0);
    private AtomicBoolean stopped = new AtomicBoolean(false);
    private UsbEndpoint writeEndpoint;
    private UsbEndpoint readEndpoint;
    /**
     * Time the last frame was actually queued, used for the roughly 30 fps throttle.
     */
    private long lastFrameTime = 0;
    /**
     * Time of the last frame write, used to decide when an idle resend of lastFrame is due.
     */
    private long lastWriteTime = 0;
    /**
     * Non-frame commands queued but not yet encoded, capped at 50 by enqueue; only changed while
     * holding the sendQueue monitor.
     */
    private int pendingCount = 0;
    /**
     * Newest image frame seen, kept out of the pool so the idle resend can encode it again.
     */
    private ImageFrameCommand lastFrame;
    /**
     * 图像帧对象池
     */
    private ObjectPool<ImageFrameCommand> framePool = new ObjectPool<ImageFrameCommand>() {
        @Override
        public ImageFrameCommand create() {
            return new ImageFrameCommand();
        }
    };
    private Runnable readLoop = new Runnable() {
        @Override
        public void run() {
            while (isRunning()) {
                if (readBuffer == null) {
                    readBuffer = new byte[readEndpoint.getMaxPacketSize()];
                }

                // A 10 ms timeout keeps the loop returning often enough to notice stop(); the
                // received bytes are copied out because readBuffer is overwritten on the next
                // pass.
                int length = connection.bulkTransfer(readEndpoint, readBuffer, readBuffer.length, 10);
                if (length > 0) {
                    byte[] data = new byte[length];
                    System.arraycopy(readBuffer, 0, data, 0, length);
                    parseFrames(data);
                }
            }
        }
    };

    public Ar9Device(Context context, UsbManager usbManager, UsbDevice device, Handler handler) {
        this.handler = handler;
        // openDevice gives null when the device cannot be opened, for example without permission,
        // and that is turned into an exception here.
        this.connection = usbManager.openDevice(device);
        if (this.connection == null) {
            throw new IllegalStateException("usbdevice open faile");
        }
        this.device = device;
        configureEndpoints();
    }

    /**
     * 批量接收
     */
    //waitrequest 读取
    private Runnable readLoop2 = new Runnable() {
        @Override
        public void run() {
            while (isRunning()) {
                ByteBuffer byteBuffer = ByteBuffer.allocate(readEndpoint.getMaxPacketSize());
                UsbRequest request = new UsbRequest();
                request.initialize(connection, readEndpoint);
                request.queue(byteBuffer, 1000);
                if (connection.requestWait() == request) {
                    byte[] data = byteBuffer.array();
                    parseFrames(data);
                }
            }
        }
    };


    private Runnable writeLoop = new Runnable() {
        @Override
        public void run() {
            while (isRunning()) {
                try {
                    // Waits at most one second, so a null result marks an idle second, which is
                    // used below to resend the last frame.
                    CommandCodec command = sendQueue.poll(1000, TimeUnit.MILLISECONDS);

                    long now = System.currentTimeMillis();

                    if (command instanceof NullCommandCodec) {
                        // Poison pill: wakes the write loop so it can exit.
                        GlassLog.debug("usb 停止传输");

                    } else if (command instanceof ImageFrameCommand) {

                        GlassLog.debug("write:" + command.getClass().getSimpleName());

                        // encode hands the bytes to callback, so this call blocks until writeBulk
                        // has sent them or given up.
                        command.encode(callback);
                        // Balances the increment in processImage; the frame goes back to the pool
                        // only after encode has finished with it and while it is not lastFrame.
                        pendingFrameCount.decrementAndGet();
                        if (command != lastFrame) {
                            framePool.release((ImageFrameCommand) command);
                        }
                        lastWriteTime = System.currentTimeMillis();

                    } else if (command != null) {
                        command.encode(callback);
                        synchronized (sendQueue) {
                            pendingCount--;
                        }
                    } else {
                        // no packet was returned which means we want to send an previous frame over
                        if (pendingFrameCount.get() == 0) {
                            if (now - lastWriteTime > 1000) {
                                if (lastFrame != null) {
                                    lastFrame.encode(callback);
                                    lastWriteTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }

                    long takeTime = System.currentTimeMillis();
                    if (command != null) {
                        GlassLog.debug(command.getClass().getSimpleName() + "  buildBulkTransferData time:" + (takeTime - now) + ",queueSize:" + sendQueue.size());
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Runs only after stop() clears the running flag, so the connection is closed from
            // this thread once it has finished writing.
            close();

        }
    };
    /**
     * Target for every encoded command; each chunk write uses a 100 ms timeout.
     */
    private CommandCodec.CommandSink callback = new CommandCodec.CommandSink() {
        @Override
        public void write(byte[] data) {
            writeBulk(data, connection, writeEndpoint, 100);
        }
    };

    /**
     * Frees the queued commands, the USB connection and the pooled frames.
     */
    private void close() {
        sendQueue.clear();

        if (connection != null) {
            connection.close();
        }
        framePool.clear();

        GlassLog.debug(getDeviceType() + "device close");
    }

    private void configureEndpoints() {
        // Each match also claims its interface through findEndpoint; if either endpoint is missing
        // the connection is closed before the constructor fails.
        writeEndpoint = DeviceFactory.findEndpoint(device, connection, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_OUT, 1);
        readEndpoint = DeviceFactory.findEndpoint(device, connection, UsbConstants.USB_ENDPOINT_XFER_BULK, UsbConstants.USB_DIR_IN, 129);
        if (writeEndpoint == null || readEndpoint == null) {
            connection.close();
            throw new IllegalStateException("endpoint not found :" + ",write:" + (writeEndpoint == null) + ",read:" + (readEndpoint == null));
        }
    }

    /**
     * Sends buffer from offset onward in slices of at most TRANSFER_MAX, advancing by however many
     * bytes each call reports; a 40000-byte buffer goes out as 16384, 16384 and 7232 when every
     * call sends fully. It gives up silently on a negative result or once the device is stopped.
     */
    private void writeBulk(byte[] buffer, UsbDeviceConnection connection, UsbEndpoint out, int timeout) {

        int offset = 0;
        while (offset < buffer.length) {
            if (!isRunning()) {
                return;
            }

            if (buffer.length - offset < TRANSFER_MAX) {
                int transferLength = connection.bulkTransfer(out, buffer, offset, buffer.length - offset, timeout);
                if (transferLength < 0) {
                    GlassLog.error("bulkTransfer -1");
                    return;
                }
                offset += transferLength;
            } else {
                int transferLength = connection.bulkTransfer(out, buffer, offset, TRANSFER_MAX, timeout);
                if (transferLength < 0) {
                    GlassLog.error("bulkTransfer -1");
                    return;
                }
                offset += transferLength;
            }
        }
    }


    @Override
    public DeviceType getDeviceType() {
        return DeviceType.AR9;
    }

    @Override
    public void open() {
        enqueue(new OpenDeviceCommand());
    }

    @Override
    public void start() {
        // The write loop is submitted first; both loops run until stop() clears the running flag.
        executor.submit(writeLoop);
        executor.submit(readLoop);
    }

    @Override
    public void stop() {
        stopped.set(true);
        // Wakes a write loop blocked in poll so it sees the cleared flag without waiting the full
        // second.
        sendQueue.add(new NullCommandCodec());
        // shutdown lets running loops finish rather than interrupting them.
        executor.shutdown();
    }

    @Override
    public boolean isRunning() {
        return !stopped.get();
    }

    @Override
    public void setLCDCameraPreview(boolean enabled) {
        LcdPreviewCommand command = new LcdPreviewCommand();
        command.setEnabled(enabled);
        enqueue(command);

    }

    @Override
    public void setCameraOpen(boolean enabled) {
        CameraOpenCommand cameraOpenCommand = new CameraOpenCommand();
        cameraOpenCommand.setEnabled(enabled);
        enqueue(cameraOpenCommand);
    }

    @Override
    public void setLight(boolean enabled) {
        LightCommand lightCommand = new LightCommand();
        lightCommand.setEnabled(enabled);
        enqueue(lightCommand);
    }

    @Override
    public void setAutoFocus(boolean enabled) {
        AutoFocusCommand command = new AutoFocusCommand();
        command.setEnabled(enabled);
        enqueue(command);
    }

    @Override
    public void setLCDOpen(boolean enabled) {
        LcdOpenCommand command = new LcdOpenCommand();
        command.setEnabled(enabled);
        enqueue(command);
    }

    @Override
    public void setSN(String sn) {
        SnCommand snCommand = new SnCommand(sn);
        enqueue(snCommand);
    }

    @Override
    public void drawFaceRect(List<ALFaceRect> rects) {
        FaceRectCommand faceRectCommand = new FaceRectCommand(rects);
        enqueue(faceRectCommand);
    }

    @Override
    public void setTestResult(int testType, byte[] data) {
        // Only types 1, 2 and 3 produce a command; any other value is ignored.
        if (testType == 1) {
            TestResultEvent testResultEvent = new TestResultEvent();
            testResultEvent.setData(data);
            enqueue(testResultEvent);
        } else if (testType == 2) {
            HardwareTestEvent hardwareTestEvent = new HardwareTestEvent();
            hardwareTestEvent.setData(data);
            enqueue(hardwareTestEvent);

        } else if (testType == 3) {
            CameraTestEvent cameraTestEvent = new CameraTestEvent();
            cameraTestEvent.setData(data);
            enqueue(cameraTestEvent);
        }
    }

    @Override
    public void setLCDLevel(int level) {
        GlassLog.debug("此版本暂时不支持 setLCDLevel");
    }

    @Override
    public void setAudioVolume(int volume) {
        GlassLog.debug("此版本暂时不支持 setAudioVolume");
    }

    @Override
    public void processImage(Image image) {
        long startTime = System.currentTimeMillis();

        // Only the first plane is sent, using its whole capacity as the frame length.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();

        ImageFrameCommand frame = framePool.acquire();
        frame.setBuffer(buffer, buffer.capacity());

        // Updated even when the frame is not queued, so the write loop's idle resend always uses
        // the newest image.
        lastFrame = frame;

        // 1000 / 30 is 33 in integer math, so a frame arriving 20 ms after the last queued one is
        // kept only as lastFrame; it also needs fewer than 3 queued items, a running device and
        // fewer than 5 pending frames.
        if (startTime - lastFrameTime > 1000 / 30) {
//            队列中最多三幅图像
            if (sendQueue.size() < 3) {
                if (!stopped.get()) {
//                    提交的图像不能超过5幅
                    if (pendingFrameCount.get() < 5) {
                        sendQueue.offer(frame);
                        pendingFrameCount.incrementAndGet();

                        lastFrameTime = startTime;
                    }
                }

            }

        }

    }

    /**
     * Drops the command silently once 50 are pending, so a stalled link cannot grow the queue
     * without bound; image frames skip this path and use their own limits.
     */
    public void enqueue(CommandCodec CommandCodec) {
        synchronized (sendQueue) {
            if (pendingCount < 50) {
                sendQueue.add(CommandCodec);
                pendingCount++;
            }
        }
    }


    /**
     * 解析读取到的数据，一次读取可能包含多个数据包
     */
    private void parseFrames(byte[] data) {
        // Loops over a chunk that may hold several packets; iUsbData is replaced with the unparsed
        // tail after each packet.
        byte[] iUsbData;
        iUsbData = null;
        while (true) {
            if (iUsbData == null) {
                iUsbData = data;
            }
            if (iUsbData == null || iUsbData.length < 5) {
                return;
            }
            int startIndex = 0;
            // The first byte picks the frame type, which fixes how many length bytes follow; an
            // unknown type ends parsing of the whole chunk.
            FrameType frameType = FrameType.fromByte(iUsbData[startIndex]);
            if (frameType == null) {
                return;
            }
            startIndex = startIndex + 1;
            int dataBytes = frameType.getHeaderLength();

            if (iUsbData.length < startIndex + dataBytes) {
                return;
            }

            // Zero or negative length is treated as malformed and ends parsing.
            int payloadLength = PacketUtil.parseLength(iUsbData, startIndex, dataBytes);
            if (payloadLength <= 0) {
                return;
            }
            startIndex = startIndex + dataBytes;
            //是否结尾
            if ((iUsbData.length < startIndex + payloadLength)) {
                return;
            }
            // The packet copied out is always payloadLength + 5 bytes from the start; with a
            // payload of 10 in a 20-byte chunk, 15 bytes form the packet and the other 5 are
            // parsed on the next pass.
            int packetLength = payloadLength + 5;
            byte[] packet = new byte[packetLength];
            System.arraycopy(iUsbData, 0, packet, 0, packetLength);

            CommandCodec codec = frameType.createCodec();
            if (codec != null) {
                boolean matches = codec.matches(packet);
                // The codec is posted with what = 0 before the match result is checked, so the
                // Handler also receives codecs that failed to decode; a failure then stops parsing
                // the chunk.
                handler.obtainMessage(0, codec).sendToTarget();
                if (matches) {
                    GlassLog.debug("解析成功" + codec.getClass().getSimpleName());
                } else {
                    GlassLog.error("解析失败");
                    return;
                }
            } else {
                GlassLog.error("iUsbData == null");
            }


            // Anything left after this packet becomes the next iUsbData; an exact fit ends the
            // loop.
            if (iUsbData.length > packet.length) {
                int newlength = iUsbData.length - packet.length;
                byte[] temple = new byte[newlength];
                System.arraycopy(iUsbData, packetLength, temple, 0, newlength);
                iUsbData = temple;
            } else {
                break;
            }
        }


    }

}
