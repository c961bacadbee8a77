/*
 * Generates levels with WorldFactory and checks them through the static cell table: each depth has
 * the ladders it needs, no open cell is cut off from the entrance, all four theme bits appear over
 * eight seeds, one seed gives one layout, and the data supplies items, hostile monsters, player
 * kits, the trader and gold. A cell counts as open when its default flags say passable or when it
 * turns into another cell on a bump, so doors and chests do not split a level.
 */
package org.zendedor.dweller.common.game.worldfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zendedor.dweller.TestGame;
import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.gamedata.GameDataConstants;

public class WorldFactoryTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		// a game in progress: the forest's trader is stocked for the player's level
		TestGame.newGame();
	}

	/** Passable, or turns into something when bumped (doors, chests) */
	private static boolean open(Map map, int x, int y)
	{
		// Column 10 holds the default flags, bit 4 being passable; column 2 holds the cell it
		// becomes when bumped, -1 for none.
		short[] cell = GameDataConstants.MAP_CELLS[map.getCell(x, y)];
		return (cell[10] & 4) != 0 || cell[2] >= 0;
	}

	/** Flood fills from the entrance in eight directions and counts the open cells not reached */
	private static int unreachable(Map map, Position entrance)
	{
		boolean[][] reached = new boolean[Map.WIDTH][Map.HEIGHT];
		// Iterative flood fill: each cell is packed as x * HEIGHT + y, and marking a cell before
		// pushing it means no cell is pushed twice, so WIDTH * HEIGHT slots suffice.
		int[] stack = new int[Map.WIDTH * Map.HEIGHT];
		int top = 0;
		stack[top++] = entrance.x * Map.HEIGHT + entrance.y;
		reached[entrance.x][entrance.y] = true;
		while (top > 0)
		{
			// The pre-decrement happens in this line only, so the next line reads the same slot.
			int x = stack[--top] / Map.HEIGHT;
			int y = stack[top] % Map.HEIGHT;
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
					if (map.onMap(x + dx, y + dy) && !reached[x + dx][y + dy] && open(map, x + dx, y + dy))
					{
						reached[x + dx][y + dy] = true;
						stack[top++] = (x + dx) * Map.HEIGHT + y + dy;
					}
		}
		// Open cells never reached from the entrance; 0 means the level is connected.
		int count = 0;
		for (int x = 0; x < Map.WIDTH; x++)
			for (int y = 0; y < Map.HEIGHT; y++)
				if (open(map, x, y) && !reached[x][y])
					count++;
		return count;
	}

	/** The level as open and closed cells, whatever door, trap or chest sits on them */
	private static String layout(Map map)
	{
		// One character per cell, row by row, so two levels compare by open layout only.
		String s = "";
		for (int y = 0; y < Map.HEIGHT; y++)
			for (int x = 0; x < Map.WIDTH; x++)
				s += open(map, x, y) ? '.' : '#';
		return s;
	}

	@Test
	public void everyThemeMakesConnectedLevelsWithTheirLadders()
	{
		int themes = 0;
		for (long seed = 1; seed <= 8; seed++)
		{
			for (int depth = 1; depth <= Map.MAXDEPTH; depth++)
			{
				Map map = new Map();
				map.setDepth(depth);
				// Seeds are multiples of 7919, one per pass; the returned position is where the
				// flood fill starts.
				Position entrance = WorldFactory.createMap(map, seed * 7919, 1);
				themes |= map.getTheme();
				// Only the deepest level lacks a down ladder and only depth 1 lacks an up ladder.
				assertEquals(depth < Map.MAXDEPTH, map.getStairsDown() != null);
				assertEquals(depth > 1, map.getStairsUp() != null);
				// On failure the message shows the depth and the map's text.
				assertEquals("depth " + depth + "\n" + map, 0, unreachable(map, entrance));
			}
		}
		// Themes are OR-ed together as bits; all of 1, 2, 4 and 8 must turn up.
		assertEquals(1 | 2 | 4 | 8, themes);
	}

	@Test
	public void sameSeedGivesSameLevel()
	{
		for (int depth = 2; depth <= Map.MAXDEPTH; depth++)
		{
			Map a = new Map();
			a.setDepth(depth);
			WorldFactory.createMap(a, 1234, 1);
			Map b = new Map();
			b.setDepth(depth);
			WorldFactory.createMap(b, 1234, 1);
			assertEquals(a.getTheme(), b.getTheme());
			assertEquals(layout(a), layout(b));
		}
	}

	@Test
	public void everyThemeAndDepthHasItemsAndHostileMonsters()
	{
		// Steps through the theme bits 1, 2, 4 and 8.
		for (int theme = 1; theme <= 8; theme <<= 1)
		{
			for (int depth = 1; depth <= Map.MAXDEPTH; depth++)
			{
				assertNotNull(WorldFactory.randomItemTemplate(depth, theme, 0));
				Map map = new Map();
				map.setDepth(depth);
				map.setTheme(theme);
				EntityTemplate t = WorldFactory.randomMonster(map, 0);
				// Alignment 4 is the one these tests take as hostile.
				assertEquals(4, EntityDataHandler.getAlignment(t.entityIndex));
			}
		}
	}

	@Test
	public void dataHoldsPlayersTraderGoldAndEveryItemType()
	{
		// Entity types each of the two player kits must hold at least once.
		int[] gear = {9, 15, 24, 17, 19, 22, 23, 27};
		for (int p = 0; p < 2; p++)
		{
			EntityTemplate player = EntityDataHandler.getPlayer(p);
			for (int g = 0; g < gear.length; g++)
			{
				boolean found = false;
				for (int i = 0; i < player.inventory.length; i++)
					found |= EntityDataHandler.getEntityType(player.inventory[i].entityIndex) == gear[g];
				assertTrue("player " + p + " type " + gear[g], found);
			}
		}
		EntityTemplate trader = EntityDataHandler.getMonsterTemplate(0, 0);
		assertTrue((EntityDataHandler.getFlags(trader.entityIndex) & 0x800) != 0);
		assertTrue(trader.inventory.length > 0);
		// Name forms carry @ markers; with them removed, the gold template's first form reads gold
		// coin.
		assertEquals("gold coin", EntityDataHandler.getItemTemplate(17, 0).name[0].replace("@", ""));

		int[] types = {8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 25, 27};
		for (int i = 0; i < types.length; i++)
			assertNotNull("type " + types[i], EntityDataHandler.getItemTemplate(types[i], 0));
		// Every name form has exactly two @ markers; split with limit -1 keeps trailing empty
		// pieces, so the count holds even when a marker ends the string.
		for (int i = 0; i < EntityDataHandler.getItemCount(); i++)
			for (int f = 0; f < 5; f++)
				assertEquals(EntityDataHandler.getItem(i).name[f], 2, EntityDataHandler.getItem(i).name[f].split("@", -1).length - 1);
	}
}
