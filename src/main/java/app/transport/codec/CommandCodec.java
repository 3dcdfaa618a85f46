/*
 * Device command contract: encode writes request bytes to a sink, matches checks replies.
 */
package app.transport.codec;

public interface CommandCodec {
    void encode(CommandSink sink);    //命令编码(应用到模组的命令)
    boolean matches(byte[] data);     //解析模组返回的数据

    interface CommandSink {
        void write(byte[] data);      //输出编码后的数据
    }
}
