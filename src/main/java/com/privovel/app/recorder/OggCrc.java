/*
 * Builds the 256-entry table once at class load; callers fold byte ranges into a running checksum
 * by passing each returned value back in.
 */
package com.privovel.app.recorder;

public class OggCrc
{
	// Lookup table for the Ogg page CRC-32 (polynomial 0x04c11db7, no reflection)
	static private int[] crc_lookup = new int[256];
	static
	{
		for (int i = 0; i < crc_lookup.length; i++) {
			int r = i << 24;
			for (int j = 0; j < 8; j++) {
				if ((r & 0x80000000) != 0) {
					r = (r << 1) ^ 0x04c11db7;
				} else {
					r <<= 1;
				}
			}
			crc_lookup[i] = r & (0xffffffff);
		}
	}

	public static int checksum(int crc, byte[] data, int off, int len)
	{
		int end = off + len;
		for (int i = off; i < end; i++) {
			// Indexes the table by XOR of the top crc byte with the data byte; no final inversion
			// is applied.
			crc = (crc << 8)
			  ^ crc_lookup[((crc >>> 24) & 0xff) ^ (data[i] & 0xff)];
		}
		return crc;
	}
}
