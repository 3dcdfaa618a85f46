package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

/**
 * AR9: turns the glass camera's autofocus on or off (one payload byte, 1 = on, 0 = off). The glass sends no reply.
 */
public class AutoFocusCommand implements CommandCodec {

    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(PacketUtil.buildPacket(FrameType.AUTO_FOCUS, new byte[]{(byte) (enabled ? 1 : 0)}));
    }

    @Override
    public boolean matches(byte[] data) {
        return false;
    }
}
