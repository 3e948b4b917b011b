/*
 * Makes seeded random permutations and selections by reading one random Long as a mixed-radix
 * number. randomArray turns a value below len! into a permutation. The list functions draw that
 * value and permute the list in place. randomSelected chains several draws to pick distinct
 * indices from a range too large for one Long.
 */
package com.ixtafen.util

import kotlin.random.Random

object RandomUtil {
    @JvmStatic
    fun createRandom(seed: Long, upper: Long): Long {
        // A new generator is built per call, so the same seed always gives the same value in [0,
        // upper).
        return Random(seed).nextLong(upper)
    }

    /**
     * 用一个随机的long来创建数组的下标顺序，不改变原数组，受制于[randomValue]的大小可能不是真正的生成数组的全随机性
     * @param len 数组长度
     * @param randomValue 总长度是len!的其中一个索引（len!代表len的阶乘）
     */
    @JvmStatic
    fun randomArray(len: Int, randomValue: Long): IntArray {
        val result = IntArray(len)
        val temp = BooleanArray(len)
        var currentRandom = randomValue
        // Step i takes the next factorial-base digit, in base len-i, and puts value i into the
        // rand-th still-free slot; example len=3, randomValue=5: 5%3=2 puts 0 at slot 2, 1%2=1
        // puts 1 at slot 1, 0%1=0 puts 2 at slot 0, giving [2,1,0].
        for (i in 0 until len) {
            var rand = (currentRandom % (len - i)).toInt()
            currentRandom /= (len - i)
            var j = 0
            while (j < len) {
                if (!temp[j]) {
                    if (rand == 0) {
                        result[j] = i
                        temp[j] = true
                        break
                    }
                    rand--
                }
                j++
            }
        }
        return result
    }

    /**
     * 根据seed创建随机数，将仅随机数组下标顺序，不改变原数组，全随机性的生成顺序有20的阶乘种可能，空间复杂度为O(N)，但是生成速度有点慢需要O(N^2)，速度太快的话实在没找到办法
     * @param len 数组长度
     * @param seed 随机种子
     */
    @JvmStatic
    fun randomArrayBySeed(len: Int, seed: Long): IntArray {
        var jc = 1L
        // jc becomes len!, the number of possible orders; len 0 or 1 leaves it at 1, so nextLong
        // returns 0 and the identity order.
        for (i in 2..len) {
            jc *= i
        }
        return randomArray(len, Random(seed).nextLong(jc))
    }

    @JvmStatic
    fun <T> randomList(
        list: ArrayList<T>,
        offset: Int = 0,
        createRandomValue: (Long) -> Long
    ): ArrayList<T> {
        // Above 20 elements the list is returned unchanged; otherwise createRandomValue gets the
        // factorial bound and must return a value in [0, bound).
        if (list.size - offset <= 20) {
            var jc = 1L
            for (i in 2..(list.size - offset)) {
                jc *= i
            }
            val array = randomArray(list.size - offset, createRandomValue(jc))
            // A copy is read while the live list is overwritten, so only elements from offset
            // onward move and the same instance is returned.
            val original = ArrayList(list)
            for (i in offset until list.size) {
                list[i] = original[array[i - offset] + offset]
            }
        }
        return list
    }

    /**
     * 根据seed创建随机数
     * @param list 数组
     * @param seed 随机种子
     * @param offset 起始偏移量
     *
     * 有效范围是[offset:list.size]
     */
    @JvmStatic
    fun <T> randomListBySeed(list: ArrayList<T>, seed: Long = System.currentTimeMillis(), offset: Int = 0): ArrayList<T> {
        if (list.size - offset <= 20) {
            val array = randomArrayBySeed(list.size - offset, seed)
            val original = ArrayList(list)
            for (i in offset until list.size) {
                list[i] = original[array[i - offset] + offset]
            }
        }
        return list
    }

    /**
     * 随机选取selectedCount个数到结果数组中，结果数组[resultArray.size] == selectedCount
     * @param totalCount 总个数
     * @param selectedCount 选取个数
     */
    @JvmStatic
    fun randomSelected(totalCount: Int, selectedCount: Int): IntArray {
        // The helper gives, for each pick, an index among the still-unused positions; example
        // totalCount=5 with picks [3,1] takes 3, then the second free slot of 0,1,2,4, giving
        // [3,1].
        val result = randomSelected(totalCount, selectedCount, seedCallback = { System.currentTimeMillis() })
        val temp = BooleanArray(totalCount)
        val resultArray = IntArray(selectedCount)
        for (i in 0 until selectedCount) {
            var rand = result[i]
            for (j in 0 until totalCount) {
                if (!temp[j]) {
                    if (rand == 0) {
                        resultArray[i] = j
                        temp[j] = true
                        break
                    }
                    rand--
                }
            }
        }

        return resultArray
    }

    private fun randomSelected(
        totalCount: Int,
        selectedCount: Int,
        arrayOffset: Int = 0,
        selectedArray: IntArray = IntArray(selectedCount),
        seedCallback: () -> Long
    ): IntArray {
        // 在不溢出Long的前提下，尽可能多地取连续的因子相乘
        var jc = 1L
        // remain is Long.MAX_VALUE divided by the product so far, so factors stop before jc could
        // overflow or once selectedCount are used; for totalCount=5 and selectedCount=2,
        // jc=5*4=20.
        var remain = Long.MAX_VALUE
        var t = 0
        var ct = totalCount
        var next = ct - 1
        while (true) {
            remain /= ct
            jc *= ct
            next = ct - 1
            t++
            if (remain <= next || t >= selectedCount) {
                break
            }
            ct = next
        }

        var r = Random(seedCallback()).nextLong(jc)
        var i = arrayOffset
        // The digit r % n falls within the n positions still free at that pick.
        for (n in totalCount downTo ct) {
            selectedArray[i++] = (r % n).toInt()
            r /= n
        }
        if (t < selectedCount) {
            // Remaining picks continue from factor next with a new seed, stored after the digits
            // already written.
            randomSelected(next, selectedCount - t, i, selectedArray, seedCallback)
        }
        return selectedArray
    }
}
