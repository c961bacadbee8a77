package org.zendedor.dweller.common.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.GameSettings;
import org.zendedor.dweller.common.util.Localiser;

/**
 * The settings: help, tile size, d-pad, language and the keys. Each change is stored at once.
 */
public class SettingsUI extends MenuUI
{
	/**
	 * Language keys of the command names, in the order of GameCommand.getCommands() (GameCommand
	 * reads its names only once, so they would not follow a language change).
	 */
	private static final String[] COMMAND_KEYS = { "CMD_LOOK", "CMD_INVENTORY", "CMD_MENU", "CMD_EXIT",
		"CMD_CYCLETARGET", "CMD_DOWNLEFT", "CMD_DOWN", "CMD_DOWNRIGHT", "CMD_LEFT", "CMD_CENTER", "CMD_RIGHT",
		"CMD_UPLEFT", "CMD_UP", "CMD_UPRIGHT" };

	// the key list is shown instead of the settings
	private boolean showingKeys = false;
	// the command waiting for its new key, or null
	private GameCommand waiting;

	public SettingsUI(GameHandler game)
	{
		super("", 0, game, false, 2);
		notifyLanguageChange();
	}

	public void notifyLanguageChange()
	{
		super.notifyLanguageChange();
		Vector lines = new Vector();
		if (showingKeys)
		{
			GameCommand[] commands = GameCommand.getCommands();
			for (int i = 0; i < commands.length; i++)
			{
				lines.addElement(Localiser.get(COMMAND_KEYS[i]) + ": " + game.getKeyNames(commands[i]));
			}
			setTitle(waiting == null ? Localiser.get("TITLE_KEYS")
				: Localiser.get("SETTINGS_PRESSKEY", Localiser.get(COMMAND_KEYS[getSelectedIndex()])));
		}
		else
		{
			GameSettings settings = game.getSettings();
			lines.addElement(Localiser.get(settings.isShowHelpActive() ? "SETTINGS_HELPON" : "SETTINGS_HELPOFF"));
			lines.addElement(Localiser.get(settings.isUsingNormalTiles() ? "SETTINGS_TILESNORMAL" : "SETTINGS_TILESLARGE"));
			lines.addElement(Localiser.get(settings.isShowingDpad() ? "SETTINGS_DPADON" : "SETTINGS_DPADOFF"));
			lines.addElement(Localiser.get("SETTINGS_LANGUAGE"));
			lines.addElement(Localiser.get("SETTINGS_KEYS"));
			setTitle(Localiser.get("TITLE_SETTINGS"));
		}
		setContent(lines);
	}

	/**
	 * While a command waits for its key, the next key is taken for it and runs no command. A key
	 * of the exit command cancels; a key locked to another command is refused.
	 */
	public Vector handleKey(int key)
	{
		if (waiting == null)
		{
			return super.handleKey(key);
		}
		GameCommand[] commands = GameCommand.getCommands();
		int locked = -1;
		for (int i = 0; i < commands.length; i++)
		{
			if (commands[i] != waiting && commands[i].isAlternateKeyCodeLocked() && commands[i].getAlternateKeyCode() == key)
			{
				locked = i;
			}
		}
		if (locked >= 0)
		{
			// a key locked to another command would still run that one: it is refused
			Textbox popup = createPopup();
			popup.addText(Localiser.get("SETTINGS_KEYLOCKED", KeyEvent.getKeyText(key), Localiser.get(COMMAND_KEYS[locked])), 4);
			addPopup(popup);
			showPopup();
		}
		else if (!GameCommand.getCommands(key).contains(GameCommand.CMD_EXIT))
		{
			// the key leaves the other commands that had it, so the new one is the one it runs
			for (int i = 0; i < commands.length; i++)
			{
				if (commands[i].getKeyCode() == key)
				{
					commands[i].undefineKey();
				}
			}
			waiting.defineKey(key);
			try
			{
				GameCommand.save(game.getStorage());
			}
			catch (Exception e)
			{
				game.handleError("Unable to save keys", e);
			}
		}
		waiting = null;
		notifyLanguageChange();
		return new Vector();
	}

	public int handleCommand(GameCommand command)
	{
		if (showingKeys && (command == GameCommand.CMD_EXIT || command == GameCommand.CMD_MENU || command == GameCommand.CMD_LEFT))
		{
			showingKeys = false;
			selectLast();
			notifyLanguageChange();
			return 0;
		}
		return super.handleCommand(command);
	}

	protected int selectCurrent()
	{
		GameSettings settings = game.getSettings();
		int index = getSelectedIndex();
		if (showingKeys)
		{
			waiting = GameCommand.getCommands()[index];
		}
		else if (index == 0)
		{
			if (settings.isShowHelpActive())
			{
				settings.hideHelp();
			}
			else
			{
				settings.showHelp();
			}
		}
		else if (index == 1)
		{
			if (settings.isUsingNormalTiles())
			{
				settings.useLargeTiles();
			}
			else
			{
				settings.useNormalTiles();
			}
		}
		else if (index == 2)
		{
			if (settings.isShowingDpad())
			{
				settings.hideDpad();
			}
			else
			{
				settings.showDpad();
			}
		}
		else if (index == 3)
		{
			game.show(new SelectLanguageUI(game));
			return 0;
		}
		else
		{
			showingKeys = true;
			selectFirst();
		}
		notifyLanguageChange();
		return 0;
	}
}
