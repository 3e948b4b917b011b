/*
 * Gathers static factories for the p7 sink and source types, each forwarding its arguments
 * unchanged to o_2 or p_2. Files, output streams and sockets produce w_2 sinks, while files, input
 * streams and sockets produce y_2 sources. c and d take a plain w_2 or y_2 and return the d_2 or e
 * that extends it, by way of p_2.
 */
package p7;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class n_2 {
    public static final w_2 a(File file) throws FileNotFoundException {
        return o_2.b(file);
    }

    public static final w_2 b() {
        return p_2.a();
    }

    public static final d_2 c(w_2 sink) {
        return p_2.b(sink);
    }

    public static final e d(y_2 source) {
        return p_2.c(source);
    }

    public static final boolean e(AssertionError error) {
        return o_2.c(error);
    }

    public static final w_2 f(File file) throws FileNotFoundException {
        return o_2.d(file);
    }

    public static final w_2 g(File file, boolean append) throws FileNotFoundException {
        return o_2.e(file, append);
    }

    public static final w_2 h(OutputStream stream) {
        return o_2.f(stream);
    }

    public static final w_2 i(Socket socket) throws IOException {
        return o_2.g(socket);
    }

    /**
     * Unlike the other factories this one is not final, and it passes mask and marker to o_2.h as
     * given.
     */
    public static w_2 j(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return o_2.h(file, append, mask, marker);
    }

    public static final y_2 k(File file) {
        return o_2.i(file);
    }

    public static final y_2 l(InputStream stream) {
        return o_2.j(stream);
    }

    public static final y_2 m(Socket socket) throws IOException {
        return o_2.k(socket);
    }
}
