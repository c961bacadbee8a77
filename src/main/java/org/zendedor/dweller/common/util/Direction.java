package org.zendedor.dweller.common.util;

/**
 * The eight compass directions; y grows southwards as on the screen.
 */
public class Direction
{
	public static final Direction NORTH = new Direction();
	public static final Direction NORTHEAST = new Direction();
	public static final Direction EAST = new Direction();
	public static final Direction SOUTHEAST = new Direction();
	public static final Direction SOUTH = new Direction();
	public static final Direction SOUTHWEST = new Direction();
	public static final Direction WEST = new Direction();
	public static final Direction NORTHWEST = new Direction();

	// Clockwise from east, so neighbours in this array are neighbours on the compass.
	private static final Direction[] CIRCLE = new Direction[] {
		EAST, SOUTHEAST, SOUTH, SOUTHWEST, WEST, NORTHWEST, NORTH, NORTHEAST };

	private Direction()
	{
	}

	/**
	 * The direction nearest to a vector, e.g. a pointer drag; null for the zero vector.
	 */
	public static Direction fromVector(int dx, int dy)
	{
		if (dx == 0 && dy == 0)
		{
			return null;
		}
		int octant = (int)Math.round(Math.atan2(dy, dx) / (Math.PI / 4));
		return CIRCLE[(octant + 8) % 8];
	}

	/**
	 * True when both are the same direction or neighbours on the compass.
	 */
	public static boolean isSimilarDirection(Direction a, Direction b)
	{
		if (a == null || b == null)
		{
			return false;
		}
		int diff = (indexOf(a) - indexOf(b) + 8) % 8;
		return diff <= 1 || diff == 7;
	}

	private static int indexOf(Direction d)
	{
		int i = 0;
		while (CIRCLE[i] != d)
		{
			i++;
		}
		return i;
	}
}
