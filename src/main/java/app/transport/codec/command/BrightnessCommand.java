/*
 * Brightness command that sends three bytes ending in the level and recognizes its reply by the
 * first two bytes.
 */
package app.transport.codec.command;

import app.transport.codec.CommandCodec;

public class BrightnessCommand implements CommandCodec {  //亮度

    public int brightness = 0x01;  //亮度值
    /**
     * Clamps into 1..7, so 9 becomes 7 and 0 becomes 1.
     */
    public void setBrightness(int i) {
        if (i > 0x07) brightness = 0x07;   //1-7的亮度范围
        else if(i<0x01) brightness = 0x01;
        else brightness=i;
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(new byte[]{(byte) 0xF0, 0x01, (byte) brightness});
    }

    @Override
    public boolean matches(byte[] data) {
        // Needs at least three bytes, though only the first two are compared.
        if(data==null||data.length<3) return false;
        if (data[0] == (byte)0xE0&& data[1] == 0x01) return true;
        return false;
    }
}
