package com.evnelia.app.cross.stitch.util

import kotlin.random.Random

object RandomUtil {

    /**
     * The same seed and max always return the same value; max must be positive.
     */
    fun nextRandomLong(seed : Long, max : Long): Long {
        val seedRandom = Random(seed)
        return seedRandom.nextLong(max)
    }

    // Decodes index (in the factorial number system) into a permutation of 0 until size
    fun permutationFromIndex(size: Int, index: Long): IntArray {
        val result = IntArray(size)
        val used = BooleanArray(size)
        var idx = index
        for (i in 0 until size) {
            // Example: size 3, index 5 gives positions 2, 1, 0 and the result [2, 1, 0]; each
            // index below size! gives a distinct permutation.
            val pos = (idx % (size - i)).toInt()
            idx /= (size - i)
            var count = 0
            for (j in 0 until size) {
                if (used[j]) {
                    continue
                }
                if (count == pos) {
                    result[j] = i
                    used[j] = true
                    break
                }
                count++
            }
        }
        return result
    }

    // Shuffles the elements from keepOrderToIndex on; only when at most 20 of them, so that the factorial fits in a Long
    fun <T> shuffleSuffix(list : ArrayList<T>, keepOrderToIndex : Int, createRandomValue : (max : Long) -> Long) : ArrayList<T> {
        if (list.size - keepOrderToIndex <= 20) {
            // The bound is the suffix length factorial, e.g. 4 elements give 24; 0 or 1 element
            // gives 1.
            val permutation = permutationFromIndex(list.size - keepOrderToIndex, createRandomValue((2..(list.size - keepOrderToIndex).toLong()).fold(1L) { acc, i -> acc * i }))
            // Copy first, because the list is overwritten in place.
            val temp = ArrayList(list)
            for (i in keepOrderToIndex until list.size) {
                list[i] = temp[keepOrderToIndex + permutation[i - keepOrderToIndex]]
            }
        }
        // Returns the same instance; a suffix longer than 20 is left unchanged.
        return list
    }
}
