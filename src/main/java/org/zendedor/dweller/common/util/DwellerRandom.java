package org.zendedor.dweller.common.util;

import java.util.Random;

/**
 * Seeded random numbers.
 */
public class DwellerRandom
{
	public static DwellerRandom instance = new DwellerRandom();

	private Random random = new Random();

	/**
	 * java.util.Random's first draws barely differ for neighbouring seeds (the levels of a game are
	 * seeded with seed + depth), so the seed is mixed over all its bits first.
	 */
	public void setSeed(long seed)
	{
		seed = (seed ^ (seed >>> 30)) * 0xBF58476D1CE4E5B9L;
		seed = (seed ^ (seed >>> 27)) * 0x94D049BB133111EBL;
		random.setSeed(seed ^ (seed >>> 31));
	}

	/**
	 * A number from min to max inclusive; min when max is not above min.
	 */
	public int nextInt(int min, int max)
	{
		if (max <= min)
		{
			return min;
		}
		return min + random.nextInt(max - min + 1);
	}

	public byte nextByte(int min, int max)
	{
		return (byte)nextInt(min, max);
	}

	/**
	 * True with the probability 1/n, always for n <= 1.
	 */
	public boolean oneIn(int n)
	{
		return n <= 1 || random.nextInt(n) == 0;
	}

	/**
	 * A bell-shaped number from min to max inclusive: the mean of three even rolls.
	 */
	public int nextGaussian(int min, int max)
	{
		int range = max - min;
		int sum = nextInt(0, range) + nextInt(0, range) + nextInt(0, range);
		return min + (sum + 1) / 3;
	}
}
