package org.zendedor.dweller.common.game.worldfactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.util.DwellerRandom;
import org.zendedor.dweller.common.util.Position;

/**
 * Builds levels from the rooms of a tile set. The tile set is text: '#' comment lines, a line
 * with the floor and wall cell ids of the theme, then rooms drawn as rows of characters and
 * separated by blank lines. In a room '#' is its wall, '.' floor, '~' sludge, 'o' a pillar and
 * ' ' lies outside the room. The floor of every room must be connected.
 */
public class TiledMapFactory
{
	private static final int MAXROOMS = 9;
	private static final int TRIES = 300;

	// Marks of the cells while a level is built
	private static final byte NONE = 0;
	private static final byte ROOMWALL = 1;
	private static final byte ROOM = 2;

	private DwellerRandom rng;
	private byte floor;
	private byte wall;
	private Vector rooms = new Vector();

	public TiledMapFactory(DwellerRandom rng)
	{
		this.rng = rng;
	}

	public void initialize(InputStream in) throws IOException
	{
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Vector rows = new Vector();
		boolean header = true;
		String line;
		do
		{
			line = r.readLine();
			if (line != null && line.startsWith("#") && header)
				continue;
			if (header && line != null)
			{
				StringTokenizer st = new StringTokenizer(line);
				floor = Byte.parseByte(st.nextToken());
				wall = Byte.parseByte(st.nextToken());
				header = false;
			}
			else if (line == null || line.trim().length() == 0)
			{
				if (rows.size() > 0)
				{
					String[] room = new String[rows.size()];
					rows.copyInto(room);
					rooms.addElement(room);
					rows.removeAllElements();
				}
			}
			else
				rows.addElement(line);
		}
		while (line != null);
		r.close();
	}

	/**
	 * Places rooms at random spots inside the border and joins each to the one placed before it
	 * with a corridor, so every floor cell is reachable. A corridor that crosses a room's wall
	 * makes a door there.
	 */
	public void generate(Map map)
	{
		byte[][] mark = new byte[Map.WIDTH][Map.HEIGHT];
		Vector entrances = new Vector();

		for (int tries = 0; tries < TRIES && entrances.size() < MAXROOMS; tries++)
		{
			String[] room = (String[])rooms.elementAt(rng.nextInt(0, rooms.size() - 1));
			int w = 0;
			for (int i = 0; i < room.length; i++)
				w = Math.max(w, room[i].length());
			int h = room.length;
			// The room stays within x 1..41 and y 1..19
			int x0 = rng.nextInt(1, Map.WIDTH - 1 - w);
			int y0 = rng.nextInt(1, Map.HEIGHT - 1 - h);

			if (isFree(mark, x0, y0, w, h))
				entrances.addElement(placeRoom(map, mark, room, x0, y0));
		}

		for (int i = 1; i < entrances.size(); i++)
			connect(map, mark, (Position)entrances.elementAt(i - 1), (Position)entrances.elementAt(i));

		map.setDefaultTiles(floor, wall);
	}

	private boolean isFree(byte[][] mark, int x0, int y0, int w, int h)
	{
		for (int x = x0; x < x0 + w; x++)
			for (int y = y0; y < y0 + h; y++)
				if (mark[x][y] != NONE)
					return false;
		return true;
	}

	/**
	 * Draws the room and returns one of its floor cells, picked at random.
	 */
	private Position placeRoom(Map map, byte[][] mark, String[] room, int x0, int y0)
	{
		Vector floors = new Vector();
		for (int y = 0; y < room.length; y++)
		{
			for (int x = 0; x < room[y].length(); x++)
			{
				char c = room[y].charAt(x);
				Position p = new Position(x0 + x, y0 + y);
				if (c == '#')
					mark[p.x][p.y] = ROOMWALL;
				else if (c != ' ')
				{
					mark[p.x][p.y] = ROOM;
					if (c == '.')
					{
						map.setCell(p.x, p.y, floor);
						floors.addElement(p);
					}
					else if (c == '~')
						map.setCell(p.x, p.y, (byte)22);
				}
			}
		}
		return (Position)floors.elementAt(rng.nextInt(0, floors.size() - 1));
	}

	/**
	 * Fills every passable area but the largest with the given cell, so that the level is
	 * connected. For levels grown without corridors, like the forest.
	 */
	public static void fillPockets(Map map, byte cell)
	{
		int[][] area = new int[Map.WIDTH][Map.HEIGHT];
		int[] stack = new int[Map.WIDTH * Map.HEIGHT];
		int count = 0;
		int largest = 0;
		int largestSize = 0;

		for (int x = 0; x < Map.WIDTH; x++)
		{
			for (int y = 0; y < Map.HEIGHT; y++)
			{
				if (area[x][y] != 0 || !map.isPassable(x, y))
					continue;

				// Flood fill this area in eight directions, counting its cells
				count++;
				int size = 0;
				int top = 0;
				stack[top++] = x * Map.HEIGHT + y;
				area[x][y] = count;
				while (top > 0)
				{
					int cx = stack[--top] / Map.HEIGHT;
					int cy = stack[top] % Map.HEIGHT;
					size++;
					for (int nx = cx - 1; nx <= cx + 1; nx++)
						for (int ny = cy - 1; ny <= cy + 1; ny++)
							if (map.onMap(nx, ny) && area[nx][ny] == 0 && map.isPassable(nx, ny))
							{
								area[nx][ny] = count;
								stack[top++] = nx * Map.HEIGHT + ny;
							}
				}
				if (size > largestSize)
				{
					largestSize = size;
					largest = count;
				}
			}
		}

		for (int x = 0; x < Map.WIDTH; x++)
			for (int y = 0; y < Map.HEIGHT; y++)
				if (area[x][y] != 0 && area[x][y] != largest)
					map.setCell(x, y, cell);
	}

	/**
	 * Carves an L-shaped corridor from a to b. Walls on the way become floor, except where the
	 * corridor first enters a room's wall: that becomes a door.
	 */
	private void connect(Map map, byte[][] mark, Position a, Position b)
	{
		int x = a.x;
		int y = a.y;
		boolean horizontalFirst = rng.oneIn(2);
		boolean lastRoomWall = false;

		while (x != b.x || y != b.y)
		{
			if ((horizontalFirst && x != b.x) || y == b.y)
				x += (b.x > x) ? 1 : -1;
			else
				y += (b.y > y) ? 1 : -1;

			if (map.getCell(x, y) == wall)
			{
				if (mark[x][y] == ROOMWALL && !lastRoomWall)
					map.setCell(x, y, WorldFactory.randomDoor());
				else
					map.setCell(x, y, floor);
			}
			lastRoomWall = (mark[x][y] == ROOMWALL);
		}
	}
}
