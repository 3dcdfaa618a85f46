/*
 * Sends a two-byte frame carrying a level; replies are never matched.
 */
package app.transport.codec.command;

import app.transport.codec.CommandCodec;

public class LevelCommand implements CommandCodec {  //数值 0-100

    public int level;

    @Override
    public void encode(CommandSink sink) {
        sink.write(new byte[]{(byte) 0xF6, (byte)level});
    }
    @Override
    public boolean matches(byte[] data) {
        return false;
    }

    /**
     * Clamps into 0..100, so 150 becomes 100 and -5 becomes 0.
     */
    public void setLevel(int x){
        if(x<0) {
            level=0;
        }else if(x>100){
            level=100;
        }else {
            level=x;
        }
    }
}
