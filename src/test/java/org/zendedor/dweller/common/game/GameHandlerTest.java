/*
 * Drives a whole GameHandler from the test helper's headless start: the first-start language
 * choice, a turn of monster movement, ladder trips that store and reload levels, saving and
 * continuing after a restart, death, a save of another version, error screens and pointer drags.
 * Input arrives through keyPressed and the pointer calls, as from the device, and each test checks
 * which screen is current afterwards. Restart resets the static entity counter to 1, so the save
 * test also checks that new ids start above the highest id held in a stored level.
 */
package org.zendedor.dweller.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Enumeration;

import org.junit.Test;
import org.zendedor.dweller.TestGame;
import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.ui.GameMenuUI;
import org.zendedor.dweller.common.ui.GameOverUI;
import org.zendedor.dweller.common.ui.MenuUI;
import org.zendedor.dweller.common.ui.SelectLanguageUI;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.StorableData;

public class GameHandlerTest
{
	/** Shows a screen on which the centre key spends 100 time units, like waiting on the map. */
	private static void waitOneTurn(GameHandler game)
	{
		// The anonymous menu answers every command with 100, so Enter runs one game step that
		// spends exactly 100 time units; the turn tests compare game time against that.
		game.show(new MenuUI("", 0, game, false, 0)
		{
			public int handleCommand(GameCommand command)
			{
				return 100;
			}
		});
		game.keyPressed(KeyEvent.VK_ENTER);
	}

	private static void assertAt(Position p, Player player)
	{
		assertEquals(p.x, player.getX());
		assertEquals(p.y, player.getY());
	}

	private static int count(Map map)
	{
		int n = 0;
		// Counts only; each element is skipped in the loop header.
		for (Enumeration e = map.getEntities(); e.hasMoreElements(); e.nextElement())
		{
			n++;
		}
		return n;
	}

	@Test
	public void firstStartAsksForTheLanguageThenShowsTheMenu() throws Exception
	{
		GameHandler game = TestGame.firstStart();
		assertTrue(game.getCurrentUI() instanceof SelectLanguageUI);
		// Enter takes the first language in the list, which the next assertion shows is English.
		game.keyPressed(KeyEvent.VK_ENTER);
		assertTrue(game.getCurrentUI() instanceof GameMenuUI);
		assertEquals("en", game.getSettings().getAsString(GameSettings.SETTING_DEFAULTLANGUAGE));
		assertEquals("Up / NumPad-8", game.getKeyNames(GameCommand.CMD_UP));

		// the next start goes straight to the menu
		game = TestGame.restart();
		assertTrue(game.getCurrentUI() instanceof GameMenuUI);
		// A language chosen but no game started leaves nothing to continue.
		assertFalse(game.hasUnfinishedGame());
	}

	@Test
	public void aTurnMovesTheMonsters() throws Exception
	{
		GameHandler game = TestGame.newGame();
		Map map = game.getMap();
		Player player = game.getPlayer();
		assertTrue(game.getCurrentUI() == game.getMapUI());
		assertTrue(map.isSeen(player.getX(), player.getY()));

		// an awake rat three cells from the player, on open floor
		for (int x = 18; x <= 24; x++)
		{
			// Every entity but the player is taken off row 10 between x 18 and 24, so the player's
			// move to 21 and the rat's placement at 24 meet nothing left by generation.
			Entity entity = map.getEntity(x, 10);
			if (entity != null && entity != player)
			{
				map.remove(entity);
			}
			map.setCellAsDefaultFloor(x, 10);
		}
		map.move(player, 21, 10);
		Monster rat = new Monster(EntityDataHandler.getMonsterTemplate(1, 0));
		// Woken up front so it acts in the very first turn.
		rat.wakeUp();
		map.add(rat, (byte)24, (byte)10);

		waitOneTurn(game);
		assertEquals(100, game.getGameTime());
		// Any step left passes; the exact path is the monster's own choice.
		assertTrue(rat.getX() < 24);
	}

	@Test
	public void aLadderRoundTripKeepsTheLevel() throws Exception
	{
		GameHandler game = TestGame.newGame();
		Map level1 = game.getMap();
		// The map's text form serves as the layout to compare after the level comes back.
		String layout = level1.toString();
		int entities = count(level1);

		// Going down stores level 1 under the name level1, as the check below shows.
		game.moveDown(false);
		Map level2 = game.getMap();
		assertEquals(2, level2.getDepth());
		assertTrue(game.getStorage().exists("level1"));
		assertAt(level2.getStairsUp(), game.getPlayer());
		assertEquals(2, game.getPlayer().getMaxDepthVisited());

		game.moveUp();
		assertEquals(1, game.getMap().getDepth());
		// Same text and same entity count as before the player left level 1.
		assertEquals(layout, game.getMap().toString());
		assertEquals(entities, count(game.getMap()));
		// Going up lands on the down ladder, just as going down landed on the up ladder.
		assertAt(game.getMap().getStairsDown(), game.getPlayer());
		assertTrue(game.getStorage().exists("level2"));
	}

