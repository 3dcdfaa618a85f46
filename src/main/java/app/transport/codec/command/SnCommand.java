/*
 * Builds a one-way packet that writes a serial number to the glass; matches always returns false,
 * so this codec never claims an incoming packet.
 */
package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

import java.nio.charset.StandardCharsets;

/**
 * AR9: writes the serial number (ASCII payload) into the glass.
 */
public class SnCommand implements CommandCodec {

    public String sn;

    public SnCommand(String sn) {
        this.sn = sn;
    }

    @Override
    public void encode(CommandSink sink) {
        // A null sn gives an empty payload, so the packet is only the type byte and four zero
        // length bytes; "AB12" gives a 9-byte packet.
        byte[] payload = sn == null ? new byte[0] : sn.getBytes(StandardCharsets.US_ASCII);
        sink.write(PacketUtil.buildPacket(FrameType.SN, payload));
    }

    @Override
    public boolean matches(byte[] data) {
        return false;
    }
}
