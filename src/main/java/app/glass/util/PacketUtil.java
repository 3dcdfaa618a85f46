package app.glass.util;

import app.transport.codec.command.FrameType;

/**
 * AR9 packet layout: one FrameType byte, the payload length in FrameType.getHeaderLength()
 * big-endian bytes, then the payload.
 */
public class PacketUtil {

    /**
     * Reads an unsigned big-endian number of the given byte count, e.g. 00 00 01 02 gives 258.
     */
    public static int parseLength(byte[] data, int start, int bytes) {
        int length = 0;
        for (int i = 0; i < bytes; i++) {
            length = (length << 8) | (data[start + i] & 0xFF);
        }
        return length;
    }

    public static byte[] buildPacket(FrameType type, byte[] payload) {
        int headerLength = type.getHeaderLength();
        byte[] packet = new byte[1 + headerLength + payload.length];
        packet[0] = type.code;
        for (int i = 0; i < headerLength; i++) {
            packet[headerLength - i] = (byte) (payload.length >>> (8 * i));
        }
        System.arraycopy(payload, 0, packet, 1 + headerLength, payload.length);
        return packet;
    }

    /**
     * The payload of a whole packet of the given type, or null when the bytes are not one.
     */
    public static byte[] readPayload(FrameType type, byte[] packet) {
        int headerLength = type.getHeaderLength();
        if (packet == null || packet.length < 1 + headerLength || packet[0] != type.code) {
            return null;
        }
        int length = parseLength(packet, 1, headerLength);
        if (packet.length < 1 + headerLength + length) {
            return null;
        }
        byte[] payload = new byte[length];
        System.arraycopy(packet, 1 + headerLength, payload, 0, length);
        return payload;
    }
}
