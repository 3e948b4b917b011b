package bitmapcache;

/**
 * Called after each large bitmap is made: when the heap is more than three quarters full it asks
 * for a collection, so released bitmaps are freed before the next one is made.
 */
public final class MemoryGuard {
    private MemoryGuard() {
    }

    public static void checkMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        if (used > runtime.maxMemory() / 4 * 3) {
            System.gc();
        }
    }
}
