package org.zendedor.dweller.common.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.DwellerUtils;
import org.zendedor.dweller.common.util.Localiser;

/**
 * A new game: choose a class from the player templates, then type a name.
 */
public class BirthUI extends MenuUI
{
	private static final int MAX_NAME_LENGTH = 16;

	// the class chosen, null while the class list is shown
	private EntityTemplate template;
	private String name = "";

	public BirthUI(GameHandler game)
	{
		super("", 0, game, false, 2);
		notifyLanguageChange();
	}

	public void notifyLanguageChange()
	{
		super.notifyLanguageChange();
		Vector lines = new Vector();
		if (template == null)
		{
			setTitle(Localiser.get("TITLE_CHOOSECLASS"));
			for (int i = 0; i < EntityDataHandler.getPlayerCount(); i++)
			{
				EntityTemplate t = EntityDataHandler.getPlayer(i);
				lines.addElement(DwellerUtils.capitalize(t.name[0]) + " - " + statsString(t.attack, t.defence, t.magic, t.speed) + " " + Localiser.get("STAT_HP") + " " + t.hp);
			}
		}
		else
		{
			setTitle(Localiser.get("TITLE_ENTERNAME", template.name[0].toUpperCase()));
			lines.addElement(name + "_");
			lines.addElement("");
			lines.addElement(Localiser.get("BIRTH_TYPENAME"));
		}
		setContent(lines);
	}

	/**
	 * The four stats with their labels, e.g. "Attack 5 Defence 3 Magic 1 Speed 10".
	 */
	private static String statsString(int attack, int defence, int magic, int speed)
	{
		return Localiser.get("STAT_ATTACK") + " " + attack + " " + Localiser.get("STAT_DEFENCE") + " " + defence + " "
			+ Localiser.get("STAT_MAGIC") + " " + magic + " " + Localiser.get("STAT_SPEED") + " " + speed;
	}

	/**
	 * While the name is typed, letters, digits, space, backspace and enter are taken here and run
	 * no command.
	 */
	public Vector handleKey(int key)
	{
		if (template == null)
		{
			return super.handleKey(key);
		}
		boolean letter = key >= KeyEvent.VK_A && key <= KeyEvent.VK_Z;
		if (key == KeyEvent.VK_ENTER)
		{
			confirmName();
		}
		else if (key == KeyEvent.VK_BACK_SPACE)
		{
			if (name.length() > 0)
			{
				name = name.substring(0, name.length() - 1);
			}
		}
		else if (letter || key >= KeyEvent.VK_0 && key <= KeyEvent.VK_9 || key == KeyEvent.VK_SPACE)
		{
			// key codes of letters and digits are their upper case characters; no leading space
			if (name.length() < MAX_NAME_LENGTH && (key != KeyEvent.VK_SPACE || name.length() > 0))
			{
				name += (letter && name.length() > 0) ? Character.toLowerCase((char)key) : (char)key;
			}
		}
		else
		{
			return super.handleKey(key);
		}
		notifyLanguageChange();
		return new Vector();
	}

	public int handleCommand(GameCommand command)
	{
		if (template != null && command != GameCommand.CMD_EXIT && command != GameCommand.CMD_MENU)
		{
			// the pointer's tap on a line confirms the name, the other commands do nothing here
			if (command == GameCommand.CMD_CENTER)
			{
				confirmName();
			}
			return 0;
		}
		return super.handleCommand(command);
	}

	protected int selectCurrent()
	{
		template = EntityDataHandler.getPlayer(getSelectedIndex());
		selectFirst();
		notifyLanguageChange();
		return 0;
	}

	/**
	 * Start the game, or refuse an empty name with a popup.
	 */
	private void confirmName()
	{
		String n = name.trim();
		if (n.length() == 0)
		{
			Textbox popup = createPopup();
			popup.addText(Localiser.get("BIRTH_EMPTYNAME"), 4);
			addPopup(popup);
			showPopup();
		}
		else
		{
			game.newGame(n, template);
		}
	}
}
