package app.transport.codec.command;

import app.transport.codec.CommandCodec;
import app.transport.codec.command.test.CameraTestEvent;
import app.transport.codec.command.test.HardwareTestEvent;
import app.transport.codec.command.test.TestResultEvent;

/**
 * First byte of every AR9 packet (see PacketUtil): which command or event the packet carries.
 */
public enum FrameType {

    IMAGE_FRAME(0x01),
    OPEN_DEVICE(0x02),
    LCD_OPEN(0x03),
    LCD_PREVIEW(0x04),
    CAMERA_OPEN(0x05),
    LIGHT(0x06),
    AUTO_FOCUS(0x07),
    SN(0x08),
    FACE_RECT(0x09),
    TOUCH_PAD(0x0A),
    USB_TYPE(0x0B),
    TEST_RESULT(0x0C),
    HARDWARE_TEST(0x0D),
    CAMERA_TEST(0x0E);

    public final byte code;

    FrameType(int code) {
        this.code = (byte) code;
    }

    /**
     * Null for a byte that starts no known packet.
     */
    public static FrameType fromByte(byte b) {
        for (FrameType type : values()) {
            if (type.code == b) {
                return type;
            }
        }
        return null;
    }

    /**
     * Bytes of payload length after the type byte, so a packet is 5 bytes longer than its payload.
     */
    public int getHeaderLength() {
        return 4;
    }

    /**
     * The codec that reads a packet of this type sent by the glass; null for types only sent to it.
     */
    public CommandCodec createCodec() {
        switch (this) {
            case OPEN_DEVICE:
                return new OpenDeviceCommand();
            case LIGHT:
                return new LightCommand();
            case TOUCH_PAD:
                return new TouchPadEvent();
            case USB_TYPE:
                return new UsbTypeEvent();
            case TEST_RESULT:
                return new TestResultEvent();
            case HARDWARE_TEST:
                return new HardwareTestEvent();
            case CAMERA_TEST:
                return new CameraTestEvent();
            default:
                return null;
        }
    }
}
