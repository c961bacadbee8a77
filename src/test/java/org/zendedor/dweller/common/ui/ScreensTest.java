/*
 * Drives game screens through a GameHandler from TestGame by sending commands and key codes, then
 * checks the player, the settings, the key bindings and which screen is current. Some tests call
 * TestGame.restart() to get a fresh handler and check what was stored and loaded again.
 */
package org.zendedor.dweller.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;
import org.zendedor.dweller.TestGame;
import org.zendedor.dweller.common.game.Effect;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.HiScoreList;
import org.zendedor.dweller.common.util.Localiser;

public class ScreensTest
{
	/**
	 * Sends each key code to the handler in array order, so the current screen receives them as if
	 * typed.
	 */
	private static void press(GameHandler game, int[] keys)
	{
		for (int i = 0; i < keys.length; i++)
		{
			game.keyPressed(keys[i]);
		}
	}

	@Test
	public void birthRefusesAnEmptyNameAndStartsWithATypedOne() throws Exception
	{
		GameHandler game = TestGame.start();
		BirthUI birth = new BirthUI(game);
		game.show(birth);
		// With no name typed, confirming returns no result and shows a popup; no game starts and
		// the birth screen stays current.
		birth.handleCommand(GameCommand.CMD_CENTER);
		assertTrue(birth.handleKey(KeyEvent.VK_ENTER).isEmpty());
		assertTrue(birth.isPopupShown());
		assertFalse(game.hasUnfinishedGame());
		assertSame(birth, game.getCurrentUI());

		// the first key hides the popup; M and I are command keys, taken as letters here
		press(game, new int[] { KeyEvent.VK_SPACE, KeyEvent.VK_M, KeyEvent.VK_I, KeyEvent.VK_X, KeyEvent.VK_BACK_SPACE,
			KeyEvent.VK_M, KeyEvent.VK_SPACE, KeyEvent.VK_2, KeyEvent.VK_ENTER });
		// The space after the popup only hides it; then M, I, X and backspace leave two letters,
		// and M, space and 2 complete the name asserted as "Mim 2". Enter then starts the game and
		// shows the map screen.
		assertTrue(game.hasUnfinishedGame());
		assertEquals("Mim 2", game.getPlayer().getName());
		assertSame(game.getMapUI(), game.getCurrentUI());
	}

	@Test
	public void settingsAreStoredAndLoadedAfterARestart() throws Exception
	{
		GameHandler game = TestGame.start();
		assertTrue(game.getSettings().isShowHelpActive());
		assertTrue(game.getSettings().isUsingNormalTiles());
		assertTrue(game.getSettings().isShowingDpad());
		SettingsUI settings = new SettingsUI(game);
		game.show(settings);
		// Entries 0 to 2 start on, and each is toggled once; going by the asserts they control
		// help, normal tiles and the d-pad.
		for (int i = 0; i < 3; i++)
		{
			settings.select(i);
			settings.handleCommand(GameCommand.CMD_CENTER);
		}
		// The flipped values hold in the new handler, so the toggles were saved and loaded.
		game = TestGame.restart();
		assertFalse(game.getSettings().isShowHelpActive());
		assertFalse(game.getSettings().isUsingNormalTiles());
		assertFalse(game.getSettings().isShowingDpad());

		// and back again
		settings = new SettingsUI(game);
		game.show(settings);
		// No select call is made here, and the assert after the restart shows that help is turned
		// back on.
		settings.handleCommand(GameCommand.CMD_CENTER);
		assertTrue(TestGame.restart().getSettings().isShowHelpActive());
	}

