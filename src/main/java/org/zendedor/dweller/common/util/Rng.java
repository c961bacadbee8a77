package org.zendedor.dweller.common.util;

public class Rng
{
	public static int nextInt(int n) { return 0; }
	public static int nextInt(int min, int max) { return 0; }
	public static byte nextByte(int min, int max) { return 0; }
	public static int nextGaussian(int min, int max) { return 0; }
}
