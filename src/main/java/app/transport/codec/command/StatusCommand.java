/*
 * Sends a three-byte frame ending in value and keeps the third byte of a matching reply as state.
 */
package app.transport.codec.command;

import app.transport.codec.CommandCodec;

public class StatusCommand implements CommandCodec {  //状态
    public byte state;

    public int getStatus() {
        // The byte is widened with its sign, so a reply byte 0x80 yields -128.
        return  state;
    }

    public byte value=0x00;

    @Override
    public void encode(CommandSink sink) {
        sink.write(new byte[]{(byte) 0xF2, 0x00,value});
    }

    @Override
    public boolean matches(byte[] data) {
          // Either 0x00 or 0x02 is accepted as the second byte.
          if(data!=null &&data.length >= 3 && data[0] == (byte) 0xE2 && (data[1]==0x02 || data[1]==0x00)){
              state = data[2];
              return true;
          }
        return false;
    }
}
