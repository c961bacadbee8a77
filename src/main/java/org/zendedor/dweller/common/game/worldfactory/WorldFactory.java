package org.zendedor.dweller.common.game.worldfactory;

import java.util.Enumeration;

import org.zendedor.dweller.common.application.DwellerApplication;
import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.Effect;
import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.Equipment;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Inventory;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.game.Monster;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.DwellerRandom;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.Rng;
import org.zendedor.dweller.common.util.logger.Logger;

public abstract class WorldFactory {
	
	/** Fractional value 0.001 in 16.16 fixed point notation */
	private static final int FRAC16_001 = 65;

	/** Control variables, features per hundred cells in 16.16 fixed point */ 
	private static final int MONSTERS_DUNGEON		= 130000;
	private static final int MONSTERS_SEWER			= 130000;
	private static final int MONSTERS_CAVE			= 130000;
	private static final int MONSTERS_FOREST		= 97500;
	private static final int ITEMS_DUNGEON			= 32500;
	private static final int ITEMS_SEWER			= 24375;
	private static final int ITEMS_CAVE				= 16250;
	private static final int ITEMS_FOREST			= 16250;
	private static final int TRAPS_DUNGEON			= 32500;
	private static final int TRAPS_SEWER			= 16250;
	private static final int TRAPS_CAVE				= 32500;
	private static final int TRAPS_FOREST			= 0;
	private static final int CHESTS_DUNGEON			= 32500;
	private static final int CHESTS_SEWER			= 32500;
	private static final int CHESTS_CAVE			= 24375;
	private static final int CHESTS_FOREST			= 0;

	/**
	 * Caps items added per trader restock, and also serves as the item depth and the power
	 * headroom above player level.
	 */
	private static final int TRADER_ITEMS			= 10;

	/** Factories for generating maps in different themes. */
	private static TiledMapFactory dungeonFactory;
	private static TiledMapFactory sewerFactory;
	private static TiledMapFactory caveFactory;

	private static DwellerRandom rng;
	
	public static final void initialize(DwellerApplication app) throws Exception
	{
		// All three tiled factories share this one rng, so seeding it in createMap also fixes what
		// generate produces.
		rng = new DwellerRandom();
		dungeonFactory = new TiledMapFactory(rng);
		sewerFactory = new TiledMapFactory(rng);
		caveFactory = new TiledMapFactory(rng);
		dungeonFactory.initialize(app.getFile("dungeon.bin"));
		sewerFactory.initialize(app.getFile("sewer.bin"));
		caveFactory.initialize(app.getFile("cave.bin"));
	}
	
	/**
	 * Ages a map by time units: moves creatures, restocks traders and refills monsters and items.
	 * Does nothing when time <= 0.
	 */
	public static final void evolve(Map map, long time)
	{
		Logger.debug("WorldFactory.evolve() time = " + time);
		int x, y;
		Entity e;
		int creatureCount = 0;
		int itemCount = 0;

		Enumeration entities = map.getEntities();
		if (time > 0)
		{
			/* Cycle the entities, only few action required */
			while (entities.hasMoreElements()) {
				/* Get the entities position, moving entities will require additional work */
				e = (Entity)entities.nextElement();
				// Moves are bounded by time/100 cells, capped at 43; time 2500 allows 25.
				x = e.getX();
				y = e.getY();
		
				/* Calculate the maximum movement range of the creature */
				int dist = (int)Math.min(time/100, 43);
				
				// Anything that is not a creature counts as an item for the refill below.
				if (e.isCreature())
				{
					Creature c = (Creature)e;
					
					// Traders are restocked in place instead of moved, and they still count toward
					// creatureCount.
					if(c.isTrader())
					{
						evolveTrader(c, time);
					}
					else
					{
						/* Move the creature, find a random position nearby */
						int minX = x-dist;
						int minY = y-dist;
						int maxX = x+dist;
						int maxY = y+dist;
					
						// The box may reach past the map edges. A null result leaves the creature
						// where it was.
						Position p = map.randomFreeForCreature(minX, minY, maxX, maxY);
						
						if (p != null)
							map.move(c, p.x, p.y);
					}
					
					creatureCount ++;
				}
				else
					itemCount ++;
			}
	
			/* Create new creatures if required */
			int creaturesNeeded = getExpectedMonsterCount(map) - creatureCount;
			if (creaturesNeeded > 0)
			{
				// Refills are throttled to time/1000, so under 1000 time units nothing new spawns.
				int amount = (int)Math.min(time/1000, creaturesNeeded);
				int minX = 0;
				int minY = 0;
				int maxX = Map.WIDTH;
				int maxY = Map.HEIGHT;
				
				createMonsters(amount, map, minX, minY, maxX, maxY);
			}			
			
			/* Create new items if required */
			int itemsNeeded = getExpectedItemCount(map) - itemCount;
			if (itemsNeeded > 0)
			{
				int amount = (int)Math.min(time/1000, itemsNeeded);
				int rarityModifier = 0;
				int minX = 0;
				int minY = 0;
				int maxX = Map.WIDTH;
				int maxY = Map.HEIGHT;

				createItems(amount, rarityModifier, map, minX, minY, maxX, maxY);
			}
		}
	}
	
