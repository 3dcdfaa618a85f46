/*
 * Queries or sets an on/off state and reads it back from replies that start with 0xE1.
 */
package app.transport.codec.command;

import app.transport.codec.CommandCodec;

public class ToggleCommand implements CommandCodec {  //开关状态

    /**
     * -1 means no state chosen, which makes encode send the two-byte query instead of a set frame.
     */
    public int state = -1;  //命令状态


    public void setState(boolean switchOn) {
        state = (switchOn ? 1 : 0);
    }

    public boolean isOn() {
        return state == 1;
    }

    @Override
    public void encode(CommandSink sink) {
        if (state == -1) {
            sink.write(new byte[]{(byte) 0xF1, 0x00});
        } else {
            sink.write(new byte[]{(byte) 0xF1, 0x01, (byte) state});
        }
    }

    @Override
    public boolean matches(byte[] data) {
        if (data!=null &&data.length >= 2 && data[0] == (byte) 0xE1) {
            // The raw second byte is stored, so isOn is true only when it equals 1.
            state = data[1];   //获取开启状态
            return true;
        }
        return false;
    }
}
