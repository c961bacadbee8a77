/*
 * Builds the game-over screen when it is shown: a cheater gets only a notice, while any other
 * player sees their last messages, depth, level and score, followed by the stored high-score list
 * after this score is recorded in it. Exit, menu and center all return to the main menu.
 * addScoresToUI formats a score list into any MenuUI and is also used by the main menu's
 * high-score screen.
 */
package org.zendedor.dweller.common.ui;

import java.util.Vector;

import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.HiScoreList;
import org.zendedor.dweller.common.util.Localiser;

/**
 * GUI shown when the game is over.
 */
public class GameOverUI extends MenuUI {

	/**
	 * Creates a new GameOverUI.
	 * 
	 * @param game The game handler.
	 * @param message The game over message.
	 */
	public GameOverUI(GameHandler game, String message) throws Exception {
		super(message, 0, '\0', game, false, 0);
	}

	/* (non-Javadoc)
	 * @see org.zendedor.dweller.common.ui.GameUI#show()
	 */
	public void show() {
		Map map = game.getMap();
		Player player = game.getPlayer();
		int score = player.getScore();
		
		if(player.isCheater()) {
			addLast(Localiser.get("GAMEOVER_CHEATER"));
		}
		else {
			addLast("");
			Vector history = player.getMessageHistory();
			// Takes up to four messages from the front of the history and removes each one, so
			// with six messages, four are shown and two stay in the player's history.
			for(int i = 0; i < 4 && !history.isEmpty(); i++) {
				addLast(history.elementAt(0));
				history.removeElementAt(0);
			}
			addLast("");
			addLast(Localiser.get("DEPTH") + ": " + map.getDepth());
			addLast("");
			addLast(Localiser.get("LEVEL") + ": " + player.getLevel() + " (" + player.getExp() + " XP)");
			addLast("");
			addLast(Localiser.get("SCORE") + ": " + score);
			addLast("");
			HiScoreList hiscores = new HiScoreList(10, game.getStorage());
			try {
				// A failed save only adds a notice line, and the list is still printed below it.
				hiscores.addScore(player);
			} catch (Exception e) {
				addLast("Unable to save highscore");
			}
			addScoresToUI(hiscores, this);
		}
		super.show();
	}

	/* (non-Javadoc)
	 * @see org.zendedor.dweller.common.ui.MenuUI#handleCommand(org.zendedor.dweller.common.game.GameCommand)
	 */
	public int handleCommand(GameCommand command) {
		if(command == GameCommand.CMD_EXIT || command == GameCommand.CMD_MENU || command == GameCommand.CMD_CENTER) {
			game.showGameMenu();
			return 0;
		}
		return super.handleCommand(command);
	}

	/**
	 * High scores 的列表添加到机关UI.
	 * 
	 * @param scores Hi scores
	 * @param ui MenuUI
	 */
	public static void addScoresToUI(HiScoreList scores, MenuUI ui) {
		for(int i = 0; i < scores.size(); i++) {
			Player p = scores.getScore(i);
			// Writes one line per entry in list order: the score, a dash, the name, then the
			// lowercase level and max-depth labels, each followed by its value.
			ui.addLast(p.getScore() + " - " + p.getName() + " " + Localiser.get("LEVEL").toLowerCase() + " " + p.getLevel() + " " + Localiser.get("MAXDEPTH").toLowerCase() + " " + p.getMaxDepthVisited());
		}
	}
}
