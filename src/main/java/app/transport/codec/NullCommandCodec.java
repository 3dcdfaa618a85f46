/*
 * Placeholder codec that writes nothing and never matches any reply.
 */
package app.transport.codec;

public class NullCommandCodec implements CommandCodec {   //空命令

    @Override
    public void encode(CommandSink sink) {

    }

    @Override
    public boolean matches(byte[] data) {
        return false;
    }
}
