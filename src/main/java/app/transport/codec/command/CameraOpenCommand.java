package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

/**
 * AR9: powers the glass camera on or off (one payload byte, 1 = on, 0 = off). The glass sends no reply.
 */
public class CameraOpenCommand implements CommandCodec {

    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(PacketUtil.buildPacket(FrameType.CAMERA_OPEN, new byte[]{(byte) (enabled ? 1 : 0)}));
    }

    @Override
    public boolean matches(byte[] data) {
        return false;
    }
}