	/**
	 * Trims the inventory to 6 random items, re-adds every template inventory entry on each call,
	 * then adds min(time/5000, 10) random items.
	 */
	private static void evolveTrader(Creature trader, long time)
	{
		/* Used to generate weapons slightly higher in power than the player */
		Player p = GameHandler.getInstance().getPlayer();
		int playerLevel = p.getLevel();
		
		/* Remove items */
		Inventory inv = trader.getInventory();
		while(inv.size() > 6)
		{
			Item item = inv.getItemAt(DwellerRandom.instance.nextInt(0, inv.size()-1));
			inv.remove(item);
		}

		/* Add special items */
		EntityTemplate t = trader.getTemplate();
		for(int i=0; i<t.inventory.length; i++)
		{
			for(int j=0; j<t.inventoryAmounts[i]; j++)
			{
				inv.add(new Item(t.inventory[i], true));
			}			
		}

		/* Add items */
		long count = Math.min(time / 5000, TRADER_ITEMS);
		
		while(count-- > 0)
		{
			// randomItem gets depth 10, theme mask 127 and power as rarity modifier. A level 5
			// player draws power 0..15, and higher power gives rarer, more often enchanted items.
			int power = rng.nextInt(0, playerLevel+TRADER_ITEMS);
			trader.addToInventory(randomItem(TRADER_ITEMS, 127, power));
		}
	}
	
