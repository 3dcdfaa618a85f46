package app.transport.codec.command.test;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;
import app.transport.codec.command.FrameType;

/**
 * AR9 factory test, camera (mode 3): the app sends its data with setData, and the glass answers
 * with a packet of the same type whose payload is the result.
 */
public class CameraTestEvent implements CommandCodec {

    public byte[] data;
    public byte[] result;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getResult() {
        return result;
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(PacketUtil.buildPacket(FrameType.CAMERA_TEST, data == null ? new byte[0] : data));
    }

    @Override
    public boolean matches(byte[] packet) {
        result = PacketUtil.readPayload(FrameType.CAMERA_TEST, packet);
        return result != null;
    }
}
