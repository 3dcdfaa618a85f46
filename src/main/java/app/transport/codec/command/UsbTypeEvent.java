package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

/**
 * AR9 event: the USB link type the glass runs on (one payload byte).
 */
public class UsbTypeEvent implements CommandCodec {

    public int usbType = -1;

    public int getUsbType() {
        return usbType;
    }

    @Override
    public void encode(CommandSink sink) {
    }

    @Override
    public boolean matches(byte[] data) {
        byte[] payload = PacketUtil.readPayload(FrameType.USB_TYPE, data);
        if (payload == null || payload.length < 1) {
            return false;
        }
        usbType = payload[0] & 0xFF;
        return true;
    }
}
