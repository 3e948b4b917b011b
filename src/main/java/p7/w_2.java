/*
 * Declares a Closeable, Flushable contract whose close and flush drop the checked IOException,
 * with an okio Timeout.
 */
package p7;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

public interface w_2 extends Closeable, Flushable {
    void J(Buffer source, long byteCount);

    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();
}
