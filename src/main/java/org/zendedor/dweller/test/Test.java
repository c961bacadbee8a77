/*
 * Exercises the game's storage, item generation, levelling, random numbers, map building,
 * compression and melee rules, writing every result through Logger instead of checking it. Each
 * routine builds its own players, monsters, items or maps as locals and reads templates from
 * EntityDataHandler, so the routines keep no state between them. runTests calls them one after
 * another in a fixed order. A failure shows only as logged figures or, in the storage routine, as
 * a logged error message.
 */
package org.zendedor.dweller.test;

import java.util.Enumeration;
import java.util.Hashtable;

import org.zendedor.dweller.common.application.DataStorage;
import org.zendedor.dweller.common.application.DwellerApplication;
import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.Effect;
import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.game.Monster;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.game.worldfactory.WorldFactory;
import org.zendedor.dweller.common.util.DwellerUtils;
import org.zendedor.dweller.common.util.Rng;
import org.zendedor.dweller.common.util.StorableData;
import org.zendedor.dweller.common.util.compression.RangeEncoding;
import org.zendedor.dweller.common.util.logger.Logger;

public class Test {

	/**
	 * Writes one record of mixed types to storage, reads it back, then deletes it, logging
	 * existence, size and the data list before and after deletion. Any exception ends the routine
	 * at that point, and only its message is logged.
	 */
	public static void testDataStorage(GameHandler game) {
		try {
			String filename = "testsave";
			DataStorage storage = game.getStorage();

			// erase file if exists
			storage.delete(filename);
			
			// create (add) filename
			StorableData d = new StorableData();
			d.writeBoolean(true);
			d.writeByte((byte) 22);
			d.writeShort((short) 333);
			d.writeInt(4444);
			d.writeUTF("WAGGA");
			storage.store(filename, d, false);
			
			Logger.debug("Stored data in " + filename);
			Logger.debug(filename + " exists: " + storage.exists(filename));
			Logger.debug(filename + " size: " + storage.getSize(filename));
			
			// load file
			StorableData d2 = storage.load(filename, false);
			Logger.debug("Loaded data from " + filename);
			
			// Each value is read back with the matching call, in the same order it was written, so
			// the logged values line up one to one with the writes: true, 22, 333, 4444, "WAGGA".
			Logger.debug("boolean " + d2.readBoolean());
			Logger.debug("byte " + d2.readByte());
			Logger.debug("short " + d2.readShort());
			Logger.debug("int " + d2.readInt());
			Logger.debug("string " + d2.readUTF());
			
			d2.close();
			
			Logger.debug("data list " + storage.getDataList());
			
			// erase filename
			boolean deleted = storage.delete(filename);
			if (deleted) {
				Logger.debug("Deleted " + filename);
			}
			else {
				Logger.debug("Failed to delete " + filename);
			}
			
			// These last three lines show the storage state after deletion, for comparison with
			// the lines logged after the store.
			Logger.debug("data list " + storage.getDataList());
			Logger.debug(filename + " exists: " + storage.exists(filename));
			Logger.debug(filename + " size: " + storage.getSize(filename));
		}
		catch (Exception e) {
			Logger.error("Unable to test data storage. " + e.getMessage());
		}
	}
	
	/**
	 * Goes through the item templates from the last index down to 0 and builds 10 items from each
	 * to sample the spread of their values. The average uses integer division: a sum of 57 logs an
	 * average of 5.
	 */
	public static void testItemValue() {
		for (int i = EntityDataHandler.getItemCount()-1; i >= 0; i--) {
			EntityTemplate template = EntityDataHandler.getItem(i);
			int max = 0;
			// min starts at Integer.MAX_VALUE, so the first sampled value always replaces it.
			int min = Integer.MAX_VALUE;
			int sum = 0;
			for (int c = 0; c < 10; ++c) {
				Item item = new Item(template, false);
				int val = item.getValue();
				max = Math.max(max, val);
				min = Math.min(min, val);
				sum += val;
			}
			Logger.debug(template.name[0] + " min value = " + min + " max value = " + max + " avg value = " + (sum/10));
		}
	}
	
	/**
	 * Runs 49 rounds. Each round logs the level, the experience needed and whether each base stat
	 * can still rise, then trains once, so successive rounds show how these figures change as
	 * training builds up.
	 */
	public static void testGainLevel() {
		Player player = new Player("TEST", EntityDataHandler.getPlayer(1));
		for (int i = 1; i < 50; i++) {
			Logger.debug("Level " + player.getLevel() + " Exp " + player.getExpNeededThisLevel(player.getLevel()));
			Logger.debug("Can increase attack (" + player.getAttack().getBase() + "): " + player.canIncreaseStat(player.getAttack().getBase()));
			Logger.debug("Can increase defence (" + player.getDefense().getBase() + "): " + player.canIncreaseStat(player.getDefense().getBase()));
			Logger.debug("Can increase magic (" + player.getMagic().getBase() + "): " + player.canIncreaseStat(player.getMagic().getBase()));
			Logger.debug("Can increase speed (" + player.getSpeed().getBase() + "): " + player.canIncreaseStat(player.getSpeed().getBase()));
			if (player.canIncreaseAnyStat() == false)
				Logger.error("Unable to increase any stat!");
			
			// train!
			Effect.TRAIN.activate(null, player, player, player, 0, false);
		}
	}
	
