/*
 * Declares a writable sink that joins w_2 with WritableByteChannel and adds writes for byte
 * arrays, bytes, shorts and ints; most methods return a d_2, which lets calls be chained.
 */
package p7;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

public interface d_2 extends w_2, WritableByteChannel {
    d_2 F(ByteString byteString);

    long G(y_2 source);

    d_2 K();

    d_2 N();

    d_2 R(String string);

    @Override
    void flush();

    Buffer getBuffer();

    d_2 j(String string, int beginIndex, int endIndex);

    d_2 p(long value);

    d_2 s(long value);

    d_2 write(byte[] source);

    d_2 write(byte[] source, int offset, int byteCount);

    d_2 writeByte(int value);

    d_2 writeInt(int value);

    d_2 writeShort(int value);
}
