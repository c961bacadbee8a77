/*
 * Tests the map screen's command handling on a new game whose player stands at 21,10 in a cleared,
 * seen 7 by 7 patch of floor: moves, walls, traps, doors, chests, pickups and ladders, melee and
 * trade, ranged fire and ammo, look mode, message paging, the on-screen d-pad and rendering.
 * handleCommand returns the time an action takes, so most tests check both the map and whether
 * that value is 0 or positive. Some send keys or pointer events through GameHandler instead, to
 * see which screen ends up current.
 */
package org.zendedor.dweller.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.zendedor.dweller.TestGame;
import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.Effect;
import org.zendedor.dweller.common.game.Equipment;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.game.Monster;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.gamedata.GameDataConstants;

public class MapUITest
{
	private GameHandler game;
	private MapUI ui;
	private Player player;
	private Map map;

	/**
	 * A new game with the player at 21,10 on seen, empty floor three cells around.
	 */
	@Before
	public void setUp() throws Exception
	{
		game = TestGame.newGame();
		ui = game.getMapUI();
		player = game.getPlayer();
		map = game.getMap();
		for (int x = 18; x <= 24; x++)
		{
			for (int y = 7; y <= 13; y++)
			{
				// Other creatures and items go before the cell becomes floor, so each test places
				// only what it needs.
				Creature c = map.getCreature(x, y);
				if (c != null && c != player)
				{
					map.remove(c);
				}
				if (map.hasItem(x, y))
				{
					map.remove(map.getItem(x, y));
				}
				map.setCellAsDefaultFloor(x, y);
				map.setSeen(x, y);
			}
		}
		map.move(player, 21, 10);
		// Messages from the game's start are cleared so the message tests count only their own.
		player.getMessages().removeAllElements();
		ui.clearMessageBox();
	}

	private Creature put(Creature c, int x, int y)
	{
		map.add(c, (byte)x, (byte)y);
		return c;
	}

	private Item item(int type)
	{
		return new Item(EntityDataHandler.getItemTemplate(type, 0), true);
	}

	private Monster hostile()
	{
		// Takes templates in data order until a hostile monster turns up.
		for (int i = 0; ; i++)
		{
			Monster m = new Monster(EntityDataHandler.getMonster(i));
			if (m.isHostile())
			{
				return m;
			}
		}
	}

	@Test
	public void movingIntoAFreeCellMovesThePlayerAndTakesTime()
	{
		assertTrue(ui.handleCommand(GameCommand.CMD_RIGHT) > 0);
		assertEquals(22, player.getX());
		assertTrue(ui.handleCommand(GameCommand.CMD_UPLEFT) > 0);
		assertEquals(21, player.getX());
		assertEquals(9, player.getY());
	}

	@Test
	public void hiddenTrapsAreFoundBySteppingOnThemAndATrapdoorDropsThePlayer()
	{
		// Cell 8 carries the hidden flag 0x10 in its TRAP flags; stepping on it costs 2 HP here
		// and reveals it.
		map.setCell(22, 10, (byte)8);
		int hp = player.getHP().getCurrent();
		assertTrue(ui.handleCommand(GameCommand.CMD_RIGHT) > 0);
		assertEquals(hp - 2, player.getHP().getCurrent());
		assertFalse(map.isHidden(22, 10));

		// Cell 29 drops the player to depth 2; the old map no longer holds the player.
		map.setCell(23, 10, (byte)29);
		ui.handleCommand(GameCommand.CMD_RIGHT);
		assertEquals(2, game.getMap().getDepth());
		assertTrue(game.getMap().containsEntity(player));
		assertFalse(map.containsEntity(player));
	}

	@Test
	public void aWallStopsThePlayerWithoutTime()
	{
		map.setCell(22, 10, (byte)2);
		// A wall bump returns 0, so no turn passes.
		assertEquals(0, ui.handleCommand(GameCommand.CMD_RIGHT));
		assertEquals(21, player.getX());
	}

	@Test
	public void bumpingAClosedDoorOpensIt()
	{
		// Cell 3's column 2 names cell 4 as what it becomes when bumped; the player stays put.
		map.setCell(22, 10, (byte)3);
		assertTrue(ui.handleCommand(GameCommand.CMD_RIGHT) > 0);
		assertEquals(4, map.getCell(22, 10));
		assertEquals(21, player.getX());
	}

	@Test
	public void bumpingAChestOpensItAndSpillsItems()
	{
		map.setCell(22, 10, (byte)18);
		assertTrue(ui.handleCommand(GameCommand.CMD_RIGHT) > 0);
		// Expected values come from the chest's row: column 2 gives the cell it becomes and column
		// 3 how many items spill into the cells counted below.
		assertEquals(GameDataConstants.MAP_CELLS[18][2], map.getCell(22, 10));
		int items = 0;
		for (int x = 21; x <= 23; x++)
		{
			for (int y = 9; y <= 11; y++)
			{
				items += map.hasItem(x, y) ? 1 : 0;
			}
		}
		assertEquals(GameDataConstants.MAP_CELLS[18][3], items);
	}

