package org.zendedor.dweller.common.util;

public class DwellerRandom
{
	public static DwellerRandom instance = new DwellerRandom();
	public DwellerRandom() { }
	public void setSeed(long seed) { }
	public int nextInt(int min, int max) { return 0; }
	public byte nextByte(int min, int max) { return 0; }
	public boolean oneIn(int n) { return false; }
	public int nextGaussian(int min, int max) { return 0; }
}