	/**
	 * Creates a new map according to parameters
	 * @param map the target map
	 * @param seed the seed
	 * @param direction the depth change that led to this map
	 * @return the entrance position
	 */
	public static final Position createMap(Map map, long seed, int direction)
	{
		/* Initialize the rng from system clock */
		Logger.debug("Factory.createMap()");
		rng.setSeed(System.currentTimeMillis());

		/* Set the seed */
		long finalSeed = seed + map.getDepth();
		// Seed plus depth gives each depth its own reproducible layout for the same seed. The map
		// keeps it for item placement.
		rng.setSeed(finalSeed);
		map.setSeed(finalSeed);
		
		/* Clear map contents */
		map.clear();
		
		/* Set border */
		makeBorder(map, (byte)1);

		/* Create the map according to depth and theme */
		if (map.getDepth() == 1)
		{
			/* Forest theme */
			map.setTheme(8);
			map.fill(1, 1, 41, 19, (byte)15);
			
			/* CA Life properties */
			int[][] forestsetup = {{4,5,2},{3,5,-1}};
			// Rows are {iterations, r1_cutoff, r2_cutoff}; -1 makes the outer-ring test always
			// pass. Stone (2) grows first, then forest (16) from the remaining floor. createCave
			// overwrites the border with its wall type, which is why makeBorder runs again.
			int[][] stonesetup = {{4,5,2},{3,7,-1}};
			
			/* Grow stone areas */
			createCave(map, 45, stonesetup, (byte)15, (byte)2);
			/* Grow forest areas */
			createCave(map, 45, forestsetup, (byte)15, (byte)16);			
			/* Recreate outer walls to the correct theme */
			makeBorder(map, (byte)1);
			/* Grow trees over the grass that cannot be reached */
			TiledMapFactory.fillPockets(map, (byte)16);
			/* Set default theme biome */
			map.setDefaultTiles((short)15, (short)2);
		}
		else if (rng.oneIn(4))
		{
			/* Cave theme */
			map.setTheme(4);
			// Below depth 1, cave is chosen 1 in 4, sewer 3 in 16 and dungeon 9 in 16.
			map.fill(1, 1, 41, 19, (byte)23);
			caveFactory.generate(map);
			makeBorder(map, (byte)23);
		}
		else if (rng.oneIn(4))
		{
			/* Sewer theme */
			map.setTheme(2);
			map.fill(1, 1, 41, 19, (byte)2);
			sewerFactory.generate(map);
			makeBorder(map, (byte)2);
		}
		else
		{
			/* Dungeon theme */
			map.setTheme(1);
			map.fill(1, 1, 41, 19, (byte)2);
			dungeonFactory.generate(map);
			makeBorder(map, (byte)2);
		}
		
		/* Create ladders down, capped at depth 10 */
		Position stairsDown = map.randomFreePosition();
		// Both positions are drawn even when no ladder is placed, so the returned entrance exists
		// at every depth.
		if (map.getDepth() < Map.MAXDEPTH)
			map.fill(stairsDown.x, stairsDown.y, stairsDown.x, stairsDown.y, (byte)5);
	
		/* Create ladders up, starting at depth 2 */
		Position stairsUp = map.randomFreePosition();
		if (map.getDepth() > 1)
			map.fill(stairsUp.x, stairsUp.y, stairsUp.x, stairsUp.y, (byte)6);
		
		if(map.getDepth() == 1)
		{
			// The trader goes in the row just below the ladder down, x-1..x+1, falling back to any
			// free position.
			Position p = map.randomFreeForCreature(stairsDown.x-1, stairsDown.y+1, stairsDown.x+1, stairsDown.y+1);
			if(p == null)
				p = map.randomFreePosition();
			
			if(p != null)
				createTrader(map, p);
		}
		
		/* Create monsters */
		int monsterCount = getExpectedMonsterCount(map);
		/* Create items */
		int itemCount = getExpectedItemCount(map);
		/* Create traps */
		int trapCount = getExpectedTrapCount(map);
		/* Create chests */
		int chestCount = getExpectedChestCount(map);
		
		// The counts depend on the theme, so they are computed only after setTheme above.
		createMonsters(monsterCount, map, 0, 0, 42, 20);
		createItems(itemCount, 0, map, 0, 0, 42, 20);

		/* Create traps */
		for (int i=0; i<trapCount; i++)
		{
			Position trapPosition = map.randomFreePosition();
			createTrap(map, trapPosition.x, trapPosition.y);
		}

		/* Create chests */
		for (int i=0; i<chestCount; i++)
		{
			Position chestPosition = map.randomFreePosition();
			createChest(map, chestPosition.x, chestPosition.y);
		}

		/* Light the whole map on the first level */
		if (map.getDepth() == 1)
			lightMap(map);

		/* Print map for debugging purpuses */
		Logger.debug(map.toString());

		/* Return the position to either ladder_up or ladder_down, depending on direction */
		if (direction == 0)
			return stairsDown;
		else if (direction > 0)
			return stairsUp;
		else
			return stairsDown;
	}

	/**
	 * Stocked as if 50000 time units passed, which gives the full 10 random items.
	 */
	private static void createTrader(Map map, Position p)
	{
		Monster trader = new Monster(EntityDataHandler.getMonsterTemplate(0, 0));
		evolveTrader(trader, 50000L);
		map.add(trader, p);		
	}
	
	/**
	 * The border is the outer ring x 0 and 42, y 0 and 20 of the 43 x 21 map.
	 */
	public static void makeBorder(Map map, byte cellType)
	{
		map.fill(0, 0, 42, 0, cellType);
		map.fill(0, 20, 42, 20, cellType);
		map.fill(0, 0, 0, 20, cellType);
		map.fill(42, 0, 42, 20, cellType);
	}
	
	private static void lightMap(Map map)
	{
		for (int x=0; x<Map.WIDTH; x++)
			for (int y=0; y<Map.HEIGHT; y++)
				map.setLit(x, y);
	}
	
	/**
	 * An unknown theme gives 0. Themes are single bits 1, 2, 4 and 8, tested against template
	 * masks.
	 */
	private static final int getExpectedMonsterCount(Map map)
	{
		int count = 0;
		
		switch(map.getTheme())
		{
		case 1:
			count = getFeatureCount(MONSTERS_DUNGEON);
			break;
		
		case 2:
			count = getFeatureCount(MONSTERS_SEWER);
			break;
		
		case 4:
			count = getFeatureCount(MONSTERS_CAVE);
			break;
		
		case 8:
			count = getFeatureCount(MONSTERS_FOREST);
			break;			
		}

		return count;
	}
	
