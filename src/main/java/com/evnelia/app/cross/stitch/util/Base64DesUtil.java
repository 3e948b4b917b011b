/*
 * Encrypts and decrypts data with DES under a key built from keyData, and converts cipher bytes to
 * and from Base64 text with its own encoder and decoder. String encryption runs charset bytes
 * through encrypt and then encode. String decryption runs decode, then decrypt, then rebuilds the
 * string in the given charset, so both sides must use the same charset. The stream helpers read an
 * InputStream whole first, and the lookup tables built once at class load are shared by encode and
 * decode.
 */
package com.evnelia.app.cross.stitch.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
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

public class Base64DesUtil {

	private static char[] private_alphabet;

	private final static String TAG = "Base64DesUtil";

	/**
	 * Maps each character code below 256 to its 6-bit Base64 value, or to -1 for anything outside
	 * the alphabet, so decode can test membership with one lookup.
	 */
	private static byte[] private_codes;

	private static String keyData = "KEY_HERE";

	static {
		private_codes = new byte[256];
		int i;
		for (i = 0; i < 256; i++)
			private_codes[i] = -1;
		for (i = 'A'; i <= 'Z'; i++)
			private_codes[i] = (byte) (i - 'A');
		for (i = 'a'; i <= 'z'; i++)
			private_codes[i] = (byte) (26 + i - 'a');
		for (i = '0'; i <= '9'; i++)
			private_codes[i] = (byte) (52 + i - '0');
		private_codes['+'] = 62;
		private_codes['/'] = 63;
		// Index 64 is the padding character, which encode picks for missing bytes in the last
		// group.
		private_alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
	}

	/**
	 * Output length comes from the count of valid characters: every 4 give 3 bytes, a leftover 3
	 * give 2 and a leftover 2 give 1, so "QUJD" decodes to 3 bytes and "QUI=" (padding skipped, 3
	 * left) decodes to 2.
	 */
	private static byte[] decode(char[] plainChar) {
		int iLen = plainChar.length;

		// Characters outside the alphabet (padding, line breaks) are skipped
		for (int i = 0; i < plainChar.length; ++i)
			if (plainChar[i] > 255 || private_codes[plainChar[i]] < 0)
				--iLen;

		int oLen = (iLen / 4) * 3;
		if ((iLen % 4) == 3)
			oLen += 2;
		if ((iLen % 4) == 2)
			oLen += 1;

		byte[] out = new byte[oLen];
		int shift = 0;
		int accum = 0;
		int op = 0;

		// Each valid character adds 6 bits to accum, and a byte is emitted whenever at least 8
		// bits are pending; only the low bits are read, so older bits shifting out of the int do
		// not affect the output.
		for (int ip = 0; ip < plainChar.length; ip++) {
			int value;
			// Codes above 255 are checked first so they are never used as an index into the
			// 256-entry table.
			if (plainChar[ip] > 255)
				value = -1;
			else
				value = private_codes[plainChar[ip]];
			if (value >= 0) {
				accum <<= 6;
				accum |= value;
				shift += 6;
				if (shift >= 8) {
					shift -= 8;
					out[op] = ((byte) ((accum >> shift) & 0xFF));
					++op;
				}
			}
		}
		// The number of bytes written must equal the precomputed length; otherwise an Error is
		// thrown instead of returning a short array.
		if (op != out.length) {
			throw new Error("Miscalculated data length (wrote " + op + " instead of " + out.length + ")");
		}

		return out;
	}