	@Test
	public void centrePicksUpTheItemUnderThePlayerBeforeTakingTheLadder()
	{
		// Item template 17 is gold, so picking it up adds its amount to the player's gold.
		Item gold = item(17);
		int before = player.getGold();
		// A ladder down under the item gives one centre command two candidate actions; the pickup
		// runs first.
		map.setCell(21, 10, (byte)5);
		map.add(gold, (byte)21, (byte)10);
		assertTrue(ui.handleCommand(GameCommand.CMD_CENTER) > 0);
		assertFalse(map.hasItem(21, 10));
		assertEquals(before + gold.getAmount(), player.getGold());
		assertEquals(1, game.getMap().getDepth());
		// nothing left: centre takes the ladder
		assertTrue(ui.handleCommand(GameCommand.CMD_CENTER) > 0);
		assertEquals(2, game.getMap().getDepth());
	}

	@Test
	public void bumpingAHostileAttacksAndTheTraderOpensTrade()
	{
		// Attacking a hostile takes time and leaves the player in place.
		put(hostile(), 22, 10);
		assertTrue(ui.handleCommand(GameCommand.CMD_RIGHT) > 0);
		assertEquals(21, player.getX());

		put(new Monster(EntityDataHandler.getMonsterTemplate(0, 0)), 20, 10);
		// Bumping the trader costs no time and opens the NPC screen.
		assertEquals(0, ui.handleCommand(GameCommand.CMD_LEFT));
		assertTrue(game.getCurrentUI() instanceof NpcInteractionUI);
	}

	/**
	 * Equips a ranged weapon with the given number of ammo and targets a monster.
	 */
	private Item aimWithAmmo(int amount)
	{
		Equipment equipment = player.getEquipment();
		// Type 10 goes in as the ranged weapon and type 8 as the ammo.
		equipment.equip(player.addToInventory(item(10)));
		Item ammo = item(8);
		ammo.setAmount(amount);
		// The old ammo is unequipped first; the amount is set again on the item addToInventory
		// returns, which is the one equipped.
		equipment.remove(equipment.getItem(Equipment.AMMO));
		ammo = player.addToInventory(ammo);
		ammo.setAmount(amount);
		equipment.equip(ammo);
		put(hostile(), 24, 10);
		// Picking a target costs no time; the hostile four cells right is the only creature in
		// view.
		assertEquals(0, ui.handleCommand(GameCommand.CMD_CYCLETARGET));
		return ammo;
	}

	@Test
	public void targetingFiresTheRangedWeaponAndUsesAmmo()
	{
		Item ammo = aimWithAmmo(3);
		// Centre while targeting fires rather than moves: one ammo is spent and the player stays
		// at 21.
		assertTrue(ui.handleCommand(GameCommand.CMD_CENTER) > 0);
		assertEquals(2, ammo.getAmount());
		assertEquals(21, player.getX());
	}

	@Test
	public void theLastAmmoFiredIsUnequipped()
	{
		Item ammo = aimWithAmmo(1);
		assertTrue(ui.handleCommand(GameCommand.CMD_CENTER) > 0);
		// Firing the last ammo empties the ammo slot and takes the item out of the inventory.
		assertNull(player.getEquipment().getItem(Equipment.AMMO));
		assertFalse(player.getInventory().contains(ammo));
	}

	@Test
	public void withNothingToFireNoTimePasses()
	{
		Equipment equipment = player.getEquipment();
		// With the ranged weapon and the trinket both removed, centre on a target costs no time.
		equipment.remove(equipment.getItem(Equipment.RANGEDWEAPON));
		equipment.remove(equipment.getItem(Equipment.TRINKET));
		put(hostile(), 24, 10);
		assertEquals(0, ui.handleCommand(GameCommand.CMD_CYCLETARGET));
		assertEquals(0, ui.handleCommand(GameCommand.CMD_CENTER));
	}

	@Test
	public void lookModeMovesACursorAndDescribesTheCell()
	{
		Item gold = item(17);
		gold.setAmount(1);
		map.add(gold, (byte)22, (byte)10);
		// Look mode costs no time, and right then moves the cursor, not the player.
		assertEquals(0, ui.handleCommand(GameCommand.CMD_LOOK));
		assertEquals(0, ui.handleCommand(GameCommand.CMD_RIGHT));
		assertEquals(21, player.getX());
		// The description starts with the cell's own and names the item lying there.
		assertTrue(ui.describe(map, 22, 10).startsWith(map.getDescription(22, 10)));
		assertTrue(ui.describe(map, 22, 10).indexOf(gold.getNameSingularUndefinite(false)) > 0);
		// a hidden trap looks like the floor
		map.setCell(20, 11, (byte)8);
		map.setSeen(20, 11);
		// The hidden trap at 20,11 is described exactly like the plain floor at 20,10.
		assertEquals(map.getDescription(20, 10), ui.describe(map, 20, 11));
		// A second look leaves look mode, so right moves the player again and takes time.
		assertEquals(0, ui.handleCommand(GameCommand.CMD_LOOK));
		assertTrue(ui.handleCommand(GameCommand.CMD_RIGHT) > 0);
	}

