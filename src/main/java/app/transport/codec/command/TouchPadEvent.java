/*
 * Reads touchpad key packets from the glass: matches parses the packet and stores the key, and
 * getClickType returns it afterwards. Nothing is ever encoded.
 */
package app.transport.codec.command;

import app.glass.util.PacketUtil;
import app.transport.codec.CommandCodec;

/**
 * AR9 event: a touchpad key (one payload byte, ITouchPadListener.KEY_LEFT .. KEY_CLICK).
 */
public class TouchPadEvent implements CommandCodec {

    /**
     * Stays -1 until the first matching packet arrives.
     */
    public int clickType = -1;

    public int getClickType() {
        return clickType;
    }

    @Override
    public void encode(CommandSink sink) {
    }

    @Override
    public boolean matches(byte[] data) {
        byte[] payload = PacketUtil.readPayload(FrameType.TOUCH_PAD, data);
        if (payload == null || payload.length < 1) {
            return false;
        }
        // The mask keeps the value in 0..255, so a byte of 0xFF reads as 255, not -1.
        clickType = payload[0] & 0xFF;
        return true;
    }
}