	/**
	 * Logs base and current speed on both sides of a modify(-50), to show which of the two values
	 * the modifier changes.
	 */
	public static void testModifySpeed() {
		Player player = new Player("TEST", EntityDataHandler.getPlayer(1));
		Logger.debug("BEFORE: Base/Current speed " + player.getSpeed().getBase() + "/" + player.getSpeed().getCurrent());
		player.getSpeed().modify(-50);
		Logger.debug("AFTER: Base/Current speed " + player.getSpeed().getBase() + "/" + player.getSpeed().getCurrent());
	}
	
	/**
	 * Buckets one count per value between from and to, so testGaussian(0,23) gives 24 buckets for
	 * 10000 rolls. Indexing by g-from needs every roll within from..to, so from must not exceed
	 * to.
	 */
	public static void testGaussian(int from, int to) {
		final int range = to-from;
		int [] distribution = new int [Math.abs(range)+1];
		// init
		for (int i = 0; i < distribution.length; i++) {
			distribution[i] = 0;
		}
		// roll
		int itr = 10000;
		// The post-decrement test checks 10000 down to 1, so the loop runs exactly 10000 times.
		while (itr-->0) {
			int g = Rng.nextGaussian(from, to);
			// Subtracting from turns a roll into a zero-based bucket index: with from 0, a roll of
			// 7 lands in distribution[7].
			++distribution[g-from];
		}
		// output
		String result = "";
		for (int i = 0; i < distribution.length; ++i) {
			// Builds one "value = count" line per bucket, for example "0 = 417", and logs the
			// whole table at once.
			result += (from + i) + " = " + distribution[i] + "\n";
		}
		Logger.debug(result);
	}
	
	/**
	 * Generates 50 random items and logs each one before and after enchantItem. The same object is
	 * logged both times, so any change to its name or stats shows up in the second line.
	 */
	public static void testEnchant() {
		int itr = 50;
		while (itr-->0) {
			Item item = WorldFactory.randomItem(2, 127, 0);
			Logger.debug("Before: " + item.getNameSingular(false) + " " + item.statsString(true) );
			WorldFactory.enchantItem(item, 0, 1, false);
			Logger.debug("After: " + item.getNameSingular(false) + " " + item.statsString(true) );
		}
	}
	
	public static void testRandomItem() {
		int itr = 100;
		while (itr-->0) {
			Item item = WorldFactory.randomItem(2, 127, 0);
			Logger.debug(item.getNameSingular(false) + " " + item.statsString(true));
		}
	}
	
	/**
	 * The current time serves as the seed, so each run builds a different depth-1 map.
	 */
	public static void testCreateCave() {
		Map map = new Map();
		map.setDepth(1);
		WorldFactory.createMap(map, System.currentTimeMillis(), 1);
		Logger.debug(map.toString());
	}
	
	/**
	 * Builds 10 maps at depth 2 with theme 127, each seeded from the current time, and logs every
	 * entity placed in each map.
	 */
	public static void testCreateMap() {
		for (int i = 0; i < 10; i++) {
			Map map = new Map();
			map.setDepth(2);
			// Depth and theme are set before createMap, which receives this map object to fill.
			map.setTheme(127);
			WorldFactory.createMap(map, System.currentTimeMillis(), 1);
			for (Enumeration entities = map.getEntities(); entities.hasMoreElements(); ) {
				Entity e = (Entity) entities.nextElement();
				Logger.debug(e.toString());
			}
		}
	}
	
	/**
	 * The first sighting of a name stores 1, so each logged count is the times that name was
	 * rolled.
	 */
	public static void testRandomMonsters() {
		Map map = new Map();
		map.setTheme(127);
		Hashtable h = new Hashtable();
		for (int i = 0; i < 1000; i++) {
			EntityTemplate template = WorldFactory.randomMonster(map, 0);
			Creature creature = new Monster(template);
			// log to hash
			String key = creature.getName();
			Integer value = new Integer(1);
			// A name seen before has its count replaced by a new Integer one higher.
			if (h.containsKey(key)) {
				Integer prev = (Integer) h.get(key);
				value = new Integer(prev.intValue() + 1);
			}
			h.put(key, value);
		}
		Logger.debug(h.toString());
	}
	
	public static void testRLE() {
		// Runs of 7, 5, 3, 1 and 3 equal bytes make 19 bytes in total. The three dumps show the
		// input, its compressed form and the decompressed result, so the first and third can be
		// compared to check the round trip.
		byte[] in = new byte [] { 10,10,10,10,10,10,10,2,2,2,2,2,10,10,10,3,4,4,4 };
		byte [] compressed = RangeEncoding.compress(in);
		byte [] decompressed = RangeEncoding.decompress(compressed);
		Logger.debug(DwellerUtils.byteArrayDump(in));
		Logger.debug(DwellerUtils.byteArrayDump(compressed));
		Logger.debug(DwellerUtils.byteArrayDump(decompressed));
	}
	
