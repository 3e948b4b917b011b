/*
 * Converts between byte arrays and int lists, int arrays, boolean arrays and char arrays, one and
 * two dimensional. Ints are always four big-endian bytes, written either by DataOutputStream or by
 * hand-shifted bytes, so every int encoder and decoder here shares one layout. Booleans are packed
 * eight to a byte, least significant bit first, and two-dimensional arrays are flattened row by
 * row at index x + y * width. Chars keep only their low eight bits when turned into bytes.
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

public class ByteUtil {
    /**
     * Writes each Integer as four big-endian bytes, so [1, 256] gives 00 00 00 01 00 00 01 00; a
     * null list returns null, and a null element throws when it is unboxed.
     */
    public static byte[] getBytes(List<Integer> ints){
        if (ints == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos= new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            for (int i = 0; i < ints.size(); i++) {
                dos.writeInt(ints.get(i));
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Decodes the getBytes(List) layout; only available() / 4 whole ints are read, so a 10-byte
     * array yields two ints and its last two bytes are ignored, while null input returns null.
     */
    public static Vector<Integer> getIntegerList(byte[] bytes){
        if (bytes == null) {
            return null;
        }
        Vector<Integer> list = new Vector<>();
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            dis = new DataInputStream(bais);
            // c is fixed once before the loop; for a ByteArrayInputStream available() is the full
            // number of unread bytes.
            for (int i = 0, c = dis.available() / 4; i < c; i++) {
                try {
                    list.add(dis.readInt());
                } catch (EOFException e) {
                    break;
                }
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
            }
        }
        return list;
    }

    /**
     * Hand-written big-endian split with the same layout as getBytes(List): 0x01020304 becomes
     * bytes 01 02 03 04.
     */
    public static byte[] getBytes(int[] ints) {
        byte[] bytes = new byte[ ints.length * 4];
        for(int i=0;i<ints.length;i++){
            bytes[i * 4 + 3] = (byte) (ints[i] & 0xff);
            bytes[i * 4 + 2] = (byte) (ints[i] >> 8 & 0xff);
            bytes[i * 4 + 1] =(byte) (ints[i] >> 16 & 0xff);
            bytes[i * 4 + 0] = (byte) (ints[i] >> 24 & 0xff);
        }
        return bytes;
    }
    /**
     * Inverse of getBytes(int[]); each byte is masked with 0xff before shifting so a negative byte
     * such as 0x80 does not sign-extend into the higher bits, and a length that is not a multiple
     * of four drops the tail.
     */
    public static int[] getInts(byte[] bytes) {
        int[] ints = new int[bytes.length/4];
        for(int i=0;i<ints.length;i++){
            ints[i]=(bytes[i*4+3] & 0xff|bytes[i*4+2] <<8 & 0xff00|bytes[i*4+1] <<16 & 0xff0000)|bytes[i*4+0] << 24 & 0xffffffff;
        }
        return ints;
    }

    /**
     * Bit i goes to byte i / 8 at position i % 8, and the length rounds up, so 10 booleans take 2
     * bytes and [true, false, true] packs to 0x05.
     */
    public static byte[] getBytes(boolean[] bools){
        byte[] bytes = new byte[(bools.length + 7) / 8];
        for(int i = 0; i < bools.length; i++){
            if(bools[i])
                bytes[i / 8] |= 1 << i % 8;
        }

        return bytes;
    }

    /**
     * The caller must pass the count because padding bits cannot be told apart from false values;
     * bytes needs at least (x_length + 7) / 8 entries.
     */
    public static boolean[] getBooleen(byte[] bytes,int x_length){
        boolean[] bools = new boolean[x_length];
        for(int i = 0; i < x_length; i++){
            bools[i] = (bytes[i / 8] >> i % 8 & 0x01) == 0x01 ? true : false;
        }
        return bools;
    }

    /**
     * Reads the row-major packing of getBytes(boolean[][]); with width 5, cell y = 1, x = 2 is
     * flat bit 7, which is bit 7 of byte 0.
     */
    public static boolean[][] getBooleen(byte[] bytes,int y_length ,int x_length){
        boolean[][] bools = new boolean[y_length][x_length];
        for(int y = 0; y < y_length;y++){
            for(int x = 0; x < x_length;x++){
                bools[y][x] = (bytes[(x+(y*x_length)) / 8] >> (x+(y*x_length)) % 8 & 0x01) == 0x01 ? true : false;
            }
        }
        return bools;
    }

    /**
     * Width comes from bools[0], so the array needs at least one row and all rows are treated as
     * that length.
     */
    public static byte[] getBytes(boolean[][] bools){
        byte[] bytes = new byte[(bools[0].length*bools.length + 7) / 8];
        for(int y=0;y<bools.length;y++){
            for(int x=0;x<bools[0].length;x++){
                if(bools[y][x]) {
                    bytes[(x+(y*bools[0].length)) / 8] |= 1 << (x+(y*bools[0].length)) % 8;
                }
            }
        }
        return bytes;
    }

    /**
     * The cast sign-extends, so byte -128 (0x80) becomes char 0xFF80 rather than 0x0080.
     */
    public static char[] getChars(byte[] bytes){
        char[] chars = new char[bytes.length];
        for(int i=0;i<bytes.length;i++){
            chars[i] = (char)bytes[i];
        }
        return chars;
    }

    /**
     * Casting keeps only the low eight bits, so bytes to chars and back is exact, but chars to
     * bytes and back is exact only for values 0 to 0x7F.
     */
    public static byte[] getBytes(char[] chars){
        byte[] bytes=new byte[chars.length];
        for(int i=0;i<chars.length;i++){
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    /**
     * bytes must hold y_length * x_length values, read row by row.
     */
    public static char[][] getChars(byte[] bytes,int y_length,int x_length){
        char[][] chars = new char[y_length][x_length];
        for(int y=0;y<y_length;y++){
            for(int x=0;x<x_length;x++){
                chars[y][x] = (char)bytes[x+(y*x_length)];
            }
        }
        return  chars;
    }

    /**
     * Width is taken from chars[0]; the array needs at least one row, and all rows are treated as
     * that length.
     */
    public static byte[] getBytes(char[][] chars){
        byte[]  bytes=new byte[chars[0].length*chars.length];
        for(int y=0;y<chars.length;y++){
            for(int x=0;x<chars[0].length;x++){
                bytes[x+(y*chars[0].length)] = (byte)chars[y][x];
            }
        }
        return bytes;
    }

}
