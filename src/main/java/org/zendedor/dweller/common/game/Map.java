package org.zendedor.dweller.common.game;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.zendedor.dweller.common.game.worldfactory.WorldFactory;
import org.zendedor.dweller.common.util.DwellerUtils;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.Rng;
import org.zendedor.dweller.common.util.StorableData;
import org.zendedor.dweller.common.util.logger.Logger;
import org.zendedor.dweller.common.util.queue.PriorityQueue;
import org.zendedor.dweller.common.util.queue.QueueNode;
import org.zendedor.dweller.gamedata.GameDataConstants;

/**
 * Class representing map level. maps consists of cells.
 */
public class Map
{
	/**
	 * Cells are indexed [x][y]. x runs 0..42 and y 0..20, so every coordinate fits in a byte.
	 */
	public static final byte WIDTH = 43;
	public static final byte HEIGHT = 21;

	public static final byte MAXDEPTH = 10;

	public static final byte MEMORY_NONE = -1;

	/**
	 * The two sentinels differ, and neither can be a valid id while it sits in the cell arrays.
	 */
	public static final int NO_CREATURE = -2;
	public static final int NO_ITEM = -1;

	// Cell arrays that cache immediately needed information
	private byte [][] cellItemMemory;
	private byte [][] cellType;
	private short [][] cellFlags;
	private int [][] cellCreatureId;
	private int [][] cellItemId;

	private short defaultFloorTile;
	private short defaultWallTile;

	// Entities on the map and the actor queue
	private Hashtable entities;
	private PriorityQueue actors;

	private int depth;
	private long seed;

	private int theme;

	/**
	 * Create a new map initialised with the default cell type.
	 */
	public Map()
	{
		cellItemMemory = new byte[WIDTH][HEIGHT];
		cellType = new byte[WIDTH][HEIGHT];
		cellFlags = new short[WIDTH][HEIGHT];
		cellCreatureId = new int[WIDTH][HEIGHT];
		cellItemId = new int[WIDTH][HEIGHT];

		entities = new Hashtable();
		actors = new PriorityQueue();

		depth = 1;

		// Set all cells to be solid
		for (int x = 0; x < WIDTH; x++)
		{
			for (int y = 0; y < HEIGHT; y++)
			{
				setCell(x, y, (byte)0);
			}
		}
	}

	/**
	 * Clamps to 0..WIDTH-1: -3 gives 0, 50 gives 42, 10 stays 10.
	 */
	public int cropX(int x)
	{
		int i = WIDTH-1;
		if (x < 0) i = 0;
		else if (x <= (WIDTH-1)) i = x;

		return i;
	}

	/**
	 * Clamps to 0..HEIGHT-1: -1 gives 0, 30 gives 20.
	 */
	public int cropY(int y)
	{
		int i = HEIGHT-1;
		if (y < 0) i = 0;
		else if (y <= (HEIGHT-1)) i = y;

		return i;
	}

	public void setDefaultTiles(short floor, short wall)
	{
		defaultFloorTile = floor;
		defaultWallTile = wall;
	}

	/**
	 * Gets entities in map, includes items and creatures.
	 */
	public Enumeration getEntities()
	{
		return entities.elements();
	}

	/**
	 * Dumps enitities to the Logger.
	 */
	public void dumpEntities()
	{
		Logger.debug("Map.dumpEntities()");
		Enumeration e = entities.keys();
		while (e.hasMoreElements())
		{
			Integer i = (Integer)e.nextElement();
			Entity entity = (Entity)entities.get(i);
			Logger.debug(i.toString() + " " + entity.getNameSingular(false));
		}
	}

	/**
	 * Dumps actors in the actor prioroty queue.
	 */
	public void dumpActors()
	{
		Logger.debug("Map.dumpActors()");
		Enumeration e = actors.elements();
		while (e.hasMoreElements())
		{
			QueueNode n = (QueueNode)e.nextElement();
			Logger.debug(n.priority + ":" + n.object);
		}
	}

	/**
	 * Sets the seed for this level.
	 */
	public final void setSeed(long seed)
	{
		this.seed = seed;
	}

	/**
	 * Gets the seed used for this level.
	 */
	public final long getSeed()
	{
		return seed;
	}

	public final void setTheme(int theme)
	{
		this.theme = theme;
	}

	public final int getTheme()
	{
		return theme;
	}

	public final String getThemeName()
	{
		String name;

		// Any theme value other than 2, 4 or 8, including 0, is named as a dungeon.
		switch (theme)
		{
			case 2: name = Localiser.get("THEME_SEWER"); break;
			case 4: name = Localiser.get("THEME_CAVE"); break;
			case 8: name = Localiser.get("THEME_FOREST"); break;
			default: name = Localiser.get("THEME_DUNGEON"); break;
		}

		return name;
	}

