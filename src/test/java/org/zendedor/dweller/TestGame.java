package org.zendedor.dweller;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.zendedor.dweller.common.application.DwellerApplication;
import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;

/**
 * Starts the game headless in a fresh home folder, as a new user would: the first start asks for
 * the language and English (the first choice) is taken.
 */
public class TestGame
{
	public static GameHandler start() throws Exception
	{
		GameHandler game = firstStart();
		game.getCurrentUI().handleCommand(GameCommand.CMD_CENTER);
		return game;
	}

	/** The first start in a fresh home folder, left at the language choice. */
	public static GameHandler firstStart() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		System.setProperty("dweller.home", Files.createTempDirectory("dweller").toString());
		GameHandler game = new GameHandler(new DwellerApplication());
		game.start();
		return game;
	}

	/** Starts again on the same home folder, as after quitting the program: ids count from 1 again. */
	public static GameHandler restart() throws Exception
	{
		Field ids = Entity.class.getDeclaredField("entityCount");
		ids.setAccessible(true);
		ids.setInt(null, 1);
		GameHandler game = new GameHandler(new DwellerApplication());
		game.start();
		if (!game.getSettings().isSet("DEFAULTLANGUAGE"))
		{
			game.getCurrentUI().handleCommand(GameCommand.CMD_CENTER);
		}
		return game;
	}

	public static GameHandler newGame() throws Exception
	{
		GameHandler game = start();
		game.newGame("Tester", EntityDataHandler.getPlayer(0));
		return game;
	}
}
