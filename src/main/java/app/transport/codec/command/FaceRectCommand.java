package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

import cn.valvivia.glass.sdk.core.data.ALFaceRect;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * AR9: face boxes for the glass to draw. Payload: the count (one byte), then per box the top-left
 * x, y and bottom-right x, y (two bytes each, in glass pixels) and the ARGB colour (four bytes).
 */
public class FaceRectCommand implements CommandCodec {

    public List<ALFaceRect> rects;

    public FaceRectCommand(List<ALFaceRect> rects) {
        this.rects = rects;
    }

    @Override
    public void encode(CommandSink sink) {
        // One byte of count: at most 255 boxes are sent.
        int count = Math.min(rects.size(), 255);
        ByteBuffer payload = ByteBuffer.allocate(1 + count * 12);
        payload.put((byte) count);
        for (int i = 0; i < count; i++) {
            ALFaceRect rect = rects.get(i);
            payload.putShort((short) rect.getTopLeftX());
            payload.putShort((short) rect.getTopLeftY());
            payload.putShort((short) rect.getBottomRightX());
            payload.putShort((short) rect.getBottomRightY());
            payload.putInt(rect.getColorInt());
        }
        sink.write(PacketUtil.buildPacket(FrameType.FACE_RECT, payload.array()));
    }

    @Override
    public boolean matches(byte[] data) {
        return false;
    }
}
