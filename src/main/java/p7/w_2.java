package p7;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Sink interface; close and flush are redeclared here without checked exceptions.
 */
public interface w_2 extends Closeable, Flushable {
    void J(c_2 source, long byteCount);

    @Override
    void close();

    @Override
    void flush();

    z_2 timeout();
}