	/**
	 * Loads this level from supplied data object.
	 */
	public final void load(StorableData data) throws IOException
	{
		// Drops the previous level's entities and actor queue first. add() below then schedules
		// every non-player creature at the current game time.
		clear();

		// Basic level values
		depth = data.readInt();
		theme = data.readInt();
		seed = data.readLong();

		defaultFloorTile = data.readShort();
		defaultWallTile = data.readShort();

		// Read the map
		for (int x = 0; x < WIDTH; x++)
		{
			for (int y = 0; y < HEIGHT; y++)
			{
				cellItemMemory[x][y] = data.readByte();
				cellType[x][y] = data.readByte();
				cellFlags[x][y] = data.readShort();
				cellCreatureId[x][y] = data.readInt();
				cellItemId[x][y] = data.readInt();
			}
		}

		// Read the entities
		int numberOfEntities = data.readInt();
		for (int i = 0; i < numberOfEntities; i++)
		{
			// The tag is the value written by getEntityClass(): 0 monster, 1 item, 2 player. Any
			// other tag reads no entity data.
			switch (data.readByte())
			{
				case 0: add(new Monster(data)); break;
				case 1: add(new Item(data)); break;
				case 2: add(new Player(data)); break;
				default: break;
			}
		}
	}

	/**
	 * Saves this level to supplied data object.
	 */
	public final void save(StorableData data) throws IOException
	{
		// Save basic info for this level
		data.writeInt(depth);
		data.writeInt(theme);
		data.writeLong(seed);

		data.writeShort(defaultFloorTile);
		data.writeShort(defaultWallTile);

		// Save the map
		for (int x = 0; x < WIDTH; x++)
		{
			for (int y = 0; y < HEIGHT; y++)
			{
				data.writeByte(cellItemMemory[x][y]);
				data.writeByte(cellType[x][y]);
				data.writeShort(cellFlags[x][y]);
				data.writeInt(cellCreatureId[x][y]);
				data.writeInt(cellItemId[x][y]);
			}
		}

		// Save the entities.
		data.writeInt(entities.size());
		Enumeration enumeration = entities.elements();
		while (enumeration.hasMoreElements())
		{
			Entity entity = (Entity)enumeration.nextElement();

			data.writeByte(entity.getEntityClass());
			entity.save(data);
		}
	}

	/**
	 * Every cell currently seen becomes known only (seen bit cleared, known bit set). Cells not
	 * seen are left as they are.
	 */
	public void clearSeen()
	{
		for (int x = 0; x < WIDTH; x++)
		{
			for (int y = 0; y < HEIGHT; y++)
			{
				if (isSeen(x,y))
				{
					setKnown(x,y, true);
				}
			}
		}
	}

	/**
	 * Removes all entities from this level.
	 */
	public final void clear()
	{
		entities.clear();
		actors.clear();

		// Reset everything
		for (int x = 0; x < WIDTH; x++)
		{
			for (int y = 0; y < HEIGHT; y++)
			{
				cellItemMemory[x][y] = MEMORY_NONE;
				cellCreatureId[x][y] = NO_CREATURE;
				cellItemId[x][y] = NO_ITEM;
			}
		}

		System.gc();
	}

	/**
	 * Gets the depth of this level.
	 *
	 * @return The depth of this level.
	 */
	public final int getDepth()
	{
		return depth;
	}

	/**
	 * Sets the depth of this level.
	 *
	 * @param depth The new depth of this level.
	 */
	public final void setDepth(int depth)
	{
		this.depth = depth;
	}

	public final void add(Entity entity)
	{
		if (entity.isItem()) add((Item)entity);
		else add((Creature)entity);
	}

	/**
	 * Each cell tracks only one item. An equal item is merged into the existing one and the new
	 * object is not stored. A different item takes the cell and the old one is removed from the
	 * map entirely.
	 */
	public final void add(Item item)
	{
		Item current = getItem(item.getX(), item.getY());

		// If no item at this map location, or a different item altogether, add
		// as normal.
		if (current == null)
		{
			// No item at cell, so we can add it to the map
			cellItemId[item.getX()][item.getY()] = item.getId();
			entities.put(new Integer(item.getId()), item);
		}
		else // If same item, add together.
		{
			if (item.equals(current))
			{
				current.modifyAmount(item.getAmount());
			}
			else
			{
				// Swap out this item for the new one.
				remove(current);
				cellItemId[item.getX()][item.getY()] = item.getId();
				entities.put(new Integer(item.getId()), item);
			}
		}
	}

	/**
	 * Adds an item to the map at the supplied coordinates.
	 *
	 * @param item The item to add.
	 * @param x The x coordinate to add it at.
	 * @param y The y coordinate to add it at.
	 */
	public final void add(Item item, byte x, byte y)
	{
		// Set coordinates and then add to the map.
		item.setPosition(x, y);
		add(item);
	}

	/**
	 * Adds an item to the map at the supplied position.
	 *
	 * @param item The item to add.
	 * @param position The position to add it at.
	 */
	public final void add(Item item, Position position)
	{
		add(item, (byte)position.x, (byte)position.y);
	}

