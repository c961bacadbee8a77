package org.zendedor.dweller.common.util;

public class Direction
{
	public static final Direction NORTH = new Direction(0, -1);
	public static final Direction NORTHEAST = new Direction(1, -1);
	public static final Direction EAST = new Direction(1, 0);
	public static final Direction SOUTHEAST = new Direction(1, 1);
	public static final Direction SOUTH = new Direction(0, 1);
	public static final Direction SOUTHWEST = new Direction(-1, 1);
	public static final Direction WEST = new Direction(-1, 0);
	public static final Direction NORTHWEST = new Direction(-1, -1);
	public final int dx;
	public final int dy;
	private Direction(int dx, int dy) { this.dx = dx; this.dy = dy; }
	public static Direction fromVector(int dx, int dy) { return null; }
	public static boolean isSimilarDirection(Direction a, Direction b) { return false; }
}
