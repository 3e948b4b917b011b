/*
 * Builds a message by appending values to an EncodeByteArrayOutStream in the layout MessageDecode
 * reads back. Arrays, lists and strings are preceded by a size from writeSize, and numeric arrays
 * get zero padding from writeAlignment between the size and the elements. Entity writers receive
 * the raw stream directly, so whatever they write carries no framing of its own. toBuffer or
 * toByteArray ends a message by copying out the bytes written so far.
 */
package com.ixtafen.util.encode

import java.nio.ByteBuffer
import kotlin.experimental.or

class MessageEncode(size: Int = 32) {

    private val stream = EncodeByteArrayOutStream(size)

    private fun writeAlignment(alignment: Int) {
        // Alignment is relative to the start of the stream, so a size of 5 with alignment 8 adds 3
        // zero bytes and the next value starts at offset 8.
        val rest = stream.size() % alignment
        if (rest != 0) {
            repeat(alignment - rest) {
                stream.write(0)
            }
        }
    }

    private fun writeSize(size: Int) {
        when {
            // Sizes below 254 take one byte, 254 to 65535 take the 254 marker plus two bytes, and
            // larger sizes take the 255 marker plus four bytes, e.g. 70000 becomes 5 bytes.
            size < 254 -> stream.writeByte(size.toByte())
            size <= 0xffff -> {
                stream.writeByte(254.toByte())
                stream.writeInt16(size)
            }
            else -> {
                stream.write(255)
                stream.writeInt(size)
            }
        }
    }

    fun toBuffer(): ByteBuffer {
        // The buffer is returned without a flip, so its position sits after the last copied byte.
        val buffer = ByteBuffer.allocateDirect(stream.size())
        buffer.put(stream.buffer(), 0, stream.size())
        stream.close()
        return buffer
    }

    fun toByteArray() = stream.toByteArray().also { stream.close() }

    fun writeBoolean(value: Boolean) {
        if (value) {
            stream.write(1)
        } else {
            stream.write(0)
        }
    }

    fun writeBooleanArray(value: BooleanArray) {
        val size = value.size
        writeSize(size)
        // Flags are packed four per byte in the low bits, e.g. true, false, true, true, true gives
        // 0x0D then 0x01.
        val bitsByte = (size + 3) / 4
        val sections = ByteArray(bitsByte)
        repeat(size) { i ->
            if (value[i]) {
                sections[i / 4] = sections[i / 4] or (1 shl (i % 4)).toByte()
            }
        }
        stream.writeByteArray(sections)
    }

    fun writeBooleanArray2(value: Array<BooleanArray>) {
        writeSize(value.size)
        value.forEach { writeBooleanArray(it) }
    }

    fun writeBooleanArray3(value: Array<Array<BooleanArray>>) {
        writeSize(value.size)
        value.forEach { writeBooleanArray2(it) }
    }

    fun writeByte(value: Byte) {
        stream.writeByte(value)
    }

    fun writeByteArray(value: ByteArray) {
        writeSize(value.size)
        stream.writeByteArray(value)
    }

    fun writeChar(value: Char) {
        stream.writeChar(value)
    }

    fun writeCharArray(value: CharArray) {
        writeSize(value.size)
        // Chars are written without alignment, two bytes each, which readCharArray reads through
        // its char view.
        value.forEach { writeChar(it) }
    }

    fun writeCharArray2(value: Array<CharArray>) {
        writeSize(value.size)
        value.forEach { writeCharArray(it) }
    }

    fun writeDouble(value: Double) {
        stream.writeDouble(value)
    }

    fun writeDoubleArray(value: DoubleArray) {
        writeSize(value.size)
        writeAlignment(8)
        value.forEach { writeDouble(it) }
    }

    fun <T>writeEntity(value: T, func: (T, EncodeByteArrayOutStream) -> Unit) {
        func.invoke(value, stream)
    }

    fun writeFloat(value: Float) {
        stream.writeFloat(value)
    }

    fun writeFloatArray(value: FloatArray) {
        writeSize(value.size)
        writeAlignment(4)
        value.forEach { writeFloat(it) }
    }

    fun writeInt(value: Int) {
        stream.writeInt(value)
    }

    fun writeIntArray(value: IntArray) {
        writeSize(value.size)
        writeAlignment(4)
        value.forEach { writeInt(it) }
    }

    fun writeIntArray2(value: Array<IntArray>) {
        writeSize(value.size)
        value.forEach { writeIntArray(it) }
    }

    fun <T>writeList(value: List<T>, func: (T) -> Unit) {
        // Copying first fixes the count written by writeSize to exactly the elements iterated
        // afterwards.
        val list = ArrayList(value)
        writeSize(list.size)
        list.forEach { func.invoke(it) }
    }

    fun <T>writeListEntity(value: List<T>, func: (T, EncodeByteArrayOutStream) -> Unit) {
        val list = ArrayList(value)
        writeSize(list.size)
        list.forEach { func.invoke(it, stream) }
    }

    fun writeLong(value: Long) {
        stream.writeLong(value)
    }

    fun writeLongArray(value: LongArray) {
        writeSize(value.size)
        writeAlignment(8)
        value.forEach { writeLong(it) }
    }

    fun <T>writeNullableValue(value: T?, func: (T) -> Unit) {
        if (value != null) {
            // Flag byte 1 precedes the value while 0 stands alone, matching readNullableValue.
            stream.write(1)
            func(value)
        } else {
            stream.write(0)
        }
    }

    fun writeString(value: String) {
        // String.toByteArray encodes as UTF-8, and the size prefix counts bytes, not characters.
        val byteArray = value.toByteArray()
        writeSize(byteArray.size)
        stream.writeByteArray(byteArray)
    }

}
