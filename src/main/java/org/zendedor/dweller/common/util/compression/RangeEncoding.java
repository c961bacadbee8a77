package org.zendedor.dweller.common.util.compression;

public class RangeEncoding
{
	public static byte[] compress(byte[] in) { return null; }
	public static byte[] decompress(byte[] in) { return null; }
}
