/*
 * Declares a closeable source reading into an okio Buffer, with an okio Timeout.
 */
package p7;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface y_2 extends Closeable {
    @Override
    void close() throws IOException;

    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
