package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

import java.nio.charset.StandardCharsets;

/**
 * AR9: asks the glass for its identity. The reply payload is the SN, the firmware version and the
 * secondary version as ASCII text, separated by zero bytes.
 */
public class OpenDeviceCommand implements CommandCodec {

    public String sn;
    public String version;
    public String secondaryVersion;

    public String getSn() {
        return sn;
    }

    public String getVersion() {
        return version;
    }

    public String getSecondaryVersion() {
        return secondaryVersion;
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(PacketUtil.buildPacket(FrameType.OPEN_DEVICE, new byte[]{1}));
    }

    @Override
    public boolean matches(byte[] data) {
        byte[] payload = PacketUtil.readPayload(FrameType.OPEN_DEVICE, data);
        if (payload == null) {
            return false;
        }
        // Missing fields stay null.
        String[] fields = new String(payload, StandardCharsets.US_ASCII).split("\0", -1);
        sn = fields[0];
        version = fields.length > 1 ? fields[1] : null;
        secondaryVersion = fields.length > 2 ? fields[2] : null;
        return true;
    }
}
