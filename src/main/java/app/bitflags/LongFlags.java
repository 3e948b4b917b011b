/*
 * Keeps up to 64 flags as bits of one long; masks are ORed in, cleared by ANDing with their
 * complement, and tested with AND against the stored bits.
 */
package app.bitflags;

/**
 * 使用Long类型记录多种状态，适用于最多64个以内的状态标记。
 */
public final class LongFlags {

    private long bits;

    /**
     * @param flags 增加标记，可以叠加多个，如1|2|4
     */
    public void addFlags(long flags) {
        bits |= flags;
    }

    /**
     * @param flags 删除标记，可以叠加多个，如1|2|4
     */
    public void removeFlags(long flags) {
        // Clears only the bits set in flags, e.g. bits 0b111 with flags 0b010 gives 0b101.
        bits &= ~flags;
    }

    /**
     * 检查是否含有任意一个标记
     */
    public boolean intersects(long flags) {
        return (bits & flags) != 0;
    }

    /**
     * 检查是否含有全部标记
     */
    public boolean containsAll(long flags) {
        return (bits & flags) == flags;
    }

    /**
     * 检查是否不含有全部标记
     */
    public boolean missesAny(long flags) {
        // Exact negation of containsAll: true when at least one requested bit is unset, and false
        // for a mask of 0.
        return (bits & flags) != flags;
    }

    /**
     * 检查是否都不含有任意一个标记
     */
    public boolean noneOf(long flags) {
        return (flags & bits) == 0;
    }
}
