/*
 * Reads values back from a ByteBuffer in the layout MessageEncode writes, advancing the buffer's
 * position as each value is consumed. Arrays and lists start with a variable-length size from
 * readSize, and the elementBytes overload rejects sizes that cannot fit in the remaining bytes
 * before anything is allocated. Numeric arrays skip padding through readAlignment and copy through
 * a typed view, whose reads do not move the parent buffer, so each such method advances the
 * position itself. Values must be read in the order and with the methods they were written.
 */
package com.ixtafen.util.encode

import java.nio.Buffer
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import kotlin.experimental.and

class MessageDecode(private val buffer: ByteBuffer) {

    constructor(byteArray: ByteArray) : this(ByteBuffer.wrap(byteArray))

    private fun readAlignment(alignment: Int) {
        // Padding is measured from position 0, so the bytes must start at the buffer's beginning
        // as they did in the encoder's stream; e.g. position 13 with alignment 8 skips 3 bytes.
        val rest = buffer.position() % alignment
        if (rest != 0) {
            (buffer as Buffer).position(buffer.position() + (alignment - rest))
        }
    }

    private fun readSize(): Int {
        val u = buffer.get().toInt() and 0xff
        val size = when {
            u < 254 -> u
            // Marker 254 is followed by an unsigned 16-bit size read through getChar, and 255 by a
            // 4-byte Int; a size of 300 arrives as 254 then two bytes.
            u == 254 -> buffer.getChar().code
            else -> buffer.getInt()
        }
        // Only the Int form can be negative, and such a size is treated as running past the data.
        if (size < 0) {
            throw BufferUnderflowException()
        }
        return size
    }

    private fun readSize(elementBytes: Int): Int {
        val size = readSize()
        // Multiplying as Long keeps a large size from overflowing before the comparison with the
        // remaining bytes.
        if (size.toLong() * elementBytes > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        return size
    }

    /**
     * Only the byte value 1 decodes as true; any other value is false.
     */
    fun readBoolean() = buffer.get().toInt() == 1

    fun readBooleanArray(): BooleanArray {
        val size = readSize()
        if ((size.toLong() + 3) / 4 > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        // Four flags are packed per byte in the low bits, e.g. 5 flags need 2 bytes, and byte 0x0D
        // gives true, false, true, true for indices 0 to 3.
        val bitsByte = (size + 3) / 4
        val sections = ByteArray(bitsByte)
        buffer.get(sections)
        return BooleanArray(size) { i ->
            sections[i / 4] and (1 shl (i % 4)).toByte() == (1 shl (i % 4)).toByte()
        }
    }

    fun readBooleanArray2() = Array(readSize(1)) { readBooleanArray() }

    fun readBooleanArray3() = Array(readSize(1)) { readBooleanArray2() }

    fun readByte() = buffer.get()

    fun readByteArray() = ByteArray(readSize(1)) { readByte() }

    fun readChar() = buffer.char

    fun readCharArray(): CharArray {
        val size = readSize(2)
        val array = CharArray(size)
        buffer.asCharBuffer().get(array)
        (buffer as Buffer).position(buffer.position() + size * 2)
        return array
    }

    fun readCharArray2() = Array(readSize(1)) { readCharArray() }

    fun readDouble() = Double.fromBits(buffer.getLong())

    fun readDoubleArray(): DoubleArray {
        val size = readSize(8)
        val array = DoubleArray(size)
        readAlignment(8)
        buffer.asDoubleBuffer().get(array)
        (buffer as Buffer).position(buffer.position() + size * 8)
        return array
    }

    fun <T> readEntity(func: MessageDecode.() -> T) = func.invoke(this)

    fun readFloat() = Float.fromBits(buffer.getInt())

    fun readFloatArray(): FloatArray {
        val size = readSize(4)
        val array = FloatArray(size)
        readAlignment(4)
        buffer.asFloatBuffer().get(array)
        (buffer as Buffer).position(buffer.position() + size * 4)
        return array
    }

    fun readInt() = buffer.getInt()

    fun readIntArray(): IntArray {
        val size = readSize(4)
        val array = IntArray(size)
        readAlignment(4)
        buffer.asIntBuffer().get(array)
        (buffer as Buffer).position(buffer.position() + size * 4)
        return array
    }

    fun readIntArray2() = Array(readSize(1)) { readIntArray() }

    /**
     * The initial capacity is capped by the remaining bytes, so a large size prefix cannot force a
     * large allocation before func runs out of data.
     */
    fun <T> readList(func: () -> T): ArrayList<T> {
        val size = readSize()
        return ArrayList<T>(minOf(size, buffer.remaining())).apply {
            repeat(size) {
                add(func.invoke())
            }
        }
    }

    fun <T> readListEntity(func: MessageDecode.() -> T): List<T> {
        val size = readSize()
        return ArrayList<T>(minOf(size, buffer.remaining())).apply {
            repeat(size) {
                add(func.invoke(this@MessageDecode))
            }
        }
    }

    fun readLong() = buffer.getLong()

    fun readLongArray(): LongArray {
        val size = readSize(8)
        val array = LongArray(size)
        readAlignment(8)
        buffer.asLongBuffer().get(array)
        (buffer as Buffer).position(buffer.position() + size * 8)
        return array
    }

    /**
     * A zero flag byte means null; any other value means func reads the value that follows.
     */
    fun <T> readNullableValue(func: () -> T): T? = if (buffer.get().toInt() == 0) {
        null
    } else {
        func.invoke()
    }

    /**
     * Kotlin's String(ByteArray) decodes as UTF-8, matching the bytes writeString produces.
     */
    fun readString() = String(readByteArray())

}
