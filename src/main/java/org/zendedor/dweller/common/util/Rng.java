package org.zendedor.dweller.common.util;

/**
 * Shortcuts to the shared generator DwellerRandom.instance.
 */
public class Rng
{
	/**
	 * A number from 0 to n-1.
	 */
	public static int nextInt(int n)
	{
		return DwellerRandom.instance.nextInt(0, n - 1);
	}

	public static int nextInt(int min, int max)
	{
		return DwellerRandom.instance.nextInt(min, max);
	}

	public static byte nextByte(int min, int max)
	{
		return DwellerRandom.instance.nextByte(min, max);
	}

	public static int nextGaussian(int min, int max)
	{
		return DwellerRandom.instance.nextGaussian(min, max);
	}
}
