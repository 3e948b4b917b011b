/*
 * Grows a byte array as an in-memory output stream and appends raw bytes and fixed-width
 * primitives to it, with count marking how many leading bytes are valid. Every write goes through
 * ensureCapacity, which calls grow to swap buf for a larger copy when the write would pass its
 * end. Multi-byte values are laid out by LITTLE_ENDIAN, fixed once from the host's native order.
 * Results are read back through toByteArray, writeTo, toString, or buffer together with size.
 */
package com.ixtafen.util.encode

import java.io.OutputStream
import java.nio.ByteOrder
import java.nio.charset.Charset

class EncodeByteArrayOutStream @JvmOverloads constructor(size: Int = 32) : OutputStream() {

    companion object {
        /**
         * Read once per class load; on a little-endian host the typed writers emit the most
         * significant byte first, so writeInt(0x01020304) yields 01 02 03 04.
         */
        private val LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN
        private val UTF8 = Charset.forName("UTF8")
    }

    /**
     * A negative size is rejected here; zero is allowed, and grow then uses the requested capacity
     * because doubling zero stays zero.
     */
    private var buf: ByteArray = if (size < 0) {
        throw IllegalArgumentException("Negative initial size: $size")
    } else {
        ByteArray(size)
    }

    private var count = 0

    /**
     * Comparing by subtraction means a count + len that wrapped to a negative value still reaches
     * grow, where it raises OutOfMemoryError instead of being skipped.
     */
    private fun ensureCapacity(minCapacity: Int) {
        // overflow-conscious code
        if (minCapacity - buf.size > 0) {
            grow(minCapacity)
        }
    }

    private fun grow(minCapacity: Int) {
        // overflow-conscious code
        val oldCapacity = buf.size
        // Capacity doubles, e.g. 32 bytes needing 33 becomes 64; if doubling is still short, as
        // with 32 needing 100, minCapacity (100) is used instead.
        val newCapacity = oldCapacity shl 1
        var newCap = if (newCapacity - minCapacity < 0) minCapacity else newCapacity
        // A negative result means the doubled size overflowed Int; the buffer is then capped at
        // Int.MAX_VALUE unless minCapacity itself overflowed.
        if (newCap < 0) {
            if (minCapacity < 0) throw OutOfMemoryError()
            newCap = Int.MAX_VALUE
        }
        val newBuf = ByteArray(newCap)
        buf.copyInto(newBuf, 0, 0, count)
        buf = newBuf
    }

    /**
     * Returns the live backing array, not a copy; it is usually longer than size(), so only the
     * first size() bytes are data, and a later grow replaces it.
     */
    fun buffer() = buf

    @Synchronized
    fun reset() {
        count = 0
    }

    @Synchronized
    fun size() = count

    @Synchronized
    fun toByteArray() = buf.copyOf(count)

    @Synchronized
    override fun toString() = String(buf, 0, count)

    @Synchronized
    fun writeTo(out: OutputStream) {
        out.write(buf, 0, count)
    }

    @Synchronized
    override fun write(b: Int) {
        ensureCapacity(count + 1)
        buf[count] = b.toByte()
        count += 1
    }

    @Synchronized
    override fun write(b: ByteArray, off: Int, len: Int) {
        // Subtracting b.size instead of comparing off + len directly keeps the check correct when
        // off + len overflows Int.
        if (off < 0 || off > b.size || len < 0 || off + len - b.size > 0) {
            throw IndexOutOfBoundsException()
        }
        ensureCapacity(count + len)
        b.copyInto(buf, count, off, off + len)
        count += len
    }

    fun writeByte(value: Byte) {
        ensureCapacity(count + 1)
        buf[count++] = value
    }

    fun writeChar(value: Char) {
        writeInt16(value.code)
    }

    /**
     * Only the low 16 bits of value are kept; e.g. 0x1234 on a little-endian host is written as 12
     * 34.
     */
    fun writeInt16(value: Int) {
        ensureCapacity(count + 2)
        if (LITTLE_ENDIAN) {
            buf[count] = (value ushr 8).toByte()
            buf[count + 1] = value.toByte()
        } else {
            buf[count] = value.toByte()
            buf[count + 1] = (value ushr 8).toByte()
        }
        count += 2
    }

    fun writeInt(value: Int) {
        ensureCapacity(count + 4)
        if (LITTLE_ENDIAN) {
            buf[count] = (value shr 24).toByte()
            buf[count + 1] = (value shr 16).toByte()
            buf[count + 2] = (value shr 8).toByte()
            buf[count + 3] = value.toByte()
        } else {
            buf[count] = value.toByte()
            buf[count + 1] = (value shr 8).toByte()
            buf[count + 2] = (value shr 16).toByte()
            buf[count + 3] = (value shr 24).toByte()
        }
        count += 4
    }

    fun writeLong(value: Long) {
        ensureCapacity(count + 8)
        if (LITTLE_ENDIAN) {
            buf[count] = (value ushr 56).toByte()
            buf[count + 1] = (value ushr 48).toByte()
            buf[count + 2] = (value ushr 40).toByte()
            buf[count + 3] = (value ushr 32).toByte()
            buf[count + 4] = (value ushr 24).toByte()
            buf[count + 5] = (value ushr 16).toByte()
            buf[count + 6] = (value ushr 8).toByte()
            buf[count + 7] = value.toByte()
        } else {
            buf[count] = value.toByte()
            buf[count + 1] = (value ushr 8).toByte()
            buf[count + 2] = (value ushr 16).toByte()
            buf[count + 3] = (value ushr 24).toByte()
            buf[count + 4] = (value ushr 32).toByte()
            buf[count + 5] = (value ushr 40).toByte()
            buf[count + 6] = (value ushr 48).toByte()
            buf[count + 7] = (value ushr 56).toByte()
        }
        count += 8
    }

    fun writeFloat(value: Float) {
        writeInt(value.toBits())
    }

    fun writeDouble(value: Double) {
        writeLong(value.toBits())
    }

    fun writeByteArray(value: ByteArray) {
        val length = value.size
        ensureCapacity(count + length)
        value.copyInto(buf, count)
        count += length
    }

}
