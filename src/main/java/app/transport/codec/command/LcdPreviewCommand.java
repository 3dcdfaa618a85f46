package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

/**
 * AR9: shows the glass camera's picture on the glass display, or stops it (one payload byte, 1 = on, 0 = off). The glass sends no reply.
 */
public class LcdPreviewCommand implements CommandCodec {

    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(PacketUtil.buildPacket(FrameType.LCD_PREVIEW, new byte[]{(byte) (enabled ? 1 : 0)}));
    }

    @Override
    public boolean matches(byte[] data) {
        return false;
    }
}
