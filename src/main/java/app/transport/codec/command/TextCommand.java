/*
 * Queries the module's text when data is empty and sets it otherwise, and parses text replies back
 * into data.
 */
package app.transport.codec.command;

import app.transport.codec.CommandCodec;

//这里的命令编码如果在收到的时候发现没初始值,就是要表示从模组中获取
public class TextCommand implements CommandCodec {  //文字

    public byte[] data;

    public String getText() {
        // Zero bytes are dropped and every other byte becomes one char, so {0x41, 0, 0x42} gives
        // "AB".
        if (data == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (data[i] != 0) {
                sb.append((char)data[i] );
            }
        }
        return sb.toString();
    }

    /**
     * With data reset, the next encode sends the query frame again.
     */
    public void clear() {
        data=null;
    }


    @Override
    public void encode(CommandSink sink) {
        if(data==null||data.length<=0){  //为空即请求模组中的文字
            sink.write(new byte[]{(byte)0xF4, 0x00, 0x00});
        } else {
            // Three header bytes come before the text, so four text bytes make a seven-byte frame.
            byte[] cmd =new byte[3+data.length];
            cmd[0]=(byte) 0xF4;
            cmd[1]=0x01;
            cmd[2]=0;
            System.arraycopy(data, 0, cmd, 3, data.length);
            sink.write(cmd);//设置
        }
    }

    @Override
    public boolean matches(byte[] data) {
    //解析模组返回的文字
        if(data!=null &&data.length > 2 && data[0] == (byte)0xE4 && data[1] == 0x00){
            // The reply text replaces data, so a later encode sends it as a set frame unless clear
            // runs first.
            this.data=new byte[data.length-2];
            System.arraycopy(data,2,this.data,0,this.data.length);
            return true;
        }
        return false;
    }
}
