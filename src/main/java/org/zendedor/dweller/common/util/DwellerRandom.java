package org.zendedor.dweller.common.util;

import java.util.Random;

/**
 * Seeded random numbers.
 */
public class DwellerRandom
{
	public static DwellerRandom instance = new DwellerRandom();

	private Random random = new Random();

	public DwellerRandom()
	{
	}

	public void setSeed(long seed)
	{
		random.setSeed(seed);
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
