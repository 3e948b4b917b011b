package app.state;

public interface StateHolder {
    boolean hasState(Number number, m6.a_2 block);

    Number value();

    abstract class DefaultImpls {
        // Fills in the default (null) block when bit 2 of the mask is set
        public static boolean hasState$default(StateHolder stateHolder, Number number, m6.a_2 block, int mask, Object handler) {
            // A non-null handler marks a super call with default arguments, which this target
            // rejects.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hasState");
            }
            return stateHolder.hasState(number, (mask & 2) != 0 ? null : block);
        }
    }
}
