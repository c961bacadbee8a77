package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.Effect;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.test.Test;

/**
 * Debug tools, listed in the game menu when debuggable: run the tests, and the training cheat.
 */
public class DebugToolsUI extends MenuUI
{
	public DebugToolsUI(GameHandler game)
	{
		super("", 0, game, false, 2);
		notifyLanguageChange();
	}

	public void notifyLanguageChange()
	{
		super.notifyLanguageChange();
		removeAll();
		setTitle(Localiser.get("TITLE_DEBUGTOOLS"));
		addLast(Localiser.get("DEBUG_RUNTESTS"));
		addLast(Localiser.get("DEBUG_TRAIN"));
	}

	protected int selectCurrent()
	{
		String message;
		// the tests make levels whose trader is stocked for the player's level, so they need a game
		if (getSelectedIndex() == 0 && game.getPlayer() != null)
		{
			// the figures go to the log
			Test.runTests(app);
			message = "DEBUG_TESTSDONE";
		}
		else if (game.hasUnfinishedGame())
		{
			Player player = game.getPlayer();
			Effect.TRAIN.activate(game.getMap(), player, player, player, 0, false);
			player.setCheater();
			message = "DEBUG_TRAINED";
		}
		else
		{
			message = "DEBUG_NOGAME";
		}
		Textbox popup = createPopup();
		popup.addText(Localiser.get(message), 4);
		addPopup(popup);
		showPopup();
		return 0;
	}
}
