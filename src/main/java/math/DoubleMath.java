package math;

/**
 * Util methods for numeric.
 *
 */
public abstract class DoubleMath {
    // Joins the high and low bits into one value and scales it by 2^-53.
    public final static double composeDouble(int high,int low)
    {
        // With high below 2^26 and low below 2^27 the result stays in [0, 1); high=1, low=0 gives
        // 2^-26.
        return (((long)high<<27)+low)/(double)0x20000000000000L;
    }
}
