/*
 * Computes a 16-bit CRC-CCITT checksum over a byte array (start value 0xFFFF, polynomial 0x1021,
 * bits taken most significant first), and converts ints to and from four bytes in both byte
 * orders. The CRC comes back either as two bytes via StringUtil.int2Byte or as a plain int.
 */
package com.privovel.wsn.smarthome.util;

public class CRC16 {
	
	//CRC_CCITT值计算
	public static byte[] CRC_CCITT(byte[] buf)
	{
		int len = buf.length;
		int index = 0;
		boolean large = false, flag = false;
		byte tmp = 0;
		int crc = 0xFFFF;

		while ((len--) != 0)
		{
			tmp = buf[index++];
			for (int i = 0; i < 8; i++)
			{
				// flag is the next data bit, from bit 7 down to bit 0; only that bit is masked, so
				// sign extension of the byte does no harm. The polynomial is applied when this bit
				// differs from the CRC's top bit.
				flag = (tmp >> (7 - i) & 0x01) == 0x01 ? true : false;
				large = (crc >> 15 & 0x01) == 0x01 ? true : false;
				crc <<= 1;
				if (large ^ flag)
					crc ^= 0x1021;
			}
			// Shifting lets crc grow past 16 bits within one byte; masking after each byte keeps
			// it in range. An empty array leaves 0xFFFF.
			crc &= 0xffff;
		}
		return StringUtil.int2Byte(crc,2);
	}
	public static int CRC_CCITT_2_int(byte[] buf)
	{
		int len = buf.length;
		int index = 0;
		boolean large = false, flag = false;
		byte tmp = 0;
		int crc = 0xFFFF;

		while ((len--) != 0)
		{
			tmp = buf[index++];
			for (int i = 0; i < 8; i++)
			{
				flag = (tmp >> (7 - i) & 0x01) == 0x01 ? true : false;
				large = (crc >> 15 & 0x01) == 0x01 ? true : false;
				crc <<= 1;
				if (large ^ flag)
					crc ^= 0x1021;
			}
			crc &= 0xffff;
		}
		
		String result = StringUtil.byteArray2String(StringUtil.int2Byte(crc,2));
		System.out.println("calculate CRC:"+result);
		return crc;
	}
	
	//Byte[]转int
	public static int bytesToInt(byte[] src, int offset) 
	{
	    // Little-endian: src[offset] is the low byte, so {0x78,0x56,0x34,0x12} gives 0x12345678;
	    // offset+3 must be inside the array.
	    return (src[offset] & 0xFF)
	            | ((src[offset+1] & 0xFF)<<8)
	            | ((src[offset+2] & 0xFF)<<16)
	            | ((src[offset+3] & 0xFF)<<24);
	}
	public static int bytesToInt2(byte[] src, int offset) 
	{
	 // Big-endian counterpart: the same four bytes give 0x78563412.
	 return ((src[offset] & 0xFF)<<24)
	                    |((src[offset+1] & 0xFF)<<16)
	                    |((src[offset+2] & 0xFF)<<8)
	                    |(src[offset+3] & 0xFF);
	}
	//int转Byte[],其中byte[0]为最低有效字节
	public static byte[] intToBytes( int value )
	{
		byte[] src = new byte[4];
		src[3] = (byte) ((value>>24) & 0xFF);
		src[2] = (byte) ((value>>16) & 0xFF);
		src[1] = (byte) ((value>>8) & 0xFF);
		src[0] = (byte) (value & 0xFF);
		
		return src;
	}	
	public static byte[] intToBytes2(int value) 
	{ 
	    byte[] src = new byte[4];
	    src[0] = (byte) ((value>>24) & 0xFF);
	    src[1] = (byte) ((value>>16) & 0xFF);
	    src[2] = (byte) ((value>>8) & 0xFF);  
	    src[3] = (byte) (value & 0xFF);      
	    return src;
	}

}