	/**
	 * Builds a DES key from the bytes of keyData through DESKeySpec, which uses their first 8
	 * bytes, and SecretKeyFactory, then runs a cipher in decrypt mode over the whole message. Each
	 * step prints its exception and continues, and the result stays null if doFinal fails, for
	 * instance on bad padding or a length that is not a multiple of the block size.
	 */
	private static byte[] decrypt(byte[] message) {
		Cipher private_cipher;
		DESKeySpec private_key;
		SecretKey private_keyFactory;
		SecureRandom private_sr = new SecureRandom();
		getKey();
		byte[] result = null;
		try {
			private_key = new DESKeySpec(keyData.getBytes());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			private_key = null;
		}
		SecretKeyFactory skf = null;
		try {
			skf = SecretKeyFactory.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			private_keyFactory = skf.generateSecret(private_key);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			private_keyFactory = null;
		}
		try {
			private_cipher = Cipher.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			private_cipher = null;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			private_cipher = null;
		}
		try {
			private_cipher.init(Cipher.DECRYPT_MODE, private_keyFactory, private_sr);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		try {
			result = private_cipher.doFinal(message);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Decrypts the raw stream bytes directly, with no Base64 step, so it pairs with
	 * encryptIsToBytes.
	 */
	public static byte[] decryptIsToBytes(InputStream in) throws IOException {
		byte[] bytes = readBytes(in);
		return decrypt(bytes);
	}

	/**
	 * Reads the stream as text in the platform default charset and treats it as Base64 ciphertext.
	 */
	public static String decryptIsToStr(InputStream in) throws IOException {
		char[] chars = readChars(in);
		return decryptStrToStr(String.valueOf(chars));
	}

	public static String decryptStrToStr(String str) throws UnsupportedEncodingException {
		return decryptStrToStr(str, "UTF-8");
	}

	/**
	 * Output has four characters per started group of three bytes: 5 bytes give ((5+2)/3)*4 = 8
	 * characters. Each group is packed into 24 bits and cut into four 6-bit indexes; for the two
	 * bytes 0x41 0x42 the value is 0x414200, giving 'Q', 'U', 'I' and '=' for the missing third
	 * byte.
	 */
	public static char[] encode(byte[] data) {
		char[] out = new char[((data.length + 2) / 3) * 4];

		int i = 0;
		for (int index = 0; i < data.length; i += 3) {
			boolean quad = false;
			boolean trip = false;

			int val = (0xFF & data[i]);
			val <<= 8;
			if (i + 1 < data.length) {
				val |= (0xFF & data[i + 1]);
				trip = true;
			}
			val <<= 8;
			if (i + 2 < data.length) {
				val |= (0xFF & data[i + 2]);
				quad = true;
			}
			out[(index + 3)] = private_alphabet[(quad ? val & 0x3F : 64)];
			val >>= 6;
			out[(index + 2)] = private_alphabet[(trip ? val & 0x3F : 64)];
			val >>= 6;
			out[(index + 1)] = private_alphabet[(val & 0x3F)];
			val >>= 6;
			out[(index + 0)] = private_alphabet[(val & 0x3F)];
			index += 4;
		}
		return out;
	}

	/**
	 * Mirrors decrypt in encrypt mode, with the same key derivation and the same
	 * print-and-continue handling; returns null when doFinal throws.
	 */
	private static byte[] encrypt(byte[] message) {
		Cipher private_cipher;
		DESKeySpec private_key;
		SecretKey private_keyFactory;
		getKey();
		SecureRandom private_sr = new SecureRandom();
		byte[] result = null;
		try {
			private_key = new DESKeySpec(keyData.getBytes());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			private_key = null;
		}
		SecretKeyFactory skf = null;
		try {
			skf = SecretKeyFactory.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			private_keyFactory = skf.generateSecret(private_key);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			private_keyFactory = null;
		}
		try {
			private_cipher = Cipher.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			private_cipher = null;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			private_cipher = null;
		}
		try {
			private_cipher.init(Cipher.ENCRYPT_MODE, private_keyFactory, private_sr);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		try {
			result = private_cipher.doFinal(message);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] encryptIsToBytes(InputStream in) throws IOException {
		byte[] bytes = readBytes(in);
		return encrypt(bytes);
	}

	public static String encryptStrToStr(String strMsg) throws UnsupportedEncodingException {
		return encryptStrToStr(strMsg, "UTF-8");
	}

	/**
	 * Generates a random DES key from a fresh SecureRandom and returns its encoded bytes.
	 */
	private static byte[] getKey() {
		KeyGenerator private_kg = null;
		SecureRandom private_sr = new SecureRandom();
		try {
			private_kg = KeyGenerator.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		private_kg.init(private_sr);
		return private_kg.generateKey().getEncoded();
	}

	/**
	 * Reads until end of stream in 16 KB chunks; closing the buffered wrapper also closes the
	 * caller's stream, and close failures are printed rather than thrown.
	 */
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
		InputStream bufIn = null;
		try {
			bufIn = new BufferedInputStream(is);
			byte[] temp = new byte[16384];
			while (true) {
				int nread = bufIn.read(temp);
				if (nread == -1) {
					break;
				}
				if (nread > 0)
					bufOut.write(temp, 0, nread);
			}
		} finally {
			try {
				if (bufIn != null)
					bufIn.close();
				bufOut.close();
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}
		return bufOut.toByteArray();
	}

	/**
	 * Decodes with the platform default charset and, like readBytes, closes the caller's stream
	 * when done.
	 */
	private static char[] readChars(InputStream is) throws IOException {
		CharArrayWriter outArray = new CharArrayWriter();
		BufferedReader in = null;
		InputStreamReader streamReader = null;
		try {
			streamReader = new InputStreamReader(is);
			in = new BufferedReader(streamReader);
			char[] temp = new char[16384];
			while (true) {
				int nread = in.read(temp);
				if (nread == -1) {
					break;
				}
				if (nread > 0)
					outArray.write(temp, 0, nread);
			}
		} finally {
			try {
				outArray.close();
				if (in != null)
					in.close();
				if (streamReader != null)
					streamReader.close();
			} catch (Exception ex) {

				System.out.println(ex);
			}
		}
		return outArray.toCharArray();
	}

	/**
	 * Creates or truncates f and writes all of data; close failures are printed rather than
	 * thrown.
	 */
	public static void writeBytes(File f, byte[] data) throws IOException {
		FileOutputStream fis = null;
		BufferedOutputStream in = null;
		try {
			fis = new FileOutputStream(f);
			in = new BufferedOutputStream(fis);
			in.write(data);
		} finally {
			try {
				if (in != null)
					in.close();
				if (fis != null)
					fis.close();
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}
	}

	public static String decryptStrToStr(String strMsg, String type) throws UnsupportedEncodingException {
		char[] charMsg = strMsg.toCharArray();
		byte[] bytes = decode(charMsg);
		bytes = decrypt(bytes);
		String result = new String(bytes, type);
		return result;
	}

	public static String encryptStrToStr(String strMsg, String type) throws UnsupportedEncodingException {
		byte[] bytes = strMsg.getBytes(type);
		bytes = encrypt(bytes);
		char[] charMsg = encode(bytes);
		String result = new String(charMsg);
		return result;
	}
}
