package org.zendedor.dweller.common.util;

/**
 * A point on the map or the canvas.
 */
public class Position
{
	public int x;
	public int y;

	public Position(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