	@Test
	public void aFullMessageBoxPagesOnTheNextKeyWithoutTime()
	{
		// Seven messages are more than the box shows, so waitingForPlayer leaves some pending.
		for (int i = 0; i < 7; i++)
		{
			player.addMessage("message " + i);
		}
		ui.waitingForPlayer(player);
		assertFalse(player.getMessages().isEmpty());
		// The next key pages out the pending messages instead of moving, at no time cost.
		assertEquals(0, ui.handleCommand(GameCommand.CMD_RIGHT));
		assertEquals(21, player.getX());
		assertTrue(player.getMessages().isEmpty());
	}

	@Test
	public void theMessagesOfAnActionWithoutTimeShowAtOnceAndTheNextKeyRuns()
	{
		// The gold in the starting inventory; its item menu's first line is USE.
		Item gold = player.getInventory().getItemByEntityIndex(EntityDataHandler.getItemTemplate(17, 0).entityIndex);
		ItemMenuUI menu = new ItemMenuUI(game, gold, player, null, null);
		game.show(menu);
		menu.select(0);
		assertEquals(ItemMenuUI.USE, menu.getSelected());
		// Using gold takes no time, yet the screen returns to the map and the one message shows in
		// the box at once.
		game.keyPressed(KeyEvent.VK_ENTER);
		assertSame(ui, game.getCurrentUI());
		assertTrue(player.getMessages().isEmpty());
		assertEquals(1, ui.messagebox.lineCount());
		game.keyPressed(KeyEvent.VK_I);
		assertTrue(game.getCurrentUI() instanceof InventoryUI);
	}

	@Test
	public void theMessagesOfATurnThatGainsALevelShowWhenTheMapReturns()
	{
		Creature rat = put(hostile(), 22, 10);
		rat.getDefense().set(0);
		// its experience takes its killer up a level
		Effect.TRAIN.activate(map, rat, rat, rat, 0, false);
		// Attack 100 kills quickly; each right key is one melee swing until the rat dies.
		player.getAttack().set(100);
		while (!rat.isDead())
		{
			game.keyPressed(KeyEvent.VK_RIGHT);
		}
		// The level gained opens the level menu before the map; the turn's messages appear in the
		// box once it closes.
		assertTrue(game.getCurrentUI() instanceof GainLevelMenuUI);
		game.keyPressed(KeyEvent.VK_ENTER);
		assertSame(ui, game.getCurrentUI());
		assertTrue(ui.messagebox.lineCount() >= 2);
	}

	@Test
	public void aReleaseAfterAPressThatChangedTheScreenIsIgnored()
	{
		// Scans the 640 by 480 screen in 4 pixel steps for a point the d-pad maps to centre.
		for (int x = 0; x < 640; x += 4)
		{
			for (int y = 0; y < 480; y += 4)
			{
				if (ui.handlePointerPressed(new Position(x, y)) == GameCommand.CMD_CENTER)
				{
					// the d-pad's centre waits, and the player dies in that turn
					player.kill();
					game.pointerPressed(x, y);
					assertTrue(game.getCurrentUI() instanceof GameOverUI);
					// This release ends the press that led to the game over screen and must not
					// act on that screen.
					game.pointerReleased(x, y);
					assertTrue(game.getCurrentUI() instanceof GameOverUI);
					return;
				}
			}
		}
		fail("no d-pad centre");
	}

	@Test
	public void theDpadGivesTheNineDirections()
	{
		// Commands are kept as Hashtable keys, so repeated hits count once; nine means eight
		// directions plus centre.
		Hashtable commands = new Hashtable();
		for (int x = 0; x < 640; x += 4)
		{
			for (int y = 0; y < 480; y += 4)
			{
				GameCommand c = ui.handlePointerPressed(new Position(x, y));
				if (c != null)
				{
					commands.put(c, c);
				}
			}
		}
		assertEquals(9, commands.size());
		assertTrue(commands.containsKey(GameCommand.CMD_CENTER));
	}

	@Test
	public void theMapRendersInNormalAndLargeTilesWithTheMinimap()
	{
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		for (int large = 0; large < 2; large++)
		{
			// The minimap toggles on each pass; the second pass renders with large tiles, switched
			// on at the end of the first.
			ui.toggleMinimap();
			// A hit of 3 is shown on the player so its marker is drawn too.
			ui.showHit(player, 3);
			ui.render(new DwellerGraphics(image.getGraphics(), game.getApplication().getCanvas()));
			int drawn = 0;
			// the map area left of the minimap and the d-pad
			for (int x = 0; x < 500; x++)
			{
				for (int y = 100; y < 330; y++)
				{
					// Counts non-black pixels in the map area; a single drawn pixel is enough to
					// pass.
					drawn += (image.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0;
				}
			}
			assertTrue(drawn > 0);
			game.getSettings().useLargeTiles();
		}
	}
}
