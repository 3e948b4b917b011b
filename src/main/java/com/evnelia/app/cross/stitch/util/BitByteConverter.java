/*
 * Converts between boolean, char and int data and compact byte arrays. Booleans are packed eight
 * per byte, least significant bit first, with grids flattened row by row; the unpack methods need
 * the dimensions passed back in, since the bytes do not carry them. Chars are narrowed to one byte
 * each. Ints are stored as four big-endian bytes, and both the DataStream pair
 * (integerListToBytes, bytesToIntVector) and the array pair (intsToBytes, bytesToInts) use that
 * layout, so either reader accepts either writer's output.
 */
package com.evnelia.app.cross.stitch.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public abstract class BitByteConverter {
    /**
     * Cell (y, x) sits at flat index y * width + x, stored in byte index / 8 at bit index % 8;
     * e.g. width 5, cell (2, 3) is index 13, byte 1, bit 5. rle must hold at least (height * width
     * + 7) / 8 bytes, or an ArrayIndexOutOfBoundsException is thrown; extra bytes are ignored.
     */
    public static boolean[][] unpackBitGrid(final byte[] rle, final int height, final int width) {
        final boolean[][] bools = new boolean[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int bitPosition = y * width + x;
                final int byteId = bitPosition / 8;
                final int byteOffset = bitPosition % 8;
                final byte finalByte = rle[byteId];
                // Shifting a negative byte sign-extends it, but for offsets 0 to 7 the & 1 still
                // picks the stored bit.
                bools[y][x] = (finalByte >> byteOffset & 1) == 1;
            }
        }
        return bools;
    }

    /**
     * Flat form of unpackBitGrid: element x comes from byte x / 8, bit x % 8, so rle needs at
     * least (length + 7) / 8 bytes.
     */
    public static boolean[] unpackBits(final byte[] rle, final int length) {
        final boolean[] bools = new boolean[length];
        for (int x = 0; x < length; x++) {
            final int byteId = x / 8;
            final int byteOffset = x % 8;
            final byte finalByte = rle[byteId];
            bools[x] = (finalByte >> byteOffset & 1) == 1;
        }
        return bools;
    }

    /**
     * Reads consecutive big-endian 4-byte ints. The count is available() / 4, so 1 to 3 trailing
     * bytes are dropped; e.g. 10 bytes give two values. Null input gives null.
     */
    public static Vector bytesToIntVector(final byte[] data) {
        if (data == null) {
            return null;
        }
        final Vector v = new Vector();
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            for (int i = 0, size = dis.available() / 4; i < size; i++) {
                try {
                    final Integer value = Integer.valueOf(dis.readInt());
                    v.add(value);
                } catch (EOFException e) {
                    break;
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                }
            }
        }
        return v;
    }

    public static byte[] packBitGrid(final boolean[][] bits) {
        // Width comes from the first row, so every row must be at least that long; longer rows are
        // cut to it, and an empty outer array throws at bits[0].
        final int height = bits.length, width = bits[0].length;
        // Rounds up to whole bytes: a 3 x 5 grid has 15 bits and takes 2 bytes. Bits start at 0,
        // so only true cells need writing.
        final byte[] tgtBytes = new byte[(width * height + 7) / 8];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final boolean val = bits[y][x];
                if (val) {
                    final int bitPosition = y * width + x;
                    final int byteId = bitPosition / 8;
                    final int byteOffset = bitPosition % 8;
                    tgtBytes[byteId] |= (1 << byteOffset);
                }
            }
        }
        return tgtBytes;
    }

    public static byte[] packBits(final boolean[] bits) {
        final byte[] tgtBytes = new byte[(bits.length + 7) / 8];
        for (int x = 0; x < bits.length; x++) {
            final boolean bit = bits[x];
            if (bit) {
                final int byteId = x / 8;
                final int byteOffset = x % 8;
                tgtBytes[byteId] |= (1 << byteOffset);
            }
        }
        return tgtBytes;
    }

    public static byte[] charGridToBytes(final char[][] bits) {
        // One byte per char, row by row at y * width + x; the (byte) cast keeps only the low 8
        // bits, so chars above 255 lose their high byte.
        final int height = bits.length, width = bits[0].length;
        final byte[] tgtBytes = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final byte val = (byte) bits[y][x];
                tgtBytes[y * width + x] = val;
            }
        }
        return tgtBytes;
    }

    public static byte[] charsToBytes(final char[] bits) {
        final byte[] tgtBytes = new byte[bits.length];
        for (int i = 0; i < bits.length; i++) {
            tgtBytes[i] = (byte) bits[i];
        }
        return tgtBytes;
    }

    /**
     * The (char) cast sign-extends, so bytes 0x80 to 0xFF become 0xFF80 to 0xFFFF; only chars
     * below 128 round-trip unchanged through charGridToBytes and back.
     */
    public static char[][] bytesToCharGrid(final byte[] bits, final int height, final int width) {
        final char[][] tgtBools = new char[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                tgtBools[y][x] = (char) bits[y * width + x];
            }
        }
        return tgtBools;
    }

    public static char[] bytesToChars(final byte[] bits) {
        final char[] tgtBools = new char[bits.length];
        for (int i = 0; i < bits.length; i++) {
            tgtBools[i] = (char) bits[i];
        }
        return tgtBools;
    }

    /**
     * Elements must be Integer: other types throw ClassCastException and a null element throws
     * NullPointerException. The bytes are taken before the finally block closes the streams.
     */
    public static byte[] integerListToBytes(final List list) {
        if (list == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            for (int i = 0; i < list.size(); i++) {
                dos.writeInt(((Integer) list.get(i)).intValue());
            }
            final byte[] byteArray = baos.toByteArray();
            return byteArray;
        } catch (IOException e2) {
            e2.printStackTrace();
            final byte[] bytes = null;
            return bytes;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] intsToBytes(final int[] data) {
        // Most significant byte first, as DataOutputStream.writeInt writes it: 0x01020304 becomes
        // 01 02 03 04.
        final byte[] dest = new byte[data.length * 4];
        for (int i = 0; i < data.length; i++) {
            final int val = data[i];
            dest[i * 4 + 3] = (byte) (val & 0xFF);
            dest[i * 4 + 2] = (byte) (val >> 8 & 0xFF);
            dest[i * 4 + 1] = (byte) (val >> 16 & 0xFF);
            dest[i * 4] = (byte) (val >> 24 & 0xFF);
        }
        return dest;
    }

    public static int[] bytesToInts(final byte[] data) {
        // Partial trailing groups are dropped: 7 bytes give one int.
        final int[] dest = new int[data.length / 4];
        for (int i = 0; i < dest.length; i++) {
            // & 0xFF removes each byte's sign extension; without it a byte 0xFF would become -1
            // and set every higher bit in the OR.
            final int b0 = (data[i * 4 + 3] & 0xFF) << 0;
            final int b1 = (data[i * 4 + 2] & 0xFF) << 8;
            final int b2 = (data[i * 4 + 1] & 0xFF) << 16;
            final int b3 = (data[i * 4] & 0xFF) << 24;
            final int val = b0 | b1 | b2 | b3;
            dest[i] = val;
        }
        return dest;
    }
}
