/*
 * Declares a readable source that joins y_2 with ReadableByteChannel and adds reads of bytes,
 * shorts, ints, byte arrays and strings in a given Charset, plus access to an okio Buffer.
 */
package p7;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

public interface e extends y_2, ReadableByteChannel {
    ByteString C() throws EOFException;

    int E(Options options);

    long H() throws EOFException;

    String P(long byteCount);

    String V();

    byte[] W(long byteCount) throws EOFException;

    void Z(long byteCount) throws EOFException;

    long a0(w_2 sink);

    boolean e0();

    long f(ByteString bytes);

    long f0() throws EOFException;

    long g(ByteString targetBytes);

    Buffer getBuffer();

    boolean i(long offset, ByteString bytes);

    InputStream j0();

    ByteString q(long byteCount) throws EOFException;

    /**
     * Methods that declare EOFException, such as readByte, readInt and readShort, can fail when
     * the source ends before the bytes they need.
     */
    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    boolean request(long byteCount);

    void skip(long byteCount);

    byte[] y();

    String z(Charset charset);
}
