/*
 * Holds a constant enabled flag that is always false, plus four per-thread slots created when the
 * class loads.
 */
package app.timing;

public abstract class TraceState {
    private static final boolean enabled = false;
    private static final ThreadLocal[] locals = new ThreadLocal[4];

    static {
        for (int i = 0; i < 4; i++) {
            // Every slot is filled at class load, so none of them is null.
            locals[i] = new ThreadLocal();
        }
    }

    public static final boolean isEnabled() {
        return enabled;
    }
}
