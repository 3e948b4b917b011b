/*
 * Keeps up to 32 flags as bits of one int; addFlags ORs masks in and nothing clears them, while
 * the checks AND a mask against the stored bits.
 */
package app.bitflags;

/**
 * 使用Int类型记录多种状态，适用于最多32个以内的状态标记。
 */
public final class IntFlags {

    private int bits;

    /**
     * @param flags 增加标记，可以叠加多个，如1|2|4
     */
    public void addFlags(int flags) {
        bits |= flags;
    }

    /**
     * 检查是否含有任意一个标记
     */
    public boolean intersects(int flags) {
        return (bits & flags) != 0;
    }

    /**
     * 检查是否含有全部标记
     */
    public boolean containsAll(int flags) {
        // A mask of 0 always returns true.
        return (bits & flags) == flags;
    }

    /**
     * @return 返回当前标记数值
     */
    public Integer getBits() {
        return bits;
    }
}
