/*
 * Checks the rules of the game model directly on a fresh game's player and map, without the
 * screens: melee hits and misses, loot and experience from a kill, training and stat limits, a
 * two-handed weapon against a shield, enchanting, stack splitting and dropping, and trade prices
 * and gold. The helpers choose item and monster templates by what the created objects report, so
 * only the trader and gold are taken by fixed template index. Each test gets a new game from
 * setUp, so stat changes do not carry over.
 */
package org.zendedor.dweller.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.zendedor.dweller.TestGame;
import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.Position;

/**
 * The rules of the game model that fighting, the inventory and trade rest on.
 */
public class ModelTest
{
	private GameHandler game;
	private Player player;
	private Map map;

	@Before
	public void setUp() throws Exception
	{
		game = TestGame.newGame();
		player = game.getPlayer();
		map = game.getMap();
	}

	/** The first item template that passes the check, made with average stats. */
	private static Item item(String what)
	{
		// Walks the templates in data order and returns null when none qualifies; each candidate
		// is built so its two-handed, comestible, effect and type properties can be asked.
		for (int i = 0; i < EntityDataHandler.getItemCount(); i++)
		{
			Item item = new Item(EntityDataHandler.getItem(i), true);
			Effect[] use = item.getEffects(Action.USE);
			// enchant needs a USE effect list whose first entry is ENCHANT; weapon needs entity
			// type 9 and one hand.
			if (what.equals("twohanded") && item.isTwoHanded() || what.equals("food") && item.isComestible()
					|| what.equals("enchant") && use != null && use[0] == Effect.ENCHANT
					|| what.equals("weapon") && item.getEntityType() == 9 && !item.isTwoHanded())
			{
				return item;
			}
		}
		return null;
	}

	/** A monster of a template with loot, on a free cell of the game's map. */
	private Monster monsterOnMap()
	{
		// Starts at 1, skipping template 0, and takes the first monster with an inventory so a
		// kill has loot to leave.
		for (int i = 1; i < EntityDataHandler.getMonsterCount(); i++)
		{
			EntityTemplate t = EntityDataHandler.getMonster(i);
			if (t.inventory.length > 0)
			{
				Monster monster = new Monster(t);
				map.add(monster, map.randomFreePosition());
				return monster;
			}
		}
		return null;
	}

	@Test
	public void meleeHitsWhenTheAttackBeatsTheDefenceAndMissesOtherwise()
	{
		Monster monster = monsterOnMap();
		// Defence 0 against attack 20 lets swings hit; each hit's damage comes off the 120 HP
		// exactly.
		monster.getHP().set(120);
		monster.getDefense().set(0);
		player.getAttack().set(20);
		// the offensive ability's extra damage is not part of the melee damage
		player.remove(player.getEquipment().getItem(Equipment.MELEEABILITY));
		int dealt = 0;
		for (int i = 0; i < 5; i++)
		{
			// activate returns the damage dealt, 0 on a miss, so the sum equals the HP lost.
			dealt += Effect.MELEE.activate(map, player, monster, player, 0, false);
		}
		assertTrue(dealt > 0);
		assertEquals(120 - dealt, monster.getHP().getCurrent());
		assertTrue(player.getMessageHistory().toString().contains("You hit"));

		// no attack never beats a defence
		player.getAttack().set(0);
		assertEquals(0, Effect.MELEE.activate(map, player, monster, player, 0, false));
		assertEquals(120 - dealt, monster.getHP().getCurrent());
		// elementAt(0) holds the newest message, the one from this swing, since earlier hits were
		// logged before it.
		assertTrue(((String)player.getMessageHistory().elementAt(0)).startsWith("You miss"));
	}

	@Test
	public void aKilledMonsterLeavesItsLootAndGivesItsExperience()
	{
		Monster monster = monsterOnMap();
		// Position saved before the kill, because a dead monster leaves the map.
		Position p = new Position(monster.getX(), monster.getY());
		Item loot = monster.getInventory().getItemAt(0);
		int exp = player.getExp();
		monster.getDefense().set(0);
		player.getAttack().set(100);
		// At most 100 swings; attack 100 against defence 0 is expected to kill well before that.
		for (int i = 0; i < 100 && !monster.isDead(); i++)
		{
			Effect.MELEE.activate(map, player, monster, player, 0, false);
		}
		assertTrue(monster.isDead());
		assertFalse(map.containsEntity(monster));
		assertSame(loot, map.getItem(p.x, p.y));
		// The killer gains exactly the monster's experience.
		assertEquals(exp + monster.getExp(), player.getExp());
	}

