/*
 * Plain stand-in for the AR glasses themselves (not part of the app; no glasses are attached to this
 * host): the USB device that the phone's stand-in plugs in (Phone.attach), as one of three models
 * with the vendor and product ids app.usb.device2.DeviceFactory names: AR9, AR8, or the AR9 in boot
 * mode. The glasses (not the boot device) also show a video-class interface, their UVC camera, which
 * res/xml/uvc_device_filter matches; its pictures come from the UVC library's stand-in.
 * Over bulk transfers (GlassesConnection) it keeps what the app sends (LCD on/off, LCD camera preview,
 * camera, light, auto focus, brightness, LCD level, SN written, face boxes, frames shown, firmware
 * bytes) and answers as the glasses do: the SN and versions to the identity request (AR9) or to the
 * text and name requests (AR8), the light state, the running state, and a touch-pad key when a
 * person presses one (press). The boot device takes the firmware, acknowledging each transfer with
 * its length.
 */
package device;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class Glasses {

    public enum Model {
        AR9(0x040E, 0xF63B, "AR9-2024-0001", "V1.0.6", "V2.1"),
        AR8(0x0483, 0x5730, "AR8-2023-0042", "V0.9.8", ""),
        BOOT(0x03E7, 0x2485, "", "", "");

        final int vendorId;
        final int productId;
        final String sn;
        final String version;
        final String secondaryVersion;

        Model(int vendorId, int productId, String sn, String version, String secondaryVersion) {
            this.vendorId = vendorId;
            this.productId = productId;
            this.sn = sn;
            this.version = version;
            this.secondaryVersion = secondaryVersion;
        }
    }

    /** AR9 packets: a type byte, the payload length in 4 bytes (big-endian), the payload. */
    private static final int IMAGE_FRAME = 0x01, OPEN_DEVICE = 0x02, LCD_OPEN = 0x03, LCD_PREVIEW = 0x04,
            CAMERA_OPEN = 0x05, LIGHT = 0x06, AUTO_FOCUS = 0x07, SN = 0x08, FACE_RECT = 0x09, TOUCH_PAD = 0x0A;

    private static final Map<String, Glasses> plugged = new ConcurrentHashMap<>();
    private static int deviceNumber = 1;

    public final Model model;
    public final UsbDevice device;
    public volatile boolean unplugged;

    // what the glasses were sent
    public volatile Boolean lcdOpen, lcdPreview, cameraOpen, light, autoFocus;
    public volatile int brightness = -1, lcdLevel = -1, faceBoxes = -1;
    public volatile String sn;
    public final AtomicInteger frames = new AtomicInteger();
    public final AtomicLong firmwareBytes = new AtomicLong();

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();

    private Glasses(Model model) {
        this.model = model;
        this.sn = model.sn;
        this.device = usbDevice(model, "/dev/bus/usb/001/" + String.format("%03d", ++deviceNumber));
        plugged.put(device.getDeviceName(), this);
    }

    public static Glasses plugIn(Model model) {
        return new Glasses(model);
    }

    public void unplug() {
        unplugged = true;
        plugged.remove(device.getDeviceName());
    }

    /** The glasses behind a device, null for any other device. */
    public static Glasses of(UsbDevice device) {
        return device == null ? null : plugged.get(device.getDeviceName());
    }

    /** A touch-pad key (ITouchPadListener.KEY_LEFT 26 .. KEY_CLICK 30), sent as the model sends it. */
    public void press(int key) {
        replies.add(model == Model.AR8 ? new byte[] {(byte) 0xE2, 0x00, (byte) key} : packet(TOUCH_PAD, new byte[] {(byte) key}));
    }

    /** A bulk transfer from the phone: the number of bytes taken, -1 once unplugged. */
    int fromHost(int address, byte[] buffer, int offset, int length) {
        if (unplugged) {
            return -1;
        }
        byte[] data = Arrays.copyOfRange(buffer, offset, offset + length);
        if (model == Model.BOOT) {
            firmwareBytes.addAndGet(length);
        } else if (model == Model.AR9) {
            ar9(data);
        } else if (address == 0x01) {
            // AR8 pictures: "start" and the packet count, the JPEG, "end"
            if (Arrays.equals(data, "end".getBytes(StandardCharsets.US_ASCII))) {
                frames.incrementAndGet();
            }
        } else {
            ar8(data);
        }
        return length;
    }

    /** A bulk transfer to the phone: the next reply, or -1 when none comes within the timeout. */
    int toHost(int address, byte[] buffer, int offset, int length, int timeout) {
        if (unplugged || address != (model == Model.AR8 ? 0x83 : 0x81)) {
            return -1;
        }
        try {
            byte[] reply = replies.poll(Math.max(timeout, 1), TimeUnit.MILLISECONDS);
            if (reply == null) {
                return -1;
            }
            int n = Math.min(length, reply.length);
            System.arraycopy(reply, 0, buffer, offset, n);
            return n;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private synchronized void ar9(byte[] data) {
        received.write(data, 0, data.length);
        byte[] all = received.toByteArray();
        int at = 0;
        while (all.length - at >= 5) {
            int length = ((all[at + 1] & 0xFF) << 24) | ((all[at + 2] & 0xFF) << 16) | ((all[at + 3] & 0xFF) << 8) | (all[at + 4] & 0xFF);
            if (all.length - at - 5 < length) {
                break;
            }
            byte[] payload = Arrays.copyOfRange(all, at + 5, at + 5 + length);
            boolean on = length > 0 && payload[0] == 1;
            switch (all[at]) {
                case IMAGE_FRAME: frames.incrementAndGet(); break;
                case OPEN_DEVICE:
                    replies.add(packet(OPEN_DEVICE, (sn + "\0" + model.version + "\0" + model.secondaryVersion).getBytes(StandardCharsets.US_ASCII)));
                    break;
                case LCD_OPEN: lcdOpen = on; break;
                case LCD_PREVIEW: lcdPreview = on; break;
                case CAMERA_OPEN: cameraOpen = on; break;
                case AUTO_FOCUS: autoFocus = on; break;
                case LIGHT:
                    light = on;
                    replies.add(packet(LIGHT, new byte[] {(byte) (on ? 1 : 0)}));
                    break;
                case SN: sn = new String(payload, StandardCharsets.US_ASCII); break;
                case FACE_RECT: faceBoxes = length > 0 ? payload[0] & 0xFF : 0; break;
                default: break;
            }
            at += 5 + length;
        }
        received.reset();
        received.write(all, at, all.length - at);
    }

    private void ar8(byte[] c) {
        int op = c[0] & 0xFF;
        if (op == 0xF0 && c.length >= 3) {
            brightness = c[2];
            replies.add(new byte[] {(byte) 0xE0, 0x01, c[2]});
        } else if (op == 0xF1) {
            if (c.length >= 3 && c[1] == 1) {
                light = c[2] == 1;
            }
            replies.add(new byte[] {(byte) 0xE1, (byte) (Boolean.TRUE.equals(light) ? 1 : 0)});
        } else if (op == 0xF2 && c.length >= 2 && c[1] == 0x02) {
            replies.add(new byte[] {(byte) 0xE2, 0x02, 0x00}); // running
        } else if (op == 0xF4 && c.length >= 3) {
            if (c[1] == 1) {
                sn = new String(c, 3, c.length - 3, StandardCharsets.US_ASCII);
            } else {
                replies.add(join(new byte[] {(byte) 0xE4, 0x00}, sn.getBytes(StandardCharsets.US_ASCII)));
            }
        } else if (op == 0xF5) {
            replies.add(join(new byte[] {(byte) 0xE5}, model.version.getBytes(StandardCharsets.US_ASCII)));
        } else if (op == 0xF6 && c.length >= 2) {
            lcdLevel = c[1] & 0xFF;
        }
    }

    private static byte[] packet(int type, byte[] payload) {
        byte[] p = new byte[5 + payload.length];
        p[0] = (byte) type;
        for (int i = 0; i < 4; i++) {
            p[4 - i] = (byte) (payload.length >>> (8 * i));
        }
        System.arraycopy(payload, 0, p, 5, payload.length);
        return p;
    }

    private static byte[] join(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * The device as the USB host lists it: one vendor interface with the bulk endpoints the model's
     * device class looks for and, on the glasses, the camera's video-control interface.
     */
    private static UsbDevice usbDevice(final Model model, String name) {
        int bulk = UsbConstants.USB_ENDPOINT_XFER_BULK;
        Parcelable[] endpoints;
        if (model == Model.AR8) {
            endpoints = new Parcelable[] {new UsbEndpoint(0x01, bulk, 512, 0), new UsbEndpoint(0x81, bulk, 512, 0),
                    new UsbEndpoint(0x03, bulk, 512, 0), new UsbEndpoint(0x83, bulk, 512, 0)};
        } else if (model == Model.AR9) {
            endpoints = new Parcelable[] {new UsbEndpoint(0x01, bulk, 512, 0), new UsbEndpoint(0x81, bulk, 512, 0)};
        } else {
            endpoints = new Parcelable[] {new UsbEndpoint(0x01, bulk, 512, 0)};
        }
        UsbInterface data = new UsbInterface(0, 0, "glass", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        data.setEndpoints(endpoints);
        UsbInterface camera = new UsbInterface(1, 0, "camera", UsbConstants.USB_CLASS_VIDEO, 1, 0);
        camera.setEndpoints(new Parcelable[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, model.name(), 0x80, 250);
        configuration.setInterfaces(model == Model.BOOT ? new Parcelable[] {data} : new Parcelable[] {data, camera});
        return new UsbDevice.Builder(name, model.vendorId, model.productId, 0xEF, 2, 1, "ALGlass", model.name(), "1.0",
                new UsbConfiguration[] {configuration}, model.sn, false, false, false, false, model != Model.BOOT)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return model.sn;
                    }
                });
    }
}
