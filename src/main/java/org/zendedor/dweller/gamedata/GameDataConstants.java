package org.zendedor.dweller.gamedata;

/**
 * Cell types of the map, indexed by cell id.
 */
public class GameDataConstants
{
	// Default cell flags: 1 seen, 2 known, 4 passable, 8 blocks sight, 0x10 hidden, 0x20 special,
	// 0x40 lit, 0x80 trap, 0x400 transparent
	private static final short WALL = 0x08;
	private static final short FLOOR = 0x04;
	private static final short CLOSED = 0x28;
	private static final short OPEN = 0x24;
	private static final short TRAP = 0xB4;
	private static final short CHEST = 0x20;

	/**
	 * Columns: 0 glyph, 1 glyph colour, 2 cell it turns into when bumped (-1 none), 3 items spilled
	 * when bumped, 4 rarity modifier of those items, 5 tile seen and hidden, 6 tile known and
	 * hidden (-1 default floor, -2 default wall), 7 tile, 8 animation tile, 9 effect id,
	 * 10 default flags.
	 */
	public static final short[][] MAP_CELLS =
	{
		{'#', 2, -1, 0, 0, 0, 0, 0, 0, 0, WALL},		// 0 solid rock
		{'#', 1, -1, 0, 0, 1, 1, 1, 1, 0, WALL},		// 1 border
		{'#', 3, -1, 0, 0, 2, 2, 2, 2, 0, WALL},		// 2 stone wall
		{'+', 8, 4, 0, 0, 3, 3, 3, 3, 0, CLOSED},		// 3 wooden door
		{'\'', 8, -1, 0, 0, 4, 4, 4, 4, 0, OPEN},		// 4 open door
		{'>', 11, -1, 0, 0, 5, 5, 5, 5, 0, OPEN},		// 5 ladder down
		{'<', 11, -1, 0, 0, 6, 6, 6, 6, 0, OPEN},		// 6 ladder up
		{'+', 14, 4, 0, 0, 7, 7, 7, 7, 0, CLOSED},		// 7 iron door
		{'^', 5, -1, 0, 0, -1, -1, 8, 8, 0, TRAP},		// 8 spike trap
		{'\'', 8, -1, 0, 0, 9, 9, 9, 9, 0, OPEN},		// 9 broken door
		{'\'', 3, -1, 0, 0, 10, 10, 10, 10, 0, OPEN},	// 10 archway
		{'+', 3, 4, 0, 0, 11, 11, 11, 11, 0, CLOSED},	// 11 heavy door
		{'^', 10, -1, 0, 0, -1, -1, 12, 12, 0, TRAP},	// 12 teleport trap
		{'^', 12, -1, 0, 0, -1, -1, 13, 13, 0, TRAP},	// 13 summon trap
		{'.', 3, -1, 0, 0, 14, 14, 14, 14, 0, FLOOR},	// 14 dungeon floor
		{'.', 6, -1, 0, 0, 15, 15, 15, 15, 0, FLOOR},	// 15 grass
		{'&', 13, -1, 0, 0, 16, 16, 16, 16, 0, WALL},	// 16 trees
		{'=', 4, 20, 3, 10, 17, 17, 17, 17, 0, CHEST},	// 17 rich chest
		{'=', 8, 20, 1, 0, 18, 18, 18, 18, 0, CHEST},	// 18 chest
		{'.', 13, -1, 0, 0, 19, 19, 19, 19, 0, FLOOR},	// 19 sewer floor
		{'_', 8, -1, 0, 0, 20, 20, 20, 20, 0, OPEN},	// 20 opened chest
		{'+', 15, 4, 0, 0, 21, 21, 21, 21, 0, CLOSED},	// 21 barred door
		{'~', 6, -1, 0, 0, 22, 22, 22, 22, 5, FLOOR},	// 22 sludge, poisons
		{'#', 12, -1, 0, 0, 23, 23, 23, 23, 0, WALL},	// 23 cave wall
		{'.', 8, -1, 0, 0, 24, 24, 24, 24, 0, FLOOR},	// 24 cave floor
		{'#', 2, -1, 0, 0, 0, 0, 0, 0, 0, WALL},		// 25 unused
		{'#', 2, -1, 0, 0, 0, 0, 0, 0, 0, WALL},		// 26 unused
		{'#', 2, -1, 0, 0, 0, 0, 0, 0, 0, WALL},		// 27 unused
		{'#', 2, -1, 0, 0, 0, 0, 0, 0, 0, WALL},		// 28 unused
		{'^', 8, -1, 0, 0, -1, -1, 29, 29, 0, TRAP},	// 29 trapdoor
		{'^', 8, -1, 0, 0, 30, 30, 30, 30, 0, TRAP & ~0x10},	// 30 found trapdoor
	};

	/** Localiser keys of the cell descriptions, by cell id */
	public static final String[] CELL_DESCRIPTION =
	{
		"CELL_ROCK", "CELL_ROCK", "CELL_WALL", "CELL_DOOR", "CELL_OPEN_DOOR", "CELL_LADDER_DOWN",
		"CELL_LADDER_UP", "CELL_IRON_DOOR", "CELL_SPIKE_TRAP", "CELL_BROKEN_DOOR", "CELL_ARCHWAY",
		"CELL_HEAVY_DOOR", "CELL_TELEPORT_TRAP", "CELL_SUMMON_TRAP", "CELL_FLOOR", "CELL_GRASS",
		"CELL_TREES", "CELL_RICH_CHEST", "CELL_CHEST", "CELL_SEWER_FLOOR", "CELL_OPEN_CHEST",
		"CELL_BARRED_DOOR", "CELL_SLUDGE", "CELL_CAVE_WALL", "CELL_CAVE_FLOOR", "CELL_ROCK",
		"CELL_ROCK", "CELL_ROCK", "CELL_ROCK", "CELL_TRAPDOOR", "CELL_TRAPDOOR"
	};
}