	/**
	 * Adds a creature to the map.
	 *
	 * @param creature The creature to add.
	 */
	public final void add(Creature creature)
	{
		int x = creature.getX();
		int y = creature.getY();
		int id = creature.getId();

		// There shouldn't really be an existing creature at this location so
		// remove if we have.
		Creature current = getCreature(x,y);
		if (current != null)
		{
			Logger.debug("Map.add() removing creature already at cell");
			remove(current);
		}

		// Add to cell cache.
		cellCreatureId[x][y] = id;

		// Add to our entities map (if not already there)
		if (entities.containsKey(new Integer(id)) == false)
		{
			entities.put(new Integer(id), creature);
		}
		else
		{
			GameHandler.getInstance().handleError("Tried to add creature " + creature + " with id " + id + " but it already exist", null);
		}

		// Add creature to our actor queue.
		if (creature.isPlayer() == false)
		{
			scheduleActor(creature, GameHandler.getInstance().getGameTime());
		}
	}

	/**
	 * Adds a creature to the map at the supplied coordinates.
	 *
	 * @param creature The creature to add.
	 * @param x The x coordinate to add it at.
	 * @param y The y coordinate to add it at.
	 */
	public final void add(Creature creature, byte x, byte y)
	{
		// Set coordinates and then add.
		creature.setPosition(x, y);
		add(creature);
	}

	/**
	 * Adds a creature to the map at the supplied position.
	 *
	 * @param creature The creature to add.
	 * @param position The position to add it at.
	 */
	public final void add(Creature creature, Position position)
	{
		add(creature, (byte)position.x, (byte)position.y);
	}

	/**
	 * Removes an item from the map.
	 *
	 * @param item The item to remove.
	 */
	public final boolean remove(Item item)
	{
		if (entities.contains(item) == false)
		{
			Logger.error("Map.remove() trying to remove item " + item + " that does not exist in the list of entities on this map");
		}

		// Remove from our caching arrays
		int x = item.getX();
		int y = item.getY();
		int id = item.getId();

		// The cell is cleared only if it still points at this id, so removing a stale item cannot
		// wipe out another item that now holds the cell.
		if (cellItemId[x][y] == id)
		{
			cellItemId[x][y] = NO_ITEM;
		}

		return (entities.remove(new Integer(id)) != null);
	}

	/**
	 * Removes a creature from the map.
	 *
	 * @param creature The creature to remove.
	 */
	public final boolean remove(Creature creature)
	{
		Logger.debug("Map.remove() " + creature.getName() + " " + creature.getId() + " " + creature.getX() + ":" + creature.getY());

		// Remove from our caching arrays, but only if the cell contains this
		// creature
		int x = creature.getX();
		int y = creature.getY();
		int id = creature.getId();

		// Same guard as for items: another creature that now stands on the cell keeps its entry.
		if (cellCreatureId[x][y] == id)
		{
			cellCreatureId[x][y] = NO_CREATURE;
		}

		// Remove from actor queue
		actors.remove(creature);

		return (entities.remove(new Integer(id)) != null);
	}

	public final boolean remove(Entity entity)
	{
		return (entity.isItem() ? remove((Item)entity) : remove((Creature)entity));
	}

	/**
	 * Sets a cell to the specified type.
	 *
	 * @param x X coordinate of the cell.
	 * @param y Y coordinate of the cell.
	 * @param type The type of the cell.
	 */
	public final void setCell(int x, int y, byte type)
	{
		cellItemMemory[x][y] = Map.MEMORY_NONE;
		cellType[x][y] = type;

		// Default flags of the cell type
		cellFlags[x][y] = GameDataConstants.MAP_CELLS[type][10];
	}

	public final void setCellAsDefaultFloor(int x, int y)
	{
		setCell(x, y, (byte)defaultFloorTile);
	}

	public final void setCellAsDefaultWall(int x, int y)
	{
		setCell(x, y, (byte)defaultWallTile);
	}

	/**
	 * Gets the type of cell at given position.
	 *
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 */
	public final byte getCell(int x, int y)
	{
		return cellType[x][y];
	}

	/**
	 * Gets the flags for a cell.
	 */
	public final short getCellFlags(int x, int y)
	{
		return cellFlags[x][y];
	}

	/**
	 * Gets the effect associated with a cell if it has one
	 */
	public final Effect getEffect(int x, int y)
	{
		return Effect.getEffectFromId(GameDataConstants.MAP_CELLS[cellType[x][y]][9]);
	}

	/**
	 * Gets the tile used to represent any item currently in the memory of a cell.
	 */
	public final byte getItemMemory(int x, int y)
	{
		return cellItemMemory[x][y];
	}

	/**
	 * Sets the tile used to represent any item currently in the memory of a cell.
	 */
	public final void setItemMemory(int x, int y, byte tile)
	{
		cellItemMemory[x][y] = tile;
	}

