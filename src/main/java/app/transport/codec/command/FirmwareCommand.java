/*
 * Wraps a payload as a header ("start" plus one packet-count byte), the payload and an "end"
 * footer, sent as three separate sink writes; replies are never matched.
 */
package app.transport.codec.command;

import app.transport.codec.CommandCodec;

public class FirmwareCommand implements CommandCodec {  //分包数据

    public byte[] header;
    public byte[] payload;
    public byte[] footer;

    public FirmwareCommand(){
        header="start".getBytes();  //"start"
        byte[] h=new byte[header.length+1];
        System.arraycopy(header,0,h,0,header.length);
        header=h;  //末尾留一个字节存放包数
        footer="end".getBytes();  //"end"
    }
    public final byte[] getFooter() {
        return this.footer;
    }

    //设置要发送的数据
    public void setPayload(byte[] ary){
        payload=ary;
    }


    @Override
    public void encode(CommandSink sink) {
        // With no payload nothing is written, so buildHeader never sees a null payload here.
        if(payload==null) return;
        byte[] h=this.buildHeader();
        sink.write(h);
        sink.write(payload);
        sink.write(getFooter());
    }

    @Override
    public boolean matches(byte[] data) {
        return false;
    }

    public final byte[] buildHeader() {
        // Packet count is the payload size in 512-byte units, rounded up: 1025 bytes gives 2 with
        // remainder 1, so 3.
        int mod = payload.length % 512;  //判断是不是整512
        int div = payload.length / 512; //包数
        if(mod!=0) div++;
        // The byte cast keeps only the low eight bits, and the shared header array itself is
        // changed and returned.
        header[header.length-1] = (byte)div;
        return header;
    }
}
