package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

/**
 * AR9: switches the glass light (one payload byte, 1 = on); the glass reports its light state in a
 * packet of the same type.
 */
public class LightCommand implements CommandCodec {

    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getLightState() {
        return enabled;
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(PacketUtil.buildPacket(FrameType.LIGHT, new byte[]{(byte) (enabled ? 1 : 0)}));
    }

    @Override
    public boolean matches(byte[] data) {
        byte[] payload = PacketUtil.readPayload(FrameType.LIGHT, data);
        if (payload == null || payload.length < 1) {
            return false;
        }
        enabled = payload[0] == 1;
        return true;
    }
}
