/*
 * Turns text into gzip-compressed, Base64-encoded text and back again. Both directions use the
 * platform default charset, so text makes the round trip intact only when both sides share that
 * charset.
 */
package com.zalmefen.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

	private static byte[] compress(final String str) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			// Closing the gzip stream writes the remaining compressed data and the trailer into
			// out. Reading the bytes before the close would give an incomplete stream.
			gzip.close();
			byte[] arr = out.toByteArray(); 
			out.close();
			return arr;
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the result is an empty array, which compressBase64 still encodes
			// instead of failing.
			return new byte[0];
		}
	}

	public static String compressBase64(final String str) {

		return Base64.encodeToString(compress(str), Base64.DEFAULT);
	}

	private static String decompress(byte[] bytes) {
		
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			GZIPInputStream gunzip = new GZIPInputStream(in, 32);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[32];

			while (true) {
				int l = gunzip.read(buffer);
				if (l == -1) {
					break;
				}
				out.write(buffer, 0, l);
			}


			gunzip.close();
			in.close();

			// decoded as a whole, so a character split between two reads stays whole
			return out.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or format error gives null instead of an exception.
			return null;
		}
		
	}
	
	public static String decompressBase64(final String str) {
		// Base64.decode runs before the try block in decompress, so malformed Base64 input throws
		// IllegalArgumentException here rather than returning null.
		return decompress(Base64.decode(str, Base64.DEFAULT));
	}

	public static void main(String args[]) {	}
}