	/**
	 * Sets the seen flag in a cell.
	 */
	public final void setSeen(int x, int y)
	{
		cellFlags[x][y] |= 1;
	}

	/**
	 * Sets the lit flag in a cell.
	 */
	public final void setLit(int x, int y)
	{
		cellFlags[x][y] |= 0x40;
	}

	/**
	 * Sets the known flag in a cell.
	 */
	public final void setKnown(int x, int y, boolean known)
	{
		// Known and seen are kept exclusive: marking a cell known clears seen, and marking it
		// unknown clears both bits.
		if (known)
		{
			cellFlags[x][y] &= ~1;
			cellFlags[x][y] |= 2;
		}
		else
		{
			cellFlags[x][y] &= ~1;
			cellFlags[x][y] &= ~2;
		}
	}

	/**
	 * Clears the hidden flag in a cell.
	 */
	public final void setFound(int x, int y)
	{
		cellFlags[x][y] &= ~0x10;
	}

	/**
	 * Gets the creature sitting on the supplied cell.
	 *
	 * @param x X coordinate of the cell.
	 * @param y Y coordinate of the cell.
	 * @return The creature at that location.
	 */
	public final Creature getCreature(int x, int y)
	{
		return (Creature)entities.get(new Integer(cellCreatureId[x][y]));
	}

	/**
	 * Gets the creature id sitting on the suppplied cell.
	 *
	 * @param x X coordinate of cell.
	 * @param y Y coordinate of cell.
	 */
	public final int getCreatureId(int x, int y)
	{
		return cellCreatureId[x][y];
	}

	/**
	 * Gets the top item in the pile sittin on the supplied cell.
	 *
	 * @param x X coordinate of cell.
	 * @param y Y coordinate of cell.
	 * @return The top item in the pile sitting on this cell.
	 */
	public final Item getItem(int x, int y)
	{
		return (Item)entities.get(new Integer(cellItemId[x][y]));
	}

	/**
	 * Gets the entity found on the cell.
	 *
	 * @param x X coordinate of cell.
	 * @param y Y coordinate of cell
	 */
	public final Entity getEntity(int x, int y)
	{
		// Creatures get priority
		return hasCreature(x, y) ? getCreature(x, y) : hasItem(x, y) ? getItem(x, y) : null;
	}

	public final Entity getEntity(int id)
	{
		return (Entity) entities.get(new Integer(id));
	}

	/**
	 * Gets the description of the cell contents.
	 *
	 * @param x X coordinate of cell.
	 * @param y Y coordinate of cell.
	 * @return The description of the cell.
	 */
	public final String getDescription(int x, int y)
	{
		// Off-map coordinates give an empty string instead of throwing.
		return !onMap(x, y) ? "" : DwellerUtils.capitalize(Localiser.get(GameDataConstants.CELL_DESCRIPTION[cellType[x][y]]));
	}

	/**
	 * Gets the tile for a cell.
	 *
	 * @param x X coordinate of cell.
	 * @param y Y coordinate of cell.
	 */
	public final short getTile(int x, int y)
	{
		short result;

		// -1 means nothing is drawn: off the map or never seen.
		if (!onMap(x, y) || isUnknown(x, y))
		{
			result = -1;
		}
		else
		{
			short tile = -1;

			if (isSeen(x, y))
			{
				if (isHidden(x, y))
				{
					tile = GameDataConstants.MAP_CELLS[cellType[x][y]][5];
				}
				else
				{
					tile = GameDataConstants.MAP_CELLS[cellType[x][y]][7];
				}
			}
			else if (isKnown(x, y))
			{
				if (isHidden(x, y))
				{
					tile = GameDataConstants.MAP_CELLS[cellType[x][y]][6];
				}
				else
				{
					tile = GameDataConstants.MAP_CELLS[cellType[x][y]][7];
				}
			}

			// Return default floor/wall if index for current tile is -1 or -2
			result = (tile == -1) ? GameDataConstants.MAP_CELLS[defaultFloorTile][7] : ((tile == -2) ? GameDataConstants.MAP_CELLS[defaultWallTile][7] : tile);
		}

		return result;
	}

	public final short getSeenTileIndex(int x, int y)
	{
		return GameDataConstants.MAP_CELLS[cellType[x][y]][5];
	}

	public final short getKnownTileIndex(int x, int y)
	{
		return GameDataConstants.MAP_CELLS[cellType[x][y]][6];
	}

	public final short getFoundTileIndex(int x, int y)
	{
		return GameDataConstants.MAP_CELLS[cellType[x][y]][7];
	}

	public final short getAnimationTileIndex(int x, int y)
	{
		return GameDataConstants.MAP_CELLS[cellType[x][y]][8];
	}

	public final short getDefaultFloorTileIndex()
	{
		return GameDataConstants.MAP_CELLS[defaultFloorTile][7];
	}

	public final short getDefaultWallTileIndex()
	{
	return GameDataConstants.MAP_CELLS[defaultWallTile][7];
	}