	private static final int getExpectedItemCount(Map map)
	{
		int count = 0;
		
		switch(map.getTheme())
		{
		case 1:
			count = getFeatureCount(ITEMS_DUNGEON);
			break;
		
		case 2:
			count = getFeatureCount(ITEMS_SEWER);
			break;
		
		case 4:
			count = getFeatureCount(ITEMS_CAVE);
			break;
		
		case 8:
			count = getFeatureCount(ITEMS_FOREST);
			break;			
		}

		return count;
	}

	private static final int getExpectedTrapCount(Map map)
	{
		int count = 0;
		
		switch(map.getTheme())
		{
		case 1:
			count = getFeatureCount(TRAPS_DUNGEON);
			break;
		
		case 2:
			count = getFeatureCount(TRAPS_SEWER);
			break;
		
		case 4:
			count = getFeatureCount(TRAPS_CAVE);
			break;
		
		case 8:
			count = getFeatureCount(TRAPS_FOREST);
			break;			
		}

		return count;
	}
	
	private static final int getExpectedChestCount(Map map)
	{
		int count = 0;
		
		switch(map.getTheme())
		{
		case 1:
			count = getFeatureCount(CHESTS_DUNGEON);
			break;
		
		case 2:
			count = getFeatureCount(CHESTS_SEWER);
			break;
		
		case 4:
			count = getFeatureCount(CHESTS_CAVE);
			break;
		
		case 8:
			count = getFeatureCount(CHESTS_FOREST);
			break;			
		}

		return count;
	}
	
	/**
	 * Return the amount of features to create
	 * @param featuresPerHundredCells_16 the feature count * 65536
	 * @return the amount of features for the map
	 */
	private static final int getFeatureCount(int featuresPerHundredCells_16)
	{
		// 903 is the 43 x 21 cell count of a map. The product is shifted out of 16.16 and divided
		// by 100: 130000 gives 903*130000 >> 16 = 1791, then 17 features, and 32500 gives 4.
		// Inputs above about 2378000 overflow the int product.
		return ((903 * featuresPerHundredCells_16) >> 16) / 100;
	}
	
	public static final byte randomDoor()
	{
		// Weighted by repetition: 3 is picked 6 of 14 times, 4 is picked 3 of 14, and the others 1
		// of 14 each.
		final byte doors[] = {3, 3, 3, 
						3, 3, 3,
						4, 4, 4,
						21, 10,
						11, 9,
						7};
	
		return doors[rng.nextInt(0, doors.length-1)];	
	}

	public static final byte randomTrap()
	{
		// 8 is picked 4 of 9 times, 12 and 13 2 of 9 each, and 29 1 of 9.
		final byte traps[] = {29, 8, 8, 
				8, 8, 12,
				12, 13, 13};
		
		return traps[rng.nextInt(0, traps.length-1)];
	}
	
	private static final void createDoor(Map map, int x, int y)
	{
		map.fill(x, y, x, y, randomDoor());
	}

	private static final void createTrap(Map map, int x, int y)
	{
		map.fill(x, y, x, y, randomTrap());
	}

	private static final void createChest(Map map, int x, int y)
	{
		// 1 in 8 chests get cell 17, the rest 18.
		if (rng.oneIn(8))
			map.fill(x, y, x, y, (byte)17);
		else
			map.fill(x, y, x, y, (byte)18);		
	}
	
