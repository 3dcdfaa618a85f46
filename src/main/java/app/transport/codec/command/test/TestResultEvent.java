package app.transport.codec.command.test;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;
import app.transport.codec.command.FrameType;

/**
 * AR9 factory test, general result (mode 1): the app sends its data with setData, and the glass answers
 * with a packet of the same type whose payload is the result.
 */
public class TestResultEvent implements CommandCodec {

    private final FrameType type;
    public byte[] data;
    public byte[] result;

    public TestResultEvent() {
        this(FrameType.TEST_RESULT);
    }

    /** A factory test of another mode: the same exchange under that packet type. */
    protected TestResultEvent(FrameType type) {
        this.type = type;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getResult() {
        return result;
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(PacketUtil.buildPacket(type, data == null ? new byte[0] : data));
    }

    @Override
    public boolean matches(byte[] packet) {
        result = PacketUtil.readPayload(type, packet);
        return result != null;
    }
}