	/**
	 * Returns the position on the map of the stairs up
	 */
	public final Position getStairsUp()
	{
		for (int x = 0; x < WIDTH; x++)
		{
			for (int y = 0; y < HEIGHT; y++)
			{
				// Returns the first match, scanning column by column, or null if the level has
				// none.
				if (cellType[x][y] == 6)
				{
					return new Position(x,y);
				}
			}
		}

		return null;
	}

	/**
	 * Returns the position on the map of the stairs down
	 */
	public final Position getStairsDown()
	{
		for (int x = 0; x < WIDTH; x++)
		{
			for (int y = 0; y < HEIGHT; y++)
			{
				// Returns the first match, scanning column by column, or null if the level has
				// none.
				if (cellType[x][y] == 5)
				{
					return new Position(x,y);
				}
			}
		}

		return null;
	}

	/**
	 * Moves an item to the new location if it possible.
	 *
	 * @param item Item to move.
	 * @param newX New x coordinate.
	 * @param newY New y coordinates.
	 */
	public final boolean move(Item item, int newX, int newY)
	{
		final boolean result;

		if (!isPassable(newX, newY))
		{
			result = false;
		}
		else
		{
			// Remove from current location
			cellItemId[item.getX()][item.getY()] = NO_ITEM;

			// Add to new location
			item.setPosition((byte)newX, (byte)newY);
			cellItemId[item.getX()][item.getY()] = item.getId();

			result = true;
		}

		return result;
	}

	/**
	 * Swaps two creatures on the map.
	 *
	 * @param c1 The first creature to swap.
	 * @param c2 The second creature to swap.
	 */
	public final void swap(Creature c1, Creature c2)
	{
		// No cell is cleared: each cell is simply overwritten with the other creature's id.
		byte x1 = c1.getX();
		byte y1 = c1.getY();

		c1.setPosition(c2.getX(), c2.getY());
		c2.setPosition(x1, y1);

		cellCreatureId[c1.getX()][c1.getY()] = c1.getId();
		cellCreatureId[c2.getX()][c2.getY()] = c2.getId();
	}

	/**
	 * Moves a creature to the new location if it is possible.
	 *
	 * @param creature Creature to move.
	 * @param x New x coordinate.
	 * @param y New y coordinates.
	 */
	public final boolean move(Creature creature, int x, int y)
	{
		final boolean result;

		// Check if location is ok
		if (!isPassable(x, y))
		{
			Logger.debug("Map.move() not passable");
			result = false;
		}
		else
		{
			// Remove from current location
			cellCreatureId[creature.getX()][creature.getY()] = NO_CREATURE;

			// Add to new location
			creature.setPosition((byte)x, (byte)y);
			cellCreatureId[creature.getX()][creature.getY()] = creature.getId();

			// Trigger any trap on the new cell.
			int cell = getCell(x, y);
			if ((cell == 8) && (creature.isFlying() == false))
			{
				creature.addMessage(Localiser.get("ACTION_MOVE_SPIKETRAP"));
				Effect.DAMAGE.activate(this, null, creature, null, 2, true);
				setFound(x, y);
			}
			else if ((cell == 12) && (creature.isFlying() == false))
			{
				// Teleports through a recursive move(), which can fire a trap at the landing cell.
				// The trap cell then becomes default floor, so it fires once.
				Position newPos = randomFreePosition();
				creature.addMessage(Localiser.get("ACTION_MOVE_TELETRAP"));
				move(creature, newPos.x, newPos.y);
				setCellAsDefaultFloor(x, y);
			}
			else if ((cell == 13) && (creature.isFlying() == false))
			{
				// Summons 1 to 3 monsters in a box of up to 7x7 around the trap, clamped to the
				// map edges. From (1,1) the box is (0,0) to (4,4).
				WorldFactory.createMonsters(Rng.nextInt(1,3), this, Math.max(0, x-3), Math.max(0, y-3), Math.min(Map.WIDTH-1, x+3), Math.min(Map.HEIGHT-1, y+3));
				setCellAsDefaultFloor(x, y);
				creature.addMessage(Localiser.get("ACTION_MOVE_SUMMONTRAP"));
			}
			else if (((cell == 29) || (cell == 30)) && (creature.isFlying() == false) && (depth != MAXDEPTH))
			{
				setCell(x, y, (byte)30);
				creature.addMessage(Localiser.get("ACTION_MOVE_TRAPDOOR"));

				if (creature.isPlayer())
				{
					Effect.DAMAGE.activate(this, null, creature, null, 2, true);
					if (!creature.isDead())
					{
						GameHandler.getInstance().moveDown(true);
					}
				}
				else
				{
					Logger.debug("Map.move() " + creature.getName() + " fell through trapdoor");
					creature.kill();
				}
			}

			// Check if we need to trigger an effect.
			Effect effect = getEffect(x, y);
			if (effect != Effect.NONE && (creature.isFlying() == false))
			{
				effect.activate(this, null, creature, null, 1, false);
			}

			result = true;
		}

		return result;
	}