	/**
	 * Enchants an item with random stat modifiers and possibly extra effects
	 * @param item the item to enchant
	 * @param min the lower bound of the stat modifiers
	 * @param max the upper bound of the stat modifiers
	 * @param extraEffect whether to add enchantable effects
	 */
	public static final void enchantItem(Item item, int min, int max, boolean extraEffect)
	{
		if (item.isEnchantable())
		{
			// The seed comes from the item's identity, power and timestamp, so the same item
			// always gets the same enchantment. This also reseeds the shared rng for every later
			// draw.
			long rng_seed = (((item.getEntityIndex() + item.getId()) << (item.getPower() + 8)) << 16) + item.getTimestamp();
			rng.setSeed(rng_seed);
	
			int enchantbonus = 0;
			int entityindex = item.getEntityIndex();
			int effectscount = EntityDataHandler.getItemEnchantableEffectsCount(entityindex);
			
			while (extraEffect && effectscount > 0)
			{
				Effect effect = EntityDataHandler.getItemEnchantableEffect(entityindex, rng.nextInt(0, effectscount-1));
				item.addEffect(effect, item.getDefaultAction());
				enchantbonus = 1;
				// Each added effect gives a 1 in (5n+10) chance of another, where n is the effect
				// count on the default action. After one effect that is 1 in 15.
				extraEffect = rng.oneIn(5*item.getEffects(item.getDefaultAction()).length+10);
			}
			
			if (Equipment.isItemModifyingStats(item) && rng.oneIn(10))
				item.setMagicResistance(true);
			
			if (item.isAttackPrimary())
			{
				// The primary stat draws up to max*2. With randomItem's -1, 2 that is -1..4,
				// against -1..2 for the others, plus 1 if an effect was added.
				item.getAttack().modifyCurrent(rng.nextGaussian(min, max*2) + enchantbonus);
				item.getDefense().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getMagic().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getSpeed().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
			}
			else if (item.isDefencePrimary())
			{
				item.getDefense().modifyCurrent(rng.nextGaussian(min, max*2) + enchantbonus);
				item.getAttack().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getMagic().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getSpeed().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
			}
			else if (item.isMagicPrimary())
			{
				item.getMagic().modifyCurrent(rng.nextGaussian(min, max*2) + enchantbonus);
				item.getAttack().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getDefense().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getSpeed().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
			}
			else if (item.isSpeedPrimary())
			{
				item.getSpeed().modifyCurrent(rng.nextGaussian(min, max*2) + enchantbonus);
				item.getAttack().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getDefense().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getMagic().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
			}
			else
			{
				item.getSpeed().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getAttack().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getDefense().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
				item.getMagic().modifyCurrent(rng.nextGaussian(min, max) + enchantbonus);
			}
		}
	}
	
	public static final void createItems(int amount, int rarityModifier, Map map, int xStart, int yStart, int xEnd, int yEnd)
	{
		Logger.debug("WorldFactory.createItems() amount = " + amount);
		
		for (int i=0; i<amount; i++)
		{
			Position p = map.randomFreeForItem(xStart, yStart, xEnd, yEnd);
			
			if (p != null)
			{
				long rng_seed = map.getSeed() + ((map.getDepth() << 13) | (p.x << 7) | (p.y << 0));
				Logger.debug("WorldFactory.createItems() seed = " + rng_seed);
				rng.setSeed(rng_seed);
			
				Item item = randomItem(map.getDepth(), map.getTheme(), rarityModifier);
				
				if (item != null)
				{
					item.setPosition(p);
					map.add(item);
				}
			}
			else
				Logger.debug("NO POSITION");
		}
	}

	/**
	 * Weighted pick in one pass: each eligible template replaces the current choice with
	 * probability near freq over the running sum. The first eligible template is therefore always
	 * taken. Returns null when no template matches theme, depth and positive frequency. rarityMod
	 * is added to every frequency, so negative values drop rare templates.
	 */
	public static final EntityTemplate randomItemTemplate(int depth, int theme, int rarityMod)
	{
		EntityTemplate selected_template = null;
		int sum_of_frequency = 0;
		int freq, depth_min, depth_max;	
		
		/* Find a random item */
		int itemCount = EntityDataHandler.getItemCount();
		int i=0;
		
		while(i<itemCount)
		{
			EntityTemplate template = EntityDataHandler.getItem(i);
	
			if ((template.themes & theme) != 0)
			{
	
				freq = template.frequency;
				freq += rarityMod;
	
				depth_min = template.minDepth;
				depth_max = template.maxDepth;
				
				if (depth >= depth_min && depth <= depth_max && freq > 0)
				{
					sum_of_frequency += freq;
					if(rng.nextInt(0, sum_of_frequency) <= freq)
						selected_template = template;
				}			
				
			}
			
			i++;
		}
		
		return selected_template;
	}

	public static final EntityTemplate randomItemTemplate(Map map, int depthMod, int rarityMod)
	{
		return randomItemTemplate(map.getDepth()+depthMod, map.getTheme(), rarityMod);
	}
	
