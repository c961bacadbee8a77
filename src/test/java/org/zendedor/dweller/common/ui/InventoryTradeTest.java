/*
 * Drives the inventory, abilities and trade menus by selecting lines and sending the centre
 * command, as a player would, then checks the player, the map and the current screen. The choose
 * helper matches a line by its start, so localised labels can be found whatever text follows them.
 * Tests cover removing and reusing an offensive ability, eating and dropping food, the inventory
 * after a language switch, and buying with too little room or gold.
 */
package org.zendedor.dweller.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Enumeration;

import org.junit.Before;
import org.junit.Test;
import org.zendedor.dweller.TestGame;
import org.zendedor.dweller.common.game.Creature;
import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.Localiser;

/**
 * The inventory, abilities and trade screens, driven as the player drives them.
 */
public class InventoryTradeTest
{
	private GameHandler game;
	private Player player;

	@Before
	public void setUp() throws Exception
	{
		game = TestGame.newGame();
		player = game.getPlayer();
	}

	/** Chooses the line of the current menu that starts with the text. */
	private int choose(String text)
	{
		// Item lines are matched by singular name, other lines by toString; the first line
		// starting with the text is selected and run, and its time cost returned.
		MenuUI menu = (MenuUI)game.getCurrentUI();
		for (int i = 0; i < menu.size(); i++)
		{
			Object choice = menu.get(i);
			String line = choice instanceof Item ? ((Item)choice).getNameSingular(false) : choice.toString();
			if (line.startsWith(text))
			{
				menu.select(i);
				return menu.handleCommand(GameCommand.CMD_CENTER);
			}
		}
		// fail throws, so the return below only meets Java's rule that the method return a value.
		fail(text + " is not in " + menu);
		return -1;
	}

	/**
	 * Returns null when no carried item has exactly this name.
	 */
	private Item carried(String name)
	{
		for (Enumeration e = player.getInventory().items(); e.hasMoreElements();)
		{
			Item item = (Item)e.nextElement();
			if (item.getNameSingular(false).equals(name))
			{
				return item;
			}
		}
		return null;
	}

	@Test
	public void anAbilityIsRemovedAndActivatedAgain()
	{
		game.showInventoryAbilities();
		choose(Localiser.get("ABILITYCATEGORY_OFFENSIVE"));
		// The first line of the offensive category; the assertion below shows it starts equipped.
		Item ability = (Item)((MenuUI)game.getCurrentUI()).get(0);
		assertTrue(player.equips(ability));
		choose(ability.getNameSingular(false));
		// Removing takes time; using the ability afterwards equips it again.
		assertTrue(choose(Localiser.get("MENU_REMOVE")) > 0);
		assertFalse(player.equips(ability));
		game.showInventoryAbilities();
		choose(Localiser.get("ABILITYCATEGORY_OFFENSIVE"));
		choose(ability.getNameSingular(false));
		assertTrue(choose(Localiser.get("MENU_USE")) > 0);
		assertTrue(player.equips(ability));
	}

	@Test
	public void foodIsEatenAndDroppedFromTheInventory()
	{
		game.showInventoryItems(null);
		choose(Localiser.get("ITEMCATEGORY_FOOD"));
		Item food = (Item)((MenuUI)game.getCurrentUI()).get(0);
		int amount = food.getAmount();
		// HP lowered by 10 so eating has room to raise it.
		player.getHP().modifyCurrent(-10);
		int hp = player.getHP().getCurrent();
		choose(food.getNameSingular(false));
		assertTrue(choose(Localiser.get("MENU_USE")) > 0);
		assertTrue(player.getHP().getCurrent() > hp);
		assertEquals(amount - 1, food.getAmount());
		// Eating takes a turn and returns to the map.
		assertTrue(game.getCurrentUI() instanceof MapUI);

		// back in the list last seen
		game.showInventoryItems(null);
		choose(food.getNameSingular(false));
		// One MENU_DROP choice removes the whole stack from the inventory and leaves it on the
		// player's cell.
		choose(Localiser.get("MENU_DROP"));
		assertNull(carried(food.getNameSingular(false)));
		assertEquals(food.getEntityIndex(), game.getMap().getItem(player.getX(), player.getY()).getEntityIndex());
	}

	@Test
	public void theInventoryShowsItsBarAndOpensOnItsCategoriesAfterALanguageChange() throws Exception
	{
		game.showInventoryItems(null);
		assertTrue(game.getCurrentUI().showBottomBar);
		// Opening the ALL category sets the list the inventory reopens on; after the switch to zh
		// the inventory must still open with the new title and some lines.
		choose(Localiser.get("ITEMCATEGORY_ALL"));
		game.showMap();
		game.loadLanguage("zh");
		try
		{
			game.showInventoryItems(null);
			MenuUI inventory = (MenuUI)game.getCurrentUI();
			assertEquals(Localiser.get("TITLE_INVENTORY"), inventory.getTitle());
			assertTrue(inventory.size() > 0);
		}
		finally
		{
			// Restored in finally so a failure does not leave later tests in Chinese.
			game.loadLanguage("en");
		}
	}

	@Test
	public void theTraderSellsForGoldAndRefusesWhenGoldOrRoomIsShort()
	{
		Creature trader = null;
		// The last trader found on the new game's map is used.
		for (Enumeration e = game.getMap().getEntities(); e.hasMoreElements();)
		{
			Entity entity = (Entity)e.nextElement();
			if (entity.isCreature() && ((Creature)entity).isTrader())
			{
				trader = (Creature)entity;
			}
		}
		game.showBuySell(trader);
		choose(Localiser.get("MENU_BUYFROM"));
		// the bar shows the player's gold
		assertTrue(game.getCurrentUI().showBottomBar);
		choose(Localiser.get("ITEMCATEGORY_ALL"));
		int gold = player.getGold();
		MenuUI wares = (MenuUI)game.getCurrentUI();
		Item ware = null;
		// The first ware with weight that the player can pay for; weight matters because the
		// full-inventory case needs an item that takes room.
		for (int i = 0; ware == null; i++)
		{
			Item item = (Item)wares.get(i);
			if (item.getWeight() > 0 && item.getSalesPrice(player) <= gold)
			{
				ware = item;
			}
		}
		String name = ware.getNameSingular(false);
		int price = ware.getSalesPrice(player);

		// no room: the capacity follows the attack
		player.getAttack().set(-10);
		choose(name);
		// Matched on the label plus " -", so the buy line is found by its start whatever follows.
		choose(Localiser.get("MENU_BUY") + " -");
		assertEquals(gold, player.getGold());
		assertTrue(player.getMessages().contains(Localiser.get("ACTION_BUY_INVENTORYFULL", ware.getNameSingularDefinite(false))));

		// Attack 12 gives room again, and the same purchase now takes the price in gold.
		player.getAttack().set(12);
		choose(name);
		choose(Localiser.get("MENU_BUY") + " -");
		assertEquals(gold - price, player.getGold());
		assertTrue(carried(name) != null);

		// too little gold: only the refusal is offered
		player.modifyGold(-player.getGold());
		// After the purchase the current menu lists wares again; with no gold, choosing the first
		// one offers only MENU_NOMONEY.
		choose(((Item)((MenuUI)game.getCurrentUI()).get(0)).getNameSingular(false));
		assertEquals(Localiser.get("MENU_NOMONEY"), ((MenuUI)game.getCurrentUI()).get(0));
	}
}
