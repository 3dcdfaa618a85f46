package app.transport.codec.command.test;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;
import app.transport.codec.command.FrameType;

/**
 * AR9 factory test, general result (mode 1): the app sends its data with setData, and the glass answers
 * with a packet of the same type whose payload is the result.
 */
public class TestResultEvent implements CommandCodec {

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
        sink.write(PacketUtil.buildPacket(FrameType.TEST_RESULT, data == null ? new byte[0] : data));
    }

    @Override
    public boolean matches(byte[] packet) {
        result = PacketUtil.readPayload(FrameType.TEST_RESULT, packet);
        return result != null;
    }
}