	public static final Item randomItem(int depth, int theme, int rarityModifier)
	{
		Item item;
		EntityTemplate selected_template = randomItemTemplate(depth, theme, rarityModifier);

		item = new Item(selected_template, false);

		// At depth 5 with modifier 0 the odds are 1 in 30 for an effect and 1 in 20 for plain
		// enchantment. Once depth plus modifier reaches 34, an effect is certain.
		boolean randomEffect = rng.oneIn(Math.max(1, 35-rarityModifier-depth));
		
		if (rng.oneIn(Math.max(1, 25-rarityModifier-depth)) || randomEffect)
			enchantItem(item, -1, 2, randomEffect);
		
		return item;
	}

	public static final EntityTemplate randomMonster(Map map, int depthMod)
	{
		int depth = map.getDepth() + depthMod;
		int theme = map.getTheme();

		int sum_of_frequency = 0;
		int freq, depth_min, depth_max;
		
		EntityTemplate selected_template = null;
		
		/* Find a random monster */
		int count =  EntityDataHandler.getMonsterCount();

		for (int i=0; i<count; i++)
		{
			EntityTemplate template = EntityDataHandler.getMonster(i);

			if ((template.themes & theme) != 0)
			{
				freq = template.frequency;
				depth_min = template.minDepth;
				depth_max = template.maxDepth;
				
				// One time in ten, a template with a depth range may appear above its minDepth,
				// lowered by a gaussian draw but never below 2 (and never raised).
				if (depth_min != depth_max)
					if (rng.oneIn(10))
						depth_min = Math.min(depth_min, Math.max(2, depth_min - rng.nextGaussian(1, 2)));
				
				if (depth >= depth_min && depth <= depth_max && freq > 0)
				{
					sum_of_frequency += freq;
					if (rng.nextInt(0, sum_of_frequency) <= freq)
						selected_template = template;
				}
			}
		}

		return selected_template;		
	}
	
	/**
	 * Bounds are clamped to 0..42 and 0..20. amount is checked only between groups, so a group of
	 * template.amount is finished even past the requested total.
	 */
	public static final void createMonsters(int amount, Map map, int xStart, int yStart, int xEnd, int yEnd)
	{
		int minX = Math.max(xStart, 0);
		int minY = Math.max(yStart, 0);
		int maxX = Math.min(xEnd, 42);
		int maxY = Math.min(yEnd, 20);
		
		Logger.debug("WorldFactory.createMonsters() amount = " + amount);

		while(amount > 0)
		{
			EntityTemplate template = randomMonster(map, 0);
		
			/* Return empty handed when no matching monsters were found */
			if (template == null)
				break;

			/* Find a position for the first monster */
			Position p = map.randomFreeForCreature(minX, minY, maxX, maxY);
			
			/* Return empty handed when no free position could be found */
			if (p == null)
				break;

			/* Create the monster group */
			int i=template.amount;
		
			/* Repeat until the correct amount of monsters to create is exhausted */
			while(i-- > 0)
			{
				Monster monster = new Monster(template);
				
				// template.unique acts as a percent chance against a draw of 1..100.
				if (rng.nextByte(1, 100) <= template.unique)
					makeMonsterUnique(monster, map);
		
				/* 1 out of 10 monsters are asleep */
				if (!monster.isSleepless())
					if (rng.oneIn(10))
						monster.fallAsleep();
		
				/* Add the monster to the map */
				map.add(monster, p);
				amount --;

				/* Find a position for the next monster creature */
				p = map.randomFreeForCreature(p.x-template.amount, p.y-template.amount, p.x+template.amount, p.y+template.amount);
			
				/* Return empty handed when no free position could be found */
				if (p == null)
					break;
			}
		}
	}

