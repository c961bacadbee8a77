/*
 * Lists one entity's name, description and stats, plus level, experience, gold, depths and worn
 * items when the entity is the player. The lines are rebuilt in notifyLanguageChange, which the
 * constructor calls once its fields are set, and leaving returns to the given screen or the game
 * menu.
 */
package org.zendedor.dweller.common.ui;

import java.util.Enumeration;

import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Item;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.Localiser;

/**
 * Name, description and stats of an entity; for the player also level, experience, gold, depth
 * and equipment.
 */
public class EntityInfoUI extends MenuUI
{
	private Entity entity;
	// the screen to return to, null for the game menu
	private GameUI back;

	public EntityInfoUI(GameHandler game, Entity entity, GameUI back)
	{
		super("", 0, ' ', game, false, 0);
		this.entity = entity;
		this.back = back;
		notifyLanguageChange();
	}

	public void notifyLanguageChange()
	{
		super.notifyLanguageChange();
		// Clearing first makes each rebuild replace the lines instead of adding a second copy
		// after a language change.
		removeAll();
		setTitle(entity.getName());
		addLast(entity.getDescription());
		addLast(entity.statsString(true));
		if (entity.isPlayer())
		{
			Player player = (Player)entity;
			int level = player.getLevel();
			addLast(Localiser.get("LEVEL") + ": " + level);
			// Experience is shown as progress within the current level, gained against needed.
			addLast(Localiser.get("INFO_EXP", player.getExpGainedThisLevel(level), player.getExpNeededThisLevel(level)));
			addLast(Localiser.get("INFO_GOLD", player.getGold()));
			addLast(Localiser.get("DEPTH") + ": " + game.getMap().getDepth());
			addLast(Localiser.get("MAXDEPTH") + ": " + player.getMaxDepthVisited());
			addLast(Localiser.get("INFO_EQUIPMENT"));
			Enumeration e = player.getEquipment().getItems();
			while (e.hasMoreElements())
			{
				addLast(" " + ((Item)e.nextElement()).getNameSingular(false));
			}
		}
		selectFirst();
	}

	public int handleCommand(GameCommand command)
	{
		// Left and centre leave the screen as exit and menu do; any other command is passed to
		// MenuUI.
		if (command == GameCommand.CMD_EXIT || command == GameCommand.CMD_MENU || command == GameCommand.CMD_LEFT
			|| command == GameCommand.CMD_CENTER)
		{
			if (back == null)
			{
				game.showGameMenu();
			}
			else
			{
				game.show(back);
			}
			return 0;
		}
		return super.handleCommand(command);
	}
}
