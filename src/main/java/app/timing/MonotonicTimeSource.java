/*
 * Singleton that takes one System.nanoTime reading when the class is initialized and measures
 * every elapsed value from it. read passes the elapsed nanoseconds to j_2.a_2.e, and the two
 * elapsed methods hand their values to g_2 in nanosecond units.
 */
package app.timing;

import kotlin.time.DurationUnit;

public final class MonotonicTimeSource {
    public static final MonotonicTimeSource INSTANCE;
    private static final long startNanos;

    static {
        MonotonicTimeSource timeSource = new MonotonicTimeSource();
        INSTANCE = timeSource;
        startNanos = System.nanoTime();
    }

    private MonotonicTimeSource() {
    }

    private final long elapsedNanos() {
        // Nanoseconds since class initialization; only differences between readings are
        // meaningful.
        return System.nanoTime() - startNanos;
    }

    public long read() {
        return j_2.a_2.e(elapsedNanos());
    }

    public final long elapsedSince(long j) {
        return g_2.b(elapsedNanos(), j, DurationUnit.NANOSECONDS);
    }

    public final long elapsedBetween(long j, long j2) {
        return g_2.d(j, j2, DurationUnit.NANOSECONDS);
    }

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }
}
