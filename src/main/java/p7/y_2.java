package p7;

import java.io.Closeable;
import java.io.IOException;

/**
 * Source interface; close keeps IOException, while read declares none.
 */
public interface y_2 extends Closeable {
    @Override
    void close() throws IOException;

    long read(c_2 sink, long byteCount);

    z_2 timeout();
}