	@Test
	public void saveAndContinueRestoreThePlayerAndTheMap() throws Exception
	{
		GameHandler game = TestGame.newGame();
		String level1 = game.getMap().toString();
		game.moveDown(false);
		// depth 3 is visited and left: its entities are only in the stored level
		game.moveDown(false);
		// Highest entity id on depth 3; after the restart the counter starts again at 1, and the
		// id check below needs new ids past this one.
		int top = 0;
		for (Enumeration e = game.getMap().getEntities(); e.hasMoreElements();)
		{
			top = Math.max(top, ((Entity)e.nextElement()).getId());
		}
		game.moveUp();
		// Spends 100 time units on level 2 so the saved game time is non-zero and checkable after
		// loading.
		waitOneTurn(game);
		Player player = game.getPlayer();
		String level2 = game.getMap().toString();
		int entities = count(game.getMap());
		game.saveGame();

		// The reset counter and a new handler on the same home folder load the saved game; the
		// menu stays current but offers to continue.
		GameHandler next = TestGame.restart();
		assertTrue(next.getCurrentUI() instanceof GameMenuUI);
		assertTrue(next.hasUnfinishedGame());
		Player loaded = next.getPlayer();
		// Equality is checked through the Entity cast; name, position, gold and gear are compared
		// one by one below.
		assertTrue(loaded.equals((Entity)player));
		assertEquals(player.getName(), loaded.getName());
		assertEquals(player.getLevel(), loaded.getLevel());
		assertEquals(player.getX(), loaded.getX());
		assertEquals(player.getY(), loaded.getY());
		assertEquals(3, loaded.getMaxDepthVisited());
		assertEquals(player.getGold(), loaded.getGold());
		assertEquals(player.getInventory().size(), loaded.getInventory().size());
		Item weapon = player.getEquipment().getItem(Equipment.MELEEWEAPON);
		assertTrue(loaded.getEquipment().getItem(Equipment.MELEEWEAPON).equals((Entity)weapon));
		assertEquals(100, next.getGameTime());
		assertEquals(2, next.getMap().getDepth());
		assertEquals(level2, next.getMap().toString());
		assertEquals(entities, count(next.getMap()));
		// a new entity takes no id that a stored level holds
		assertTrue(new Item(EntityDataHandler.getItem(0), true).getId() > top);

		// the level left before saving is still stored
		next.moveUp();
		assertEquals(level1, next.getMap().toString());
	}

	@Test
	public void deathEndsInTheGameOverScreen() throws Exception
	{
		GameHandler game = TestGame.newGame();
		// Saved first, so the test can show that death deletes the save named game.
		game.saveGame();
		game.getPlayer().kill();
		// The death is acted on in the following turn, which switches to the game over screen.
		waitOneTurn(game);
		assertTrue(game.getCurrentUI() instanceof GameOverUI);
		assertFalse(game.hasUnfinishedGame());
		assertFalse(game.getStorage().exists("game"));

		game.keyPressed(KeyEvent.VK_ENTER);
		assertTrue(game.getCurrentUI() instanceof GameMenuUI);
	}

	@Test
	public void aGameOfAnotherVersionIsDiscarded() throws Exception
	{
		GameHandler game = TestGame.newGame();
		StorableData data = new StorableData();
		// Only a version string is written, and it differs from the running one.
		data.writeUTF("0.0");
		game.getStorage().store("game", data, true);
		// Help is hidden so the popup checked after the restart is not a help popup.
		game.getSettings().hideHelp();

		game = TestGame.restart();
		assertFalse(game.hasUnfinishedGame());
		assertFalse(game.getStorage().exists("game"));
		assertTrue(game.getCurrentUI().isPopupShown());
	}

	@Test
	public void anErrorIsShownAndLeadsBackToTheMenu() throws Exception
	{
		GameHandler game = TestGame.start();
		// With a null second argument the message text alone becomes the first line of a menu
		// titled ERROR.
		game.handleError("Something failed", null);
		MenuUI ui = (MenuUI)game.getCurrentUI();
		assertEquals("ERROR", ui.getTitle());
		assertEquals("Something failed", ui.get(0));
		game.keyPressed(KeyEvent.VK_ESCAPE);
		assertTrue(game.getCurrentUI() instanceof GameMenuUI);
	}

	@Test
	public void aDragInAMenuMovesTheSelection() throws Exception
	{
		GameHandler game = TestGame.start();
		MenuUI menu = (MenuUI)game.getCurrentUI();
		// Popups over the menu are closed with Enter first, so the pointer reaches the menu
		// itself.
		while (menu.isPopupShown())
		{
			game.keyPressed(KeyEvent.VK_ENTER);
		}
		// A 20 pixel drag downwards from 100,100, followed by the release, ends with the second
		// line selected.
		game.pointerPressed(100, 100);
		game.pointerDragged(100, 120);
		game.pointerReleased(100, 120);
		assertEquals(1, menu.getSelectedIndex());
	}
}