	@Test
	public void aRedefinedKeySurvivesARestart() throws Exception
	{
		GameHandler game = TestGame.start();
		SettingsUI settings = new SettingsUI(game);
		game.show(settings);
		// Going by the asserts, entry 4 opens a list of commands in which entry 12 is CMD_UP and
		// entry 0 is CMD_LOOK.
		settings.select(4);
		settings.handleCommand(GameCommand.CMD_CENTER);
		int up = GameCommand.CMD_UP.getKeyCode();

		// a key of the exit command cancels the wait
		settings.select(12);
		settings.handleCommand(GameCommand.CMD_CENTER);
		assertTrue(settings.handleKey(KeyEvent.VK_ESCAPE).isEmpty());
		assertEquals(up, GameCommand.CMD_UP.getKeyCode());

		settings.handleCommand(GameCommand.CMD_CENTER);
		assertTrue(settings.handleKey(KeyEvent.VK_W).isEmpty());
		assertEquals(KeyEvent.VK_W, GameCommand.CMD_UP.getKeyCode());
		// a key locked to another command is refused
		settings.handleCommand(GameCommand.CMD_CENTER);
		// NUMPAD2 is locked to CMD_DOWN, so the screen shows a popup and CMD_UP keeps W.
		settings.handleKey(KeyEvent.VK_NUMPAD2);
		assertTrue(settings.isPopupShown());
		assertEquals(KeyEvent.VK_W, GameCommand.CMD_UP.getKeyCode());
		assertEquals("[" + GameCommand.CMD_DOWN + "]", GameCommand.getCommands(KeyEvent.VK_NUMPAD2).toString());
		settings.hidePopup();
		// a key taken from another command leaves it
		settings.select(0);
		settings.handleCommand(GameCommand.CMD_CENTER);
		settings.handleKey(KeyEvent.VK_I);
		assertFalse(GameCommand.CMD_INVENTORY.isKeyCodeDefined());
		// The first exit leaves the key list for the settings screen, and the second exit opens
		// the game menu.
		settings.handleCommand(GameCommand.CMD_EXIT);
		assertSame(settings, game.getCurrentUI());
		settings.handleCommand(GameCommand.CMD_EXIT);
		assertTrue(game.getCurrentUI() instanceof GameMenuUI);

		game = TestGame.restart();
		assertEquals(KeyEvent.VK_W, GameCommand.CMD_UP.getKeyCode());
		assertEquals(KeyEvent.VK_I, GameCommand.CMD_LOOK.getKeyCode());
		assertTrue(GameCommand.getCommands(KeyEvent.VK_W).contains(GameCommand.CMD_UP));
		// After the restart, the arrow key no longer maps to CMD_UP, so the rebinding replaced the
		// old key.
		assertFalse(GameCommand.getCommands(KeyEvent.VK_UP).contains(GameCommand.CMD_UP));
	}

	@Test
	public void aLevelGainRaisesTheChosenStat() throws Exception
	{
		GameHandler game = TestGame.newGame();
		Player player = game.getPlayer();
		// The TRAIN effect gives the player one level to spend.
		Effect.TRAIN.activate(game.getMap(), player, player, player, 0, false);
		assertEquals(1, player.getUnspentLevels());
		GainLevelMenuUI gain = new GainLevelMenuUI(game);
		game.show(gain);
		// Exit returns -1 and keeps the screen open while a level is unspent.
		assertEquals(-1, gain.handleCommand(GameCommand.CMD_EXIT));
		assertSame(gain, game.getCurrentUI());

		int defence = player.getDefense().getBase();
		gain.select(1);
		assertTrue(((String)gain.getSelected()).startsWith("Defence"));
		// Spending the level adds 1 to the base defence, clears the unspent count and returns to
		// the map.
		gain.handleCommand(GameCommand.CMD_CENTER);
		assertEquals(defence + 1, player.getDefense().getBase());
		assertEquals(0, player.getUnspentLevels());
		assertSame(game.getMapUI(), game.getCurrentUI());
	}

	@Test
	public void theTrainingCheatMarksThePlayerACheater() throws Exception
	{
		GameHandler game = TestGame.newGame();
		Player player = game.getPlayer();
		DebugToolsUI tools = new DebugToolsUI(game);
		game.show(tools);
		// Entry 1 is the training cheat, which here raises the player to level 2, flags them as a
		// cheater and shows a popup.
		tools.select(1);
		tools.handleCommand(GameCommand.CMD_CENTER);
		assertTrue(player.isCheater());
		assertEquals(2, player.getLevel());
		assertTrue(tools.isPopupShown());

		// the game-over screen keeps no score of a cheater
		GameOverUI over = new GameOverUI(game, "Over");
		game.show(over);
		assertEquals(Localiser.get("GAMEOVER_CHEATER"), over.get(0));
		// A high-score list of 10 read from storage is empty, so no score was kept.
		assertEquals(0, new HiScoreList(10, game.getStorage()).size());
	}

	@Test
	public void theCharacterScreenReturnsToTheGameMenu() throws Exception
	{
		GameHandler game = TestGame.newGame();
		EntityInfoUI info = new EntityInfoUI(game, game.getPlayer(), null);
		game.show(info);
		// The title shown is the test player's name.
		assertEquals("Tester", info.getTitle());
		info.handleCommand(GameCommand.CMD_EXIT);
		assertTrue(game.getCurrentUI() instanceof GameMenuUI);
	}
}
