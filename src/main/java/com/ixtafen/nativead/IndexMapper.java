/*
 * Derives index tables from an IndexSource, which reports whether a position is set, how many
 * values it holds and the value at each index. maxValue scans the values to size every table.
 * computeStarts walks positions until it has one entry per expected unset slot. prefixCounts keeps
 * a running count of set positions. expandedIndices uses countRun to give each run of set
 * positions the count at the run's end. With no values, all three return the shared EMPTY array.
 */
package com.ixtafen.nativead;

class IndexMapper {

    interface IndexSource {
        boolean isSet(int index);
        int size();

        int valueAt(int index);
    }

    private IndexSource source;

    IndexMapper(IndexSource source) {
        this.source = source;
    }

    /**
     * Counts consecutive set positions starting at i. It relies on isSet eventually returning
     * false to stop.
     */
    private int countRun(int i) {
        int count = 0;
        while (source.isSet(i)) {
            count++;
            i++;
        }

        return count;
    }

    /**
     * Returns -1 when the source is empty, which the table builders use as their "no data" signal.
     */
    private int maxValue() {
        int result = -1;
        for (int i = 0; i < source.size(); i++) {
            result = Math.max(source.valueAt(i), result);
        }

        return result;
    }

    /**
     * Every call with an empty source returns this same instance, so a caller that writes into it
     * changes what later callers see.
     */
    private static final int[] EMPTY = new int[]{0};

    // For each unset position, the number of set positions before it
    int[] computeStarts() {
        final int maxValue = maxValue();
        if (maxValue != -1) {
            // Example: with size 2, max value 3 and isSet true at 1 and 3, the length is 3, and
            // the loop yields [0, 1, 2].
            int[] result = new int[maxValue - source.size() + 2];
            int tmp = 0;
            for (int i = 0, j = 0; j < result.length; i++) {
                if (!source.isSet(i)) {
                    result[j++] = tmp;
                } else {
                    tmp++;
                }
            }
            return result;
        } else {
            return EMPTY;
        }
    }

    /**
     * result[i] counts set positions in 0..i inclusive. With isSet true at 1 and 2 and max value
     * 3, the result is [0, 1, 2, 2].
     */
    int[] prefixCounts() {
        final int maxValue = maxValue();
        if (maxValue != -1) {
            int[] result = new int[maxValue + 1];
            for (int i = 0, counter = 0; i < result.length; i++) {
                counter += source.isSet(i) ? 1 : 0;
                result[i] = counter;
            }
            return result;
        } else {
            return EMPTY;
        }
    }

    /**
     * Unlike prefixCounts, each position in a run gets the count including the whole run. With
     * isSet true at 1 and 2 and max value 3, the result is [0, 2, 2, 2].
     */
    int[] expandedIndices() {
        final int maxValue = maxValue();
        if (maxValue != -1) {
            int[] result = new int[maxValue + 1];
            for (int i = 0, counter = 0; i < result.length; ) {
                if (!source.isSet(i)) {
                    result[i++] = counter;
                } else {
                    final int runLength = this.countRun(i);
                    counter += runLength;
                    for (int j = i; j < i + runLength; j++) {
                        result[j] = counter;
                    }
                    i += runLength;
                }
            }
            return result;
        } else {
            return EMPTY;
        }
    }
}
