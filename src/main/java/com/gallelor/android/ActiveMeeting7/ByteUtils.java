/*
 * Decodes little-endian integers from byte arrays. Each reader masks every byte to 0–255 so sign
 * extension cannot leak into higher bits. It then ORs the bytes in from the highest index down,
 * shifting left by eight between them. The plain readers start at index 0 and the At variants at a
 * caller-given offset. None checks the array length, so a short array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.gallelor.android.ActiveMeeting7;

/**
 * <p>ByteUtils class.</p>
 *
 */
public class ByteUtils extends Thread {

    public static int port = 8000;

    /**
     * <p>readInt.</p>
     *
     * @param data an array of {@link byte} objects.
     * @return a int.
     */
    public static int readInt(byte[] data) {
        // Example: bytes {0x01, 0x02, 0x03, 0x04} build 0x04, then 0x0403, then 0x040302, and
        // finally return 0x04030201.
        int result = 0;
        int temp;

        // Masking with 0xff makes a byte such as -1 (0xFF) add 255 instead of a sign-extended -1
        // that would set every bit of result.
        temp = 0x000000ff & data[3];
        result = result | temp;
        result = result << 8;
        temp = 0x000000ff & data[2];
        result = result | temp;
        result = result << 8;
        temp = 0x000000ff & data[1];
        result = result | temp;
        result = result << 8;
        temp = 0x000000ff & data[0];
        result = result | temp;
        return result;
    }

    /**
     * <p>readShortAt.</p>
     *
     * @param data an array of {@link byte} objects.
     * @param off  a int.
     * @return a short.
     */
    public static short readShortAt(byte[] data, int off) {
        short result = 0;
        short temp;

        // The result stays signed: bytes {0xFF, 0x7F} at off give 0x7FFF, while {0x00, 0x80} give
        // 0x8000, which narrows to -32768.
        temp = (short) (0x000000ff & data[off + 1]);
        result = (short) (result | temp);
        result = (short) (result << 8);
        temp = (short) (0x000000ff & data[off + 0]);
        result = (short) (result | temp);
        return result;
    }

    public static short readShort(byte[] data) {
        short result = 0;
        short temp;

        temp = (short) (0x000000ff & data[1]);
        result = (short) (result | temp);
        result = (short) (result << 8);
        temp = (short) (0x000000ff & data[0]);
        result = (short) (result | temp);
        return result;
    }

    public static int readByte(byte[] data) {
        return 0x000000ff & data[0];
    }

    /**
     * Same byte order as readShort, but the value is kept as an int, so {0x00, 0x80} yields 32768
     * instead of -32768.
     */
    public static int readUnsignedShort(byte[] data) {
        int result = 0;
        result = (result | (0x000000ff & data[1]));
        result = (result << 8);
        result = (result | (0x000000ff & data[0]));

        return result;
    }

    public static int readIntAt(byte[] data, int off) {
        int result = 0;
        int temp;

        temp = 0x000000ff & data[off + 3];
        result = result | temp;
        result = result << 8;
        temp = 0x000000ff & data[off + 2];
        result = result | temp;
        result = result << 8;
        temp = 0x000000ff & data[off + 1];
        result = result | temp;
        result = result << 8;
        temp = 0x000000ff & data[off + 0];
        result = result | temp;
        return result;
    }
}
