/*
 * Sends a two-byte run request and accepts replies of at least three bytes starting 0xE2 0x02.
 */
package app.transport.codec.command;

import app.transport.codec.CommandCodec;

public class StartCommand implements CommandCodec {  //运行

    @Override
    public void encode(CommandSink sink) {
        sink.write(new byte[]{(byte) 0xF2, 0x02});  //运行命令
    }

    @Override
    public boolean matches(byte[] data) {
        if(data==null||data.length<3) return false;
        // Replies like this also satisfy StatusCommand.matches.
        return (data[0] == (byte)0xE2 && data[1] == 0x02);  //判断是否为运行命令的回复
    }
}
