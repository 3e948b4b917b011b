/*
 * Encrypts strings and streams with DES and encodes the ciphertext as Base64, and reverses both
 * steps. Text goes to bytes in the given charset, through desEncrypt, then through base64Encode;
 * decryptFromBase64 runs base64Decode, then desDecrypt, and rebuilds the string. Both cipher
 * methods build a fresh key from the shared static secretKey on each call, so the two directions
 * only match while that field is unchanged. The stream helpers read the whole input into memory
 * first, and writeBytesToFile writes a byte array out.
 */
package com.evnelia.app.cross.stitch.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesBase64Codec {
    /**
     * Both cipher directions derive their key from this string's bytes in the platform default
     * charset; DESKeySpec uses the first 8 bytes and throws InvalidKeyException if there are
     * fewer.
     */
    private static String secretKey = "KEY_PLACEHOLDER";

    /**
     * base64解密
     */
    private static byte[] base64Decode(char[] charbuffer) {
        // Counts only chars that map to a Base64 digit; padding '=', whitespace and anything above
        // 255 are skipped here and in the decode loop alike.
        int len = charbuffer.length;
        for (int i = 0; i < charbuffer.length; i++) {
            if (charbuffer[i] > 255 || decodeTable[charbuffer[i]] < 0) {
                --len;
            }
        }
        // Every 4 digits give 3 bytes, 3 leftover digits give 2 and 2 give 1: "QQ==" has 2 valid
        // digits, so 1 byte.
        int eLen = (len / 4) * 3;
        int left = len % 4;
        if (left == 3) {
            eLen += 2;
        }
        if (left == 2) {
            ++eLen;
        }
        byte[] buffer = new byte[eLen];
        int k = 0;
        int bits = 0;
        int nBits = 0;
        for (int i = 0; i < charbuffer.length; i++) {
            int c = (charbuffer[i] > 255 ? -1 : decodeTable[charbuffer[i]]);
            if (c >= 0) {
                // Bits build up 6 at a time, and a byte is emitted once 8 are pending, taken from
                // the top of the unread bits; & 0xFF masks off the older bits still held higher in
                // the int.
                bits = (bits << 6) | c;
                nBits += 6;
                if (nBits >= 8) {
                    nBits -= 8;
                    buffer[k++] = (byte) (bits >> nBits & 0xFF);
                }
            }
        }
        // Throws Error, not an exception, if the computed length and the bytes written differ.
        if (k != eLen) {
            throw new Error("Miscalculated data length (wrote " + k + " instead of " + eLen + ")");
        }
        return buffer;
    }


    /**
     * A step that fails is printed and leaves its variable null, so a later step throws
     * NullPointerException; a doFinal failure, such as bad padding from a different key or altered
     * data, returns null instead.
     */
    private static byte[] desDecrypt(byte[] byarr) {
        byte[] cipherByte = null;
        SecureRandom sr = new SecureRandom();
        generateDesKey();
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = null;
        try {
            dks = new DESKeySpec(secretKey.getBytes());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = null;
        try {
            keyFactory = SecretKeyFactory.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        SecretKey key = null;
        try {
            key = keyFactory.generateSecret(dks);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Cipher对象实际完成解密操作
        Cipher cipher = null;
        try {
            // Plain "DES" takes the provider's default mode and padding; desEncrypt asks for the
            // same string, so both directions use the same defaults.
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        // 用密匙初始化Cipher对象
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, sr);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // 现在，获取数据并解密
        // 正式执行解密操作
        try {
            cipherByte = cipher.doFinal(byarr);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return cipherByte;

    }

    /**
     * Reads the whole stream, which also closes it, before decrypting; returns null when doFinal
     * fails.
     */
    public static byte[] decryptStream(InputStream inputStream) throws IOException {
        byte[] rawBytes = readAllBytes(inputStream);
        return desDecrypt(rawBytes);
    }

    /**
     * The declared UnsupportedEncodingException reaches the caller through sneakyThrow in the
     * two-argument overload, which declares none.
     */
    public static String decryptFromBase64(String base64Str) throws UnsupportedEncodingException {
        return decryptFromBase64(base64Str, "UTF-8");
    }

    /**
     * A null decrypt result is reported as UnsupportedEncodingException, as is an unknown
     * charsetName; both leave through sneakyThrow even though this method declares no checked
     * exception.
     */
    public static String decryptFromBase64(String base64Str, String charsetName) {
        char[] rawBytes = base64Str.toCharArray();
        byte[] cipherBytes = base64Decode(rawBytes);
        byte[] plainBytes = desDecrypt(cipherBytes);
        try {
            if (plainBytes == null) { // desDecrypt gives null for text that was not encrypted with secretKey
                throw new UnsupportedEncodingException("not readable with this key");
            }
            return new String(plainBytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }

    }

    /**
     * base64 encode 的编码表
     */
    private static char[] encodeTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Maps each char code from 0 to 255 to its 6-bit value, or to -1 outside the alphabet, '='
     * included, so the decoder treats padding like any other skipped char.
     */
    private static byte[] decodeTable = new byte[0x100];

    static {
        for (int i = 0; i < 0x100; i++) {
            decodeTable[i] = (byte) -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    /**
     * base64加密
     */
    public static char[] base64Encode(byte[] rawData) {
        int size = rawData.length;
        // The output length is always a multiple of 4: ((size + 2) / 3) * 4, so 1 to 3 input bytes
        // give 4 chars and empty input gives none.
        char[] encodeData = new char[((size + 2) / 3) * 4];
        int k = 0;
        // Each pass packs up to 3 bytes into 24 bits, with missing bytes as zero, then writes 4
        // digits from the low end up. Index 64 of encodeTable is '=', used for slots with no
        // source byte: the single byte 0x41 gives "QQ==".
        for (int i = 0; i < size; i = i + 3, k += 4) {
            int data = (rawData[i] & 0xFF);
            data <<= 8;
            boolean twoLength = false;
            boolean threeLength = false;
            if (i + 1 < size) {
                data |= (rawData[i + 1] & 0xFF);
                twoLength = true;
            }
            data <<= 8;
            if ((i + 2) < size) {
                data |= (rawData[i + 2] & 0xFF);
                threeLength = true;
            }
            encodeData[k + 3] = encodeTable[threeLength ? (data & 0x3F) : 64];
            data >>= 6;
            encodeData[k + 2] = encodeTable[twoLength ? (data & 0x3F) : 64];
            data >>= 6;
            encodeData[k + 1] = encodeTable[data & 0x3F];
            data >>= 6;
            encodeData[k] = encodeTable[data & 0x3F];
        }
        return encodeData;
    }

    /**
     * des加密
     */
    private static byte[] desEncrypt(byte[] data) {
        // Mirrors desDecrypt in ENCRYPT_MODE with the same key derivation; a failing step is
        // printed and leads either to a later NullPointerException or to a null return.
        byte[] cipherByte = null;
        generateDesKey();
        SecureRandom sr = new SecureRandom();

        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = null;
        try {
            dks = new DESKeySpec(secretKey.getBytes());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = null;
        try {
            keyFactory = SecretKeyFactory.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        SecretKey key = null;
        try {
            key = keyFactory.generateSecret(dks);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        // Cipher对象实际完成加密操作
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        // 用密匙初始化Cipher对象
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // 现在，获取数据并加密
        // 正式执行加密操作

        try {
            cipherByte = cipher.doFinal(data);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return cipherByte;

    }

    /**
     * Reads and closes the stream, then encrypts its whole content at once; the result is raw
     * ciphertext, not Base64.
     */
    public static byte[] encryptStream(InputStream inputStream) throws IOException {
        byte[] rawBytes = readAllBytes(inputStream);
        return desEncrypt(rawBytes);
    }

    public static String encryptToBase64(String rawStr) throws UnsupportedEncodingException {
        return encryptToBase64(rawStr, "UTF-8");
    }

    /**
     * A null cipher result would make base64Encode throw NullPointerException; an unknown
     * charsetName leaves as UnsupportedEncodingException via sneakyThrow.
     */
    public static String encryptToBase64(String rawStr, String charsetName) {
        try {
            byte[] byarr = rawStr.getBytes(charsetName);
            byte[] desEncryptedBytes = desEncrypt(byarr);
            char[] base64Encoded = base64Encode(desEncryptedBytes);
            return new String(base64Encoded);
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a random DES key from a new SecureRandom and returns its encoded bytes; secretKey is
     * left unchanged.
     */
    private static byte[] generateDesKey() {
        KeyGenerator kg = null;
        final SecureRandom sr = new SecureRandom();
        try {
            kg = KeyGenerator.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        kg.init(sr);
        Key key = kg.generateKey();
        byte[] rawKey = key.getEncoded();
        return rawKey;
    }

    /**
     * 读取输入流中的二进制字节
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        byte[] b;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(in);
            // 2 << 13 gives a 16384-byte read buffer.
            byte[] buffer = new byte[2 << 13];
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                if (len > 0) {
                    baos.write(buffer, 0, len);
                }
            }
            b = baos.toByteArray();
        } finally {
            try {
                // Closing the BufferedInputStream also closes the caller's stream. Close errors
                // are printed to standard output, not thrown, so the collected bytes are still
                // returned.
                if (bis != null) {
                    bis.close();
                }
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return b;
    }

    /**
     * 将byte[]写入文件
     */
    public static void writeBytesToFile(final File file, final byte[] byte_arr) throws IOException {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Replaces any existing content of the file.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(byte_arr);
        } finally {
            try {
                // The buffered stream is closed first so its pending bytes are flushed into fos;
                // closing fos first would lose them. Errors here are printed to standard output
                // rather than thrown.
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as is. At
        // call sites T is inferred as RuntimeException, so no throws clause is needed, and the
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