	/**
	 * Pits player template 0 against every monster template from index firstMonster upward, 50 rounds per
	 * side.
	 */
	public static void testMelee() {
		final int firstMonster = 0;
		for (int m = firstMonster; m < EntityDataHandler.getMonsterCount(); m++) {
			Player player = new Player("TEST", EntityDataHandler.getPlayer(0));
			Monster monster = new Monster(EntityDataHandler.getMonster(m));
			
			Logger.debug("\ntestMelee() " + player.getName() + " vs " + monster.getName());
			Logger.debug("testMelee() " + player.getName() + " attack: " + player.getAttack().getBase() + "/" + player.getAttack().getCurrent() + " defense: " + player.getDefense().getBase() + "/" + player.getDefense().getCurrent());
			Logger.debug("testMelee() " + monster.getName() + " attack: " + monster.getAttack().getBase() + "/" + monster.getAttack().getCurrent() + " defense: " + monster.getDefense().getBase() + "/" + monster.getDefense().getCurrent());
			
			// tests player attack effectiveness
			int playerCount = 0;
			int equalCount = 0;
			int monsterCount = 0;
			
			int strengthDiff = 0;
			int largestStrengthDiff = 0;
			int effectSum = 0;
			int largestEffect = 0;

			// player attacks
			for (int i = 0; i < 50; i++) {
				// Fresh instances for each trial keep the state changed by an earlier activate
				// from carrying over into the next comparison.
				player = new Player("TEST", EntityDataHandler.getPlayer(0));
				monster = new Monster(EntityDataHandler.getMonster(m));
				// action
				int att = Effect.MELEE.getOffensiveStrength(player);
				// The attacker's offensive strength is rated against the defender's defensive
				// strength.
				int def = Effect.MELEE.getDefensiveStrength(monster);
				
				// update winner
				if (att > def)
					++playerCount;
				else if (def > att)
					++monsterCount;
				else
					++equalCount;
				
				// strength diff calculation
				int d = att-def;
				if (d > largestStrengthDiff)
					largestStrengthDiff = d;
				// strengthDiff is a signed sum, so defender-favoured trials pull the average down.
				// The logged average divides by 50 with truncation toward zero: a sum of -120 logs
				// -2.
				strengthDiff += d;
				// active melee effect
				int effect = Effect.MELEE.activate(null, player, monster, player, 0, false);
				if (effect > largestEffect)
					largestEffect = effect;
				effectSum += effect;
			}
			
			// print result
			Logger.debug(player.getName() + " attacking " + monster.getName() + " Wins: " + playerCount + " Loss: " + monsterCount + " Equal: " + equalCount + " Avg diff: " + (strengthDiff/50) + " Largest diff: " + largestStrengthDiff  + " Avg eff: " + (effectSum/50) + " Largest effect: "  + largestEffect);
			

			// All counters are zeroed so that the monster-attack phase reports its own totals
			// rather than adding to the player phase.
			playerCount = 0;
			equalCount = 0;
			monsterCount = 0;

			strengthDiff = 0;
			largestStrengthDiff = 0;
			effectSum = 0;
			largestEffect = 0;
			
			// reset and test monster attacks!
			for (int i = 0; i < 50; i++) {
				player = new Player("TEST", EntityDataHandler.getPlayer(0));
				monster = new Monster(EntityDataHandler.getMonster(m));
				// action
				int att = Effect.MELEE.getOffensiveStrength(monster);
				int def = Effect.MELEE.getDefensiveStrength(player);
				
				// update winner
				if (att > def)
					++monsterCount;
				else if (def > att)
					++playerCount;
				else
					++equalCount;
				
				// strength diff calculation
				int d = att-def;
				if (d > largestStrengthDiff)
					largestStrengthDiff = d;
				strengthDiff += d;
				
				// active melee effect (monster attacking player)
				int effect = Effect.MELEE.activate(null, monster, player, monster, 0, false);
				if (effect > largestEffect)
					largestEffect = effect;
				effectSum += effect;
			}

			// print result
			Logger.debug(monster.getName() + " attacking " + player.getName() + " Wins: " + monsterCount + " Loss: " + playerCount + " Equal: " + equalCount + " Avg diff: " + (strengthDiff/50) + " Largest diff: " + largestStrengthDiff + " Avg eff: " + (effectSum/50) + " Largest effect: "  + largestEffect);
			
		}

	}
	
	
	
	/**
	 * Runs every test routine; the figures go to the log.
	 */
	public static void runTests(DwellerApplication app) {
		// The storage routine is given the GameHandler singleton, whose storage it uses.
		testDataStorage(GameHandler.getInstance());
		testItemValue();
		testGainLevel();
		testModifySpeed();
		testGaussian(0,23);
		testEnchant();
		testRandomItem();
		testCreateCave();
		testCreateMap();
		testRandomMonsters();
		testRLE();
		testMelee();
	}
	
}
