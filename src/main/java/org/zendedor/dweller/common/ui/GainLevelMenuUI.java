package org.zendedor.dweller.common.ui;

import java.util.Vector;

import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.Player;
import org.zendedor.dweller.common.util.Localiser;

/**
 * After a level gain: the stats that may be raised. Exit does not close it (see MenuUI).
 */
public class GainLevelMenuUI extends MenuUI
{
	// the stats listed, in the order of the choices
	private Vector stats = new Vector();

	public GainLevelMenuUI(GameHandler game)
	{
		super("", 0, game, false, 2);
		notifyLanguageChange();
	}

	public void notifyLanguageChange()
	{
		super.notifyLanguageChange();
		Player player = game.getPlayer();
		setTitle(Localiser.get("TITLE_GAINLEVEL", player.getLevel()));
		Entity.Stat[] all = { player.getAttack(), player.getDefense(), player.getMagic(), player.getSpeed() };
		String[] keys = { "STAT_ATTACK", "STAT_DEFENCE", "STAT_MAGIC", "STAT_SPEED" };
		Vector lines = new Vector();
		stats.removeAllElements();
		for (int i = 0; i < all.length; i++)
		{
			if (player.canIncreaseStat(all[i].getBase()))
			{
				stats.addElement(all[i]);
				lines.addElement(Localiser.get(keys[i]) + " (" + all[i].getBase() + ")");
			}
		}
		setContent(lines);
	}

	protected int selectCurrent()
	{
		Player player = game.getPlayer();
		if (!stats.isEmpty())
		{
			player.increaseStat((Entity.Stat)stats.elementAt(getSelectedIndex()));
		}
		// nothing left to raise also ends it, so the player is never stuck here
		if (player.getUnspentLevels() == 0 || stats.isEmpty())
		{
			game.showMap();
		}
		else
		{
			notifyLanguageChange();
		}
		return 0;
	}
}