	private static final void makeMonsterUnique(Monster monster, Map map)
	{
		// These draws use Rng, not the seeded rng, so unique bonuses do not follow the map seed.
		monster.getAttack().modify(Rng.nextInt(4, 8));
		monster.getDefense().modify(Rng.nextInt(4, 8));
		monster.getMagic().modify(Rng.nextInt(4, 8));
		monster.getSpeed().modify(Rng.nextInt(4, 8));
		monster.getHP().modify(Rng.nextInt(5, 10));
		monster.modifyExp(monster.getExp());

		if (monster.isDroppingLoot())
		{
			monster.modifyGold(monster.getGold());
			monster.addToInventory(randomItem(map.getDepth(), map.getTheme(), 20));	
		}
		
		monster.setAsUnique();
	}
	
	
	/**
	 * Creates a cave with given parameters
	 * @param map target map
	 * @param wallchance the chance of a floor tile becoming a wall
	 * @param setup the life setup
	 * @param floor the floor cell type
	 * @param wall the wall cell type
	 */ 
	private static final void createCave(Map map, int wallchance, int[][] setup, byte floor, byte wall)
	{
		int x, y;
		
		// With wallchance 45, about 45 % of floor cells become wall.
		for (x=0; x<Map.WIDTH; x++)
			for (y=0; y<Map.HEIGHT; y++)
				if (rng.nextInt(0, 99) < wallchance)
				{
					/* Only floor cells can become walls */
					byte cell = map.getCell(x, y);
					if (cell == floor)
						map.setCell(x, y, wall);
				}
	
		// Solid edges make the neighbour counts near the border see walls.
		for (x=0; x<Map.WIDTH; x++)			
		{
			map.setCell(x, 0, wall);
			map.setCell(x, 20, wall);			
		}

		for (y=0; y<Map.HEIGHT; y++)
		{
			map.setCell(0, y, wall);
			map.setCell(42, y, wall);
		}
		
		for (int i=0; i<setup.length; i++)
		{
			int iterations = setup[i][0];
			int r1_cutoff = setup[i][1];
			int r2_cutoff = setup[i][2];
		
			applyLife(map, iterations, r1_cutoff, r2_cutoff, floor, wall);
		}
	}
	
	/**
	 * The neighbourhood is the 5x5 box minus its corners. r1 counts the 3x3 block including the
	 * cell itself (at most 9), and r2 counts the 12 outer cells. A cell becomes floor when r1 <
	 * r1_cutoff and r2 > r2_cutoff, otherwise wall. Cells of any other type are never changed.
	 */
	private static final void applyLife(Map map, int iterations, int r1_cutoff, int r2_cutoff, byte floor, byte wall)
	{
		byte cells[][] = new byte[Map.WIDTH][Map.HEIGHT];
		byte previous[][] = new byte[Map.WIDTH][Map.HEIGHT];

		/* Store map cells */
		for (int x=0; x<Map.WIDTH; x++)
			for (int y=0; y<Map.HEIGHT; y++)
				cells[x][y] = map.getCell(x, y);

		/* Generate caves */
		for (int i=0; i<iterations; i++)
		{
			/* Create a backup of the previous generation */
			for (int x=0; x<Map.WIDTH; x++)			
				for (int y=0; y<Map.HEIGHT; y++)
					previous[x][y] = cells[x][y];
		
			/* Cycle all positions on the map */
			for (int x=2; x<41; x++)
			{
				// x 2..40 and y 2..18 keep the offsets of up to 2 inside the 43 x 21 arrays.
				for (int y=2; y<19; y++)
				{
					/* Count the tiles around */
					int count_r1 = 0;
					int count_r2 = 0;
		
					/* Count to all directions within range 1 and 2 */
					for (int j=-2; j<=2; j++)
					{
						for (int k=-2; k<=2; k++)
						{
							// Counts read the previous generation, so changes made earlier
							// in the same pass do not affect later cells.
							if (previous[x+j][y+k] == wall)
							{
								if (!(Math.abs(j) == 2 && Math.abs(k) == 2))
								{
									if (Math.abs(j) == 2 || Math.abs(k) == 2)
										count_r2 ++;
									else
										count_r1 ++;
								}
							}
						}
					}
		
					/* Turn a wall into floor when few walls are near and enough are further away */
					if (count_r1 < r1_cutoff && count_r2 > r2_cutoff)
					{
						if (cells[x][y] == wall)
							cells[x][y] = floor;
					}
					else
					{
						/* Wall or pillar */
						if (cells[x][y] == floor)
							cells[x][y] = wall;
					}
		
				}
			}
		}
		
		/* Write the result back to the map */
		for (int y=0; y<Map.HEIGHT; y++)
			for (int x=0; x<Map.WIDTH; x++)
			{
				map.setCell(x, y, cells[x][y]);
			}
	}
}