	@Test
	public void trainingGainsALevelThatRaisesOneStatWithinItsLimit()
	{
		// canIncreaseStat is true for 11 and false for 12, so raising attack from 11 to 12 is the
		// last step allowed.
		player.getAttack().set(11);
		assertTrue(player.canIncreaseStat(11));
		assertFalse(player.canIncreaseStat(12));
		// TRAIN on the player gives one level, leaving one unspent level for a stat.
		Effect.TRAIN.activate(map, player, player, player, 0, false);
		assertEquals(2, player.getLevel());
		assertEquals(1, player.getUnspentLevels());
		player.increaseStat(player.getAttack());
		// The second call changes nothing: no unspent levels remain and 12 is at the limit.
		player.increaseStat(player.getAttack());
		assertEquals(12, player.getAttack().getBase());
		assertEquals(0, player.getUnspentLevels());
		assertFalse(player.canIncreaseStat(Player.MAXSTAT));
	}

	@Test
	public void aTwoHandedWeaponAndAShieldPushEachOtherOut()
	{
		Item shield = player.getEquipment().getItem(Equipment.SHIELD);
		assertNotNull(shield);
		Item axe = player.addToInventory(item("twohanded"));
		// The axe's HP bonus is set to 5 so the player's HP change on equipping can be checked
		// exactly.
		axe.getHP().set(5);
		int hp = player.getHP().getCurrent();
		// Player attack minus the current melee weapon's share; equipping the axe swaps that share
		// for the axe's.
		int attack = player.getAttack().getCurrent() - player.getEquipment().getItem(Equipment.MELEEWEAPON).getAttack().getCurrent();
		assertTrue(player.use(game, axe) > 0);
		assertTrue(player.equips(axe));
		// The two-handed axe pushes the shield out; using the shield again pushes the axe out and
		// brings attack and HP back.
		assertFalse(player.equips(shield));
		assertEquals(attack + axe.getAttack().getCurrent(), player.getAttack().getCurrent());
		assertEquals(hp + 5, player.getHP().getCurrent());

		assertTrue(player.use(game, shield) > 0);
		assertTrue(player.equips(shield));
		assertFalse(player.equips(axe));
		assertEquals(attack, player.getAttack().getCurrent());
		assertEquals(hp, player.getHP().getCurrent());
	}

	@Test
	public void aScrollOfEnchantingIsAppliedToAnotherItem()
	{
		Item scroll = player.addToInventory(item("enchant"));
		Item weapon = player.addToInventory(item("weapon"));
		int value = weapon.getValue();
		// The scroll used alone takes no time; it needs a target item.
		assertEquals(0, player.use(game, scroll));
		assertTrue(player.use(game, scroll, weapon) > 0);
		assertTrue(weapon.getValue() > value);
		assertTrue(weapon.getNameSingular(false).startsWith("+"));
		assertFalse(player.getInventory().contains(scroll));
	}

	@Test
	public void aStackSplitsAndOneIsDropped()
	{
		Item stack = item("food");
		stack.setAmount(5);
		// Taking part of a stack gives a new item; taking the whole remaining amount returns the
		// stack itself.
		Item part = stack.removeFromStack(2);
		assertNotSame(stack, part);
		assertEquals(2, part.getAmount());
		assertEquals(3, stack.getAmount());
		assertSame(stack, stack.removeFromStack(3));

		stack = player.addToInventory(stack);
		int amount = stack.getAmount();
		// Dropping one leaves the rest carried and puts a stack of one on the player's cell.
		assertTrue(player.drop(map, stack, 1) > 0);
		assertEquals(amount - 1, stack.getAmount());
		assertEquals(1, map.getItem(player.getX(), player.getY()).getAmount());
	}

	@Test
	public void theTraderSellsDearerThanItBuysAndGoldIsAnItem()
	{
		// Monster template 0 is the trader.
		Creature trader = new Monster(EntityDataHandler.getMonsterTemplate(0, 0));
		Item weapon = item("weapon");
		// The player pays double the value and the trader pays half, rounded down by integer
		// division.
		assertEquals(weapon.getValue() * 2, weapon.getSalesPrice(player));
		assertEquals(weapon.getValue() / 2, weapon.getSalesPrice(trader));
		int gold = player.getGold();
		player.modifyGold(5);
		assertEquals(gold + 5, player.getGold());
		// Taking away all gold brings the count to 0 and leaves no gold coin item in the
		// inventory, as gold is held as an item.
		player.modifyGold(-gold - 5);
		assertEquals(0, player.getGold());
		assertEquals(null, player.getInventory().getItemByEntityIndex(EntityDataHandler.getItemTemplate(17, 0).entityIndex));
	}
}
