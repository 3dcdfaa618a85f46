/*
 * Requests the name with one byte and stores whatever follows the leading 0xE5 of a reply.
 */
package app.transport.codec.command;

import app.transport.codec.CommandCodec;

public class NameCommand implements CommandCodec {  //名称
    public byte[] name;

    /**
     * Decodes with the platform default charset; name stays unset until a reply has matched.
     */
    public String getName() {
        return new String(name);
    }

    @Override
    public void encode(CommandSink sink) {
        sink.write(new byte[]{(byte)0xF5 });
    }

    @Override
    public boolean matches(byte[] data) {
        // A reply holding only the marker byte is rejected, so a stored name is never empty.
        if (data!=null && data.length > 1 && data[0] == (byte)0xE5 ) {
            name = new  byte[data.length-1];
            System.arraycopy(data,1, name,0,name.length);
            return true;
        }
        return false;
    }
}