	/**
	 * Checks to see if an area has free space somewhere.
	 */
	public final boolean hasFreePosition(int x1, int y1, int x2, int y2)
	{
		int xStart = Math.min(x1, x2);
		int xEnd = Math.max(x1, x2);
		int yStart = Math.min(y1, y2);
		int yEnd = Math.max(y1, y2);

		for (int x = xStart; x <= xEnd; x++)
		{
			for (int y = yStart; y <= yEnd; y++)
			{
				if (isPassable(x, y) && isEmpty(x,y) && (isSpecial(x,y) == false))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns a random position on the map that is passable, empty and not special.
	 */
	public final Position randomFreePosition()
	{
		byte x;
		byte y;

		// Find a location the creature can be on (can't be a wall or a creature).
		do
		{
			x = (byte)Rng.nextInt(WIDTH-1);
			y = (byte)Rng.nextInt(HEIGHT-1);
		}
		while (!isPassable(x, y) || !isEmpty(x, y) || isSpecial(x,y));

		return new Position(x, y);
	}

	public final boolean isFree(int x, int y, boolean freeForItem, boolean freeForCreature)
	{
		boolean nolos = isBlockingLOS(x,y);
		boolean passable = isPassable(x,y);
		boolean hasitem = hasItem(x,y);
		boolean hascreature = hasCreature(x,y);
		boolean special = isSpecial(x,y);

		// A cell must not block sight and must not be special. It must be passable, or be
		// impassable only because a creature stands on it while just item space is wanted. The
		// item and creature tests apply only when their flag is set.
		return (nolos == false) && (((passable == true) || ((hascreature == true) && (freeForCreature == false))) && (!freeForItem || (freeForItem && (hasitem == false))) && (!freeForCreature || (freeForCreature && (hascreature == false))) && (special == false));
	}

	/**
	 * Returns a random free position in the supplied area.
	 */
	public final Position randomFreeForItem(int x1, int y1, int x2, int y2)
	{
		return randomFreePosition(x1, y1, x2, y2, true, false);
	}

	public final Position randomFreeForCreature(int x1, int y1, int x2, int y2)
	{
		return randomFreePosition(x1, y1, x2, y2, false, true);
	}

	public final Position randomFreeForCreature()
	{
		return randomFreePosition(0, 0, Map.WIDTH-1, Map.HEIGHT-1, false, true);
	}

	private final Position randomFreePosition(int x1, int y1, int x2, int y2, boolean freeForItem, boolean freeForCreature)
	{
		byte x;
		byte y;

		int xStart = Math.min(x1, x2);
		int xEnd = Math.max(x1, x2);
		int yStart = Math.min(y1, y2);
		int yEnd = Math.max(y1, y2);

		// Bounds are clamped to the map here, so callers may pass areas that reach past the edges.
		xStart = Math.max(xStart, 0);
		yStart = Math.max(yStart, 0);
		xEnd = Math.min(xEnd,(WIDTH-1));
		yEnd = Math.min(yEnd,(HEIGHT-1));

		// Scans first so that an area with no free cell returns null instead of sampling forever.
		boolean hasFree = false;
		for (int ix = xStart; ix <= xEnd; ix++)
		{
			for (int iy = yStart; iy <= yEnd; iy++)
			{
				if (isFree(ix, iy, freeForItem, freeForCreature))
				{
					hasFree = true;
					break;
				}
			}
		}

		if (!hasFree)
		{
			return null;
		}
		else
		{
			do
			{
				x = Rng.nextByte(xStart, xEnd);
				y = Rng.nextByte(yStart, yEnd);
			}
			while (isFree(x, y, freeForItem, freeForCreature) == false);
		}

		return new Position(x, y);
	}

	/**
	 * Fills in an area with a particular tile.
	 */
	public final void fill(int x1, int y1, int x2, int y2, byte tiletype)
	{
		// Corners may come in any order and are clamped to the map, so a partly off-map area fills
		// only its on-map part.
		int xStart = Math.max(0, Math.min(x1, x2));
		int xEnd = Math.min((WIDTH-1) , Math.max(x1, x2));
		int yStart = Math.max(0, Math.min(y1, y2));
		int yEnd = Math.min((HEIGHT-1) , Math.max(y1, y2));

		for (int x = xStart; x <= xEnd; x++)
		{
			for (int y = yStart; y <= yEnd; y++)
			{
				setCell(x, y, tiletype);
			}
		}
	}

	/**
	 * Check to see if all cells in the area are the same tile type.
	 */
	public final boolean identicalCells(int x1, int y1, int x2, int y2, byte tiletype)
	{
		// Unlike fill(), any off-map corner makes the whole test false instead of being clamped.
		if (!onMap(x1, y1) || !onMap(x2, y2))
		{
			return false;
		}

		int xStart = Math.min(x1, x2);
		int xEnd = Math.max(x1, x2);
		int yStart = Math.min(y1, y2);
		int yEnd = Math.max(y1, y2);

		for (int x = xStart; x <= xEnd; x++)
		{
			for (int y = yStart; y <= yEnd; y++)
			{
				if (getCell(x, y) != tiletype)
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Checks the supplied coordinates to see if they are within the bounds of the map.
	 *
	 * @param x The x coordinate to check.
	 * @param y The y coordinate to check.
	 * @return <code>true</code> if the coordinates are within the bounds of the map, <code>false</code> otherwise.
	 */
	public final boolean onMap(int x, int y)
	{
		return x >= 0 && x < WIDTH && y >= 0 && y < HEIGHT;
	}

	/**
	 * Checks to see if the specified cell can be seen.
	 *
	 * A cell is considered seen if it is currently in line of sight.
	 */
	public final boolean isSeen(int x, int y)
	{
		return (cellFlags[x][y] & 1) != 0;
	}

	/**
	 * Checks to see if the specified cell is hidden.
	 *
	 * A cell is considered hidden until it has been found.
	 */
	public final boolean isHidden(int x, int y)
	{
		return (cellFlags[x][y] & 0x10) != 0;
	}

	/**
	 * Checks to see if the specified cell is known.
	 *
	 * A cell is consideed known if it has been seen in the past.
	 */
	public final boolean isKnown(int x, int y)
	{
		return (cellFlags[x][y] & 2) != 0;
	}

	/**
	 * Checks to see if the specified cell is unknown. A cell is considered known if it has been seen in the past.
	 */
	public final boolean isUnknown(int x, int y)
	{
		return (!isSeen(x,y)) && (!isKnown(x,y));
	}

	/**
	 * Checks to see if the specified cell is passable.
	 *
	 * A cell is considered passable if it doesn't block movement.
	 */
	public final boolean isPassable(int x, int y)
	{
		// A cell holding a creature is never passable, whatever its flags say, so moves onto an
		// occupied cell fail here.
		return (cellCreatureId[x][y] == NO_CREATURE) && ((cellFlags[x][y] & 4) != 0);
	}

	public final boolean isBlockingLOS(int x, int y)
	{
		return (cellFlags[x][y] & 8) != 0;
	}

	public final boolean isSpecial(int x, int y)
	{
		return (cellFlags[x][y] & 0x20) != 0;
	}

	public final boolean isLit(int x, int y)
	{
		return (cellFlags[x][y] & 0x40) != 0;
	}

	public final boolean isTransparent(int x, int y)
	{
		return (cellFlags[x][y] & 0x400) != 0;
	}

	public final boolean isEmpty(int x, int y)
	{
		return (!hasCreature(x, y) && !hasItem(x, y));
	}

	/**
	 * Checks to see if the specified cell is a trap.
	 */
	public final boolean isTrap(int x, int y)
	{
		return (cellFlags[x][y] & 0x80) != 0;
	}

	public final boolean hasItem(int x, int y)
	{
		return (cellItemId[x][y] != NO_ITEM);
	}

	public final boolean hasCreature(int x, int y)
	{
		return (cellCreatureId[x][y] != NO_CREATURE);
	}

	public final boolean containsEntity(Entity e)
	{
		return (entities.contains(e));
	}

	/**
	 * Checks to see if the supplied entity has line of sight to another entity.
	 */
	public final boolean hasLOS(Entity e1, Entity e2)
	{
		return hasLOS(e1.getX(), e1.getY(), e2.getX(), e2.getY());
	}

	/**
	 * Checks to see if the supplied coords has a line of sight to another
	 * pont.
	 */
	public final boolean hasLOS(int xStart, int yStart, int xEnd, int yEnd)
	{
		final boolean result;

		if (!onMap(xStart, yStart) || !onMap(xEnd, yEnd))
		{
			result = false;
		}
		else if ((Math.abs(xEnd-xStart) < 2) && (Math.abs(yEnd-yStart) < 2))
		{
			result = true;
		}
		else
		{
		    int deltax, deltay, numpixels;
		    int x, xinc1, xinc2;
		    int y, yinc1, yinc2;

		    int num, numadd, den;

		    // Calculate difference
		    deltax = Math.abs(xEnd - xStart);
		    deltay = Math.abs(yEnd - yStart);

		    // Initialize start of line
		    x = xStart;
		    y = yStart;

		    // Determine line increment
		    xinc1 = (xEnd >= xStart) ? 1 : -1;
		    xinc2 = (xEnd >= xStart) ? 1 : -1;
		    yinc1 = (yEnd >= yStart) ? 1 : -1;
		    yinc2 = (yEnd >= yStart) ? 1 : -1;

		    // Steps along the longer axis, one cell per step, and moves on the shorter axis when
		    // the error term passes den. From (0,0) to (4,2): den=4, num starts at 2 and grows by
		    // 2, so the cells visited are (0,0),(1,1),(2,1),(3,2),(4,2).
		    if (deltax >= deltay)
		    {
				xinc1 = 0;
				yinc2 = 0;
				den = deltax;
				num = deltax/2;
				numadd = deltay;
				numpixels = deltax;
		    }
		    else
		    {
				xinc2 = 0;
				yinc1 = 0;
				den = deltay;
				num = deltay/2;
				numadd = deltax;
				numpixels = deltay;
			}

	    	for (int curpixel = 0; curpixel <= numpixels; curpixel++)
	    	{
				// Cells between the end points must not block sight or hold a creature
				if (((cellFlags[x][y] & 8) != 0) || (cellCreatureId[x][y] != Map.NO_CREATURE))
				{
					if (curpixel != numpixels)
					{
						if (curpixel != 0)
						{
							return false;
						}
					}
	    		}

		    	num += numadd;
		    	if (num >= den)
		    	{
					num -= den;
					x += xinc1;
					y += yinc1;
		    	}

		    	x += xinc2;
		    	y += yinc2;
			}

			result = true;
		}

		return result;
	}

	// Actor queue handling
	public final void scheduleActor(Actor actor, long actTime)
	{
		actors.add(actor, actTime);
	}

	/**
	 * Runs every actor due strictly before stopTime, in priority order. Each actor is rescheduled
	 * at its start time plus the duration act() returns. For example, due at 100 and returning 30
	 * puts it back at 130, which runs in the same call if stopTime is over 130.
	 */
	public final void activateActors(Player player, long stopTime)
	{
		long time;

		// If there are no actors in the queue then there is nothing to do.
		if (!actors.isEmpty())
		{
			// Active actors until we reach stopTime.
			do
			{
				time = actors.peekFirstPriority();

				if (time < stopTime)
				{
					Actor actor = (Actor)actors.popFirst();
					int actorTime = actor.act(this, player);

					if (actor.shouldScheduleAgain())
					{
						scheduleActor(actor, actorTime + time);
					}
				}
			}
			while (time < stopTime);
		}
	}

	/**
	 * Delays an actor by adding a delay in game time to the existing scheduled time.
	 */
	public final void delayActor(Actor actor, int delay)
	{
		// Check if actor is in the queue
		if (actors.contains(actor))
		{
			long priority = actors.getPriority(actor);
			actors.remove(actor);
			actors.add(actor, delay + priority);
		}
	}

	public final Enumeration getActors()
	{
		return actors.elements();
	}

	/**
	 * Checks to see if the current internal state of the map is valid.
	 */
	public final boolean isValid()
	{
		boolean valid = true;

		// Verify all creatures and items on the map have entries in the
		// entities map and that creatures are in the actor queue
		for (int x = 0; x < WIDTH; x++)
		{
			for (int y = 0; y < HEIGHT; y++)
			{
				// Check creature
				int creatureId = cellCreatureId[x][y];

				if ((creatureId != NO_CREATURE))
				{
					if (findDuplicateCreature(creatureId, x, y))
					{
						valid = false;
					}
				}

				int itemId = cellItemId[x][y];

				if (creatureId != NO_CREATURE)
				{
					Creature c = (Creature)entities.get(new Integer(creatureId));

					if (c == null)
					{
						Logger.error("Map.isValid() Unable to find creature " + creatureId + " located at " + x + ":" + y);
						valid = false;
					}
					else if ((c instanceof Player) == false)
					{
						// Make sure that we can find this actor in the actor queue.
						if (actors.contains(c) == false)
						{
							Logger.error("Map.isValid() Actor queue doesn't contain " + c.getName() + " " + c.getId() + " dead = " + c.isDead());
							valid = false;
						}
					}
				}

				if (itemId != NO_ITEM)
				{
					Item i = (Item)entities.get(new Integer(itemId));

					if (i == null)
					{
						Logger.error("Map.isValid() Unable to find item " + itemId + " located at " + x + "," + y);
						valid = false;
					}
				}
			}
		}

		return valid;
	}

	/**
	 * Scans all 903 cells for each occupied cell, so a full check is quadratic in map size.
	 */
	private final boolean findDuplicateCreature(int id, int x, int y)
	{
		for (int cx = 0; cx < WIDTH; cx++)
		{
			for (int cy = 0; cy < HEIGHT; cy++)
			{
				if ((cx != x) || (cy != y))
				{
					if (cellCreatureId[cx][cy] == id)
					{
						Logger.error("Map.findDuplicateCreature() found duplicate id at " + cx + ":" + cy);
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Creates a string graphical representation of the cell type for this map.
	 */
	public String toString()
	{
		String s = "";
		// Builds one text line per row (y outer), one glyph per column.
		for (int y = 0; y < cellType[0].length; y++)
		{
			for (int x = 0; x < cellType.length; x++)
			{
				byte cell = cellType[x][y];
				char glyph = (char)GameDataConstants.MAP_CELLS[cell][0];
				s = s + glyph;
			}

			s = s + "\n";
		}

		return s;
	}
}
