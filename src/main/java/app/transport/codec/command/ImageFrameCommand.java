package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

import java.nio.ByteBuffer;

/**
 * AR9: one picture for the glass display, the bytes of the screen image as they are. Pooled by
 * Ar9Device, so the packet array is kept and reused while the frame size stays the same.
 */
public class ImageFrameCommand implements CommandCodec {

    public byte[] packet;

    /**
     * Copies length bytes from the start of the buffer, since the image is closed before the frame
     * is written.
     */
    public void setBuffer(ByteBuffer buffer, int length) {
        int headerLength = FrameType.IMAGE_FRAME.getHeaderLength();
        if (packet == null || packet.length != 1 + headerLength + length) {
            packet = PacketUtil.buildPacket(FrameType.IMAGE_FRAME, new byte[length]);
        }
        ByteBuffer source = buffer.duplicate();
        source.rewind();
        source.get(packet, 1 + headerLength, length);
    }

    @Override
    public void encode(CommandSink sink) {
        if (packet != null) {
            sink.write(packet);
        }
    }

    @Override
    public boolean matches(byte[] data) {
        return false;
    }
}
