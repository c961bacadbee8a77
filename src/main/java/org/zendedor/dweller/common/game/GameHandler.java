package org.zendedor.dweller.common.game;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.zendedor.dweller.common.application.DataStorage;
import org.zendedor.dweller.common.application.DwellerApplication;
import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.game.worldfactory.WorldFactory;
import org.zendedor.dweller.common.ui.DebugToolsUI;
import org.zendedor.dweller.common.ui.EntityInfoUI;
import org.zendedor.dweller.common.ui.GainLevelMenuUI;
import org.zendedor.dweller.common.ui.GameMenuUI;
import org.zendedor.dweller.common.ui.GameOverUI;
import org.zendedor.dweller.common.ui.GameUI;
import org.zendedor.dweller.common.ui.InventoryUI;
import org.zendedor.dweller.common.ui.MapUI;
import org.zendedor.dweller.common.ui.MenuUI;
import org.zendedor.dweller.common.ui.NpcInteractionUI;
import org.zendedor.dweller.common.ui.SelectLanguageUI;
import org.zendedor.dweller.common.util.Direction;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.StorableData;
import org.zendedor.dweller.common.util.logger.Logger;

/**
 * The one game: the start, the screens, the turn and the levels.
 */
public class GameHandler
{
	/** Record of the unfinished game; a level left is stored as LEVEL + depth. */
	private static final String GAME = "game";
	private static final String LEVEL = "level";

	/** Pixels the pointer must move before a drag step is reported. */
	private static final int DRAG_STEP = 16;

	private static GameHandler instance;

	private DwellerApplication app;
	private DataStorage storage;
	private GameSettings settings;

	private GameUI currentUI;
	private GameMenuUI gameMenu;
	private MapUI mapUI;
	// the player's own inventory and the one used when trading
	private InventoryUI inventoryUI;
	private InventoryUI tradeUI;
	private Creature tradeOwner;

	private Player player;
	private Map map;
	private long gameTime;
	private long seed;

	// pointer state between press and release
	private int pressX, pressY, dragX, dragY;
	private long pressTime;
	private GameUI pressUI;
	private boolean dragging;
	private Direction dragDirection;

	public static GameHandler getInstance()
	{
		return instance;
	}

	public GameHandler(DwellerApplication app)
	{
		this.app = app;
		instance = this;
	}

	/**
	 * Settings, language, keys, entity data, world factory, the stored game and the first screen.
	 */
	public void start() throws Exception
	{
		storage = new DataStorage();
		settings = new GameSettings(storage, this);
		settings.load();

		// a language must be loaded before GameCommand is first touched (it reads its names once)
		String language = settings.getAsString(GameSettings.SETTING_DEFAULTLANGUAGE);
		Localiser.load(language != null ? language : "en");

		initializeKeys();
		GameCommand.load(storage);

		EntityDataHandler.load(app.getFile("entities.txt"));
		WorldFactory.initialize(app);

		boolean versionok = true;
		if (storage.exists(GAME))
		{
			versionok = loadGame();
		}

		gameMenu = new GameMenuUI(this, versionok);
		if (language == null)
		{
			// it loads the chosen language and shows the game menu itself
			show(new SelectLanguageUI(this));
		}
		else
		{
			showGameMenu();
		}
	}

	/**
	 * Default keys: primary and a locked alternate.
	 */
	private static void initializeKeys()
	{
		GameCommand[] commands = {
			GameCommand.CMD_UP, GameCommand.CMD_DOWN, GameCommand.CMD_LEFT, GameCommand.CMD_RIGHT,
			GameCommand.CMD_UPLEFT, GameCommand.CMD_UPRIGHT, GameCommand.CMD_DOWNLEFT, GameCommand.CMD_DOWNRIGHT,
			GameCommand.CMD_CENTER, GameCommand.CMD_EXIT, GameCommand.CMD_INVENTORY, GameCommand.CMD_MENU,
			GameCommand.CMD_LOOK, GameCommand.CMD_CYCLETARGET };
		int none = GameCommand.UNDEFINED;
		int[] keys = {
			KeyEvent.VK_UP, KeyEvent.VK_NUMPAD8, KeyEvent.VK_DOWN, KeyEvent.VK_NUMPAD2,
			KeyEvent.VK_LEFT, KeyEvent.VK_NUMPAD4, KeyEvent.VK_RIGHT, KeyEvent.VK_NUMPAD6,
			KeyEvent.VK_HOME, KeyEvent.VK_NUMPAD7, KeyEvent.VK_PAGE_UP, KeyEvent.VK_NUMPAD9,
			KeyEvent.VK_END, KeyEvent.VK_NUMPAD1, KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_NUMPAD3,
			KeyEvent.VK_ENTER, KeyEvent.VK_NUMPAD5, KeyEvent.VK_ESCAPE, KeyEvent.VK_BACK_SPACE,
			KeyEvent.VK_I, none, KeyEvent.VK_M, none, KeyEvent.VK_L, none, KeyEvent.VK_T, none };
		for (int i = 0; i < commands.length; i++)
		{
			GameCommand.initializeCommand(commands[i], keys[2*i], keys[2*i+1], false, true);
		}
	}

	public DwellerApplication getApplication()
	{
		return app;
	}

	public GameUI getCurrentUI()
	{
		return currentUI;
	}

	/**
	 * Hides the current screen and shows the given one.
	 */
	public void show(GameUI ui)
	{
		if (currentUI != null && currentUI != ui)
		{
			currentUI.hide();
		}
		// set first: show() of some screens asks isShown()
		currentUI = ui;
		ui.show();
		ui.setDirty();
	}

	public void showMap()
	{
		show(mapUI);
		mapUI.waitingForPlayer(player);
	}

	public void showGameMenu()
	{
		show(gameMenu);
	}

	/**
	 * The inventory of owner, with prices for buyer when trading.
	 */
	public void showInventory(Creature owner, Creature buyer)
	{
		// back from an item of the same owner keeps the view, a new trade starts at the categories
		if (tradeUI == null || owner != tradeOwner || currentUI instanceof NpcInteractionUI)
		{
			tradeUI = new InventoryUI(this, owner);
			tradeUI.showBottomBar();
			tradeOwner = owner;
		}
		tradeUI.setBuyer(buyer);
		tradeUI.showMostRecentItemView();
		show(tradeUI);
	}

	/**
	 * The player's items; with applyItem the item chosen is the one it is applied to.
	 */
	public void showInventoryItems(Item applyItem)
	{
		InventoryUI inventory = getInventoryUI();
		inventory.setUseItem(applyItem);
		if (applyItem != null)
		{
			inventory.showItemsFromCategory(InventoryUI.ITEMCATEGORY_ALL);
		}
		else
		{
			inventory.showMostRecentItemView();
		}
		show(inventory);
	}

	public void showInventoryAbilities()
	{
		InventoryUI inventory = getInventoryUI();
		inventory.setUseItem(null);
		inventory.showAbilityCategories();
		show(inventory);
	}

	private InventoryUI getInventoryUI()
	{
		if (inventoryUI == null)
		{
			inventoryUI = new InventoryUI(this, player);
			inventoryUI.showBottomBar();
		}
		return inventoryUI;
	}

	public void showEntityInfo(Entity entity, GameUI back)
	{
		show(new EntityInfoUI(this, entity, back));
	}

	public void showBuySell(Creature npc)
	{
		NpcInteractionUI ui = new NpcInteractionUI(this, npc);
		ui.showBuySell();
		show(ui);
	}

	public void showDebugTools()
	{
		show(new DebugToolsUI(this));
	}

	/**
	 * The game screen, one per game; null when no game was started.
	 */
	public MapUI getMapUI()
	{
		return mapUI;
	}

	public Player getPlayer()
	{
		return player;
	}

	public Map getMap()
	{
		return map;
	}

	public DataStorage getStorage()
	{
		return storage;
	}

	public GameSettings getSettings()
	{
		return settings;
	}

	/**
	 * The keys of a command, e.g. "Up / NumPad-8".
	 */
	public String getKeyNames(GameCommand command)
	{
		String names = "";
		if (command.isKeyCodeDefined())
		{
			names = KeyEvent.getKeyText(command.getKeyCode());
		}
		if (command.isAlternateKeyCodeDefined())
		{
			names += (names.length() > 0 ? " / " : "") + KeyEvent.getKeyText(command.getAlternateKeyCode());
		}
		return names;
	}

	public boolean hasUnfinishedGame()
	{
		return player != null && !player.isDead();
	}

	/**
	 * Applies changed settings at once.
	 */
	public void settingsChanged(GameSettings settings)
	{
		if (mapUI != null)
		{
			mapUI.updateSize();
		}
		if (currentUI != null)
		{
			currentUI.updateSize();
		}
	}

	/**
	 * Logs the error and shows the message; leaving it goes to the game menu.
	 */
	public void handleError(String message, Exception e)
	{
		Logger.error(message + (e != null ? ": " + e : ""));
		MenuUI ui = new MenuUI(Localiser.get("TITLE_ERROR"), 0, ' ', this, false, 0);
		ui.addLast(message);
		show(ui);
	}

	public void loadLanguage(String locale) throws IOException
	{
		Localiser.load(locale);
		EntityDataHandler.refreshNames();
		// the inventories remember a category by its old name: they are made anew when next shown
		inventoryUI = null;
		tradeUI = null;
		GameUI[] uis = { gameMenu, mapUI, currentUI };
		for (int i = 0; i < uis.length; i++)
		{
			if (uis[i] != null)
			{
				uis[i].notifyLanguageChange();
			}
		}
		if (currentUI != null)
		{
			currentUI.setDirty();
		}
	}

	/**
	 * A new player on a new forest level at depth 1.
	 */
	public void newGame(String name, EntityTemplate template)
	{
		deleteGame();
		gameTime = 0;
		seed = System.currentTimeMillis();
		// the player comes first: the trader's stock depends on its level
		player = new Player(name, template);
		map = new Map();
		map.setDepth(1);
		map.add(player, WorldFactory.createMap(map, seed, 0));
		player.setMaxDepthVisited(1);
		newScreens();
		enterLevel();
		showMap();
	}

	private void newScreens()
	{
		mapUI = new MapUI(this);
		inventoryUI = null;
		tradeUI = null;
		tradeOwner = null;
	}

	/**
	 * Climbs down a ladder, or falls through a trapdoor to a random free position.
	 */
	public void moveDown(boolean fell)
	{
		changeLevel(1, fell);
	}

	public void moveUp()
	{
		changeLevel(-1, false);
	}

	/**
	 * Stores the level left with the time of leaving, then loads and evolves the level entered or
	 * makes a new one. The player arrives on the ladder back.
	 */
	private void changeLevel(int direction, boolean fell)
	{
		int depth = map.getDepth() + direction;
		try
		{
			map.remove(player);
			StorableData data = new StorableData();
			data.writeLong(gameTime);
			map.save(data);
			storage.store(LEVEL + map.getDepth(), data, true);
			data.close();

			// a new map object: a trapdoor calls this in the middle of the old map's move()
			map = new Map();
			map.setDepth(depth);
			Position p;
			if (storage.exists(LEVEL + depth))
			{
				data = storage.load(LEVEL + depth, true);
				long then = data.readLong();
				map.load(data);
				data.close();
				WorldFactory.evolve(map, gameTime - then);
				p = (direction > 0 ? map.getStairsUp() : map.getStairsDown());
			}
			else
			{
				p = WorldFactory.createMap(map, seed, direction);
			}
			if (fell)
			{
				p = map.randomFreePosition();
			}

			// a creature standing on the ladder steps aside
			Creature c = map.getCreature(p.x, p.y);
			if (c != null)
			{
				Position q = map.randomFreeForCreature(p.x-2, p.y-2, p.x+2, p.y+2);
				if (q == null)
				{
					q = map.randomFreeForCreature();
				}
				map.move(c, q.x, q.y);
			}

			map.add(player, p);
			player.setMaxDepthVisited(Math.max(depth, player.getMaxDepthVisited()));
			player.addMessage(Localiser.get("MESSAGE_NEWLEVEL", map.getThemeName(), "" + depth));
			enterLevel();
		}
		catch (IOException e)
		{
			handleError(Localiser.get("ERROR_LEVEL"), e);
		}
	}

	private void enterLevel()
	{
		updateVision();
		// the hits shown on the level left
		mapUI.clearAnimations();
		mapUI.setDirty();
	}

	public long getGameTime()
	{
		return gameTime;
	}

	/**
	 * Stores an unfinished game and ends the program.
	 */
	public void exit()
	{
		try
		{
			saveGame();
		}
		catch (Exception e)
		{
			handleError(Localiser.get("ERROR_SAVE"), e);
			return;
		}
		app.quit();
	}

	/**
	 * Stores an unfinished game as record "game": version, game time, seed and the map with the
	 * player on it.
	 */
	public void saveGame() throws IOException
	{
		if (hasUnfinishedGame())
		{
			StorableData data = new StorableData();
			data.writeUTF(app.getVersion());
			data.writeLong(gameTime);
			data.writeLong(seed);
			map.save(data);
			storage.store(GAME, data, true);
			data.close();
		}
	}

	/**
	 * Loads the stored game; one of another version is discarded and false returned.
	 */
	private boolean loadGame() throws IOException
	{
		StorableData data = storage.load(GAME, true);
		if (!data.readUTF().equals(app.getVersion()))
		{
			data.close();
			deleteGame();
			return false;
		}
		// the time first: the map schedules its creatures at the game time
		gameTime = data.readLong();
		seed = data.readLong();
		map = new Map();
		map.load(data);
		data.close();
		// the stored levels hold entities too: loading each once moves the id counter past theirs
		Vector names = storage.getDataList();
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String)names.elementAt(i);
			if (name.startsWith(LEVEL))
			{
				data = storage.load(name, true);
				data.readLong();
				new Map().load(data);
				data.close();
			}
		}
		Enumeration e = map.getEntities();
		while (e.hasMoreElements())
		{
			Entity entity = (Entity)e.nextElement();
			if (entity.isPlayer())
			{
				player = (Player)entity;
			}
		}
		newScreens();
		enterLevel();
		return true;
	}

	/**
	 * Deletes the stored game and its stored levels.
	 */
	private void deleteGame()
	{
		Vector names = storage.getDataList();
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String)names.elementAt(i);
			if (name.equals(GAME) || name.startsWith(LEVEL))
			{
				storage.delete(name);
			}
		}
	}

	/**
	 * A key: hides a popup, else runs the commands of the key until one is handled.
	 */
	public void keyPressed(int keyCode)
	{
		if (currentUI.isPopupShown())
		{
			currentUI.hidePopup();
			return;
		}
		// the Vector is shared by GameCommand and refilled by the next lookup
		Vector commands = (Vector)currentUI.handleKey(keyCode).clone();
		for (int i = 0; i < commands.size(); i++)
		{
			if (runCommand((GameCommand)commands.elementAt(i)))
			{
				break;
			}
		}
		currentUI.setDirty();
	}

	/**
	 * Runs a command on the current screen; time spent ends the turn.
	 *
	 * @return True if the command was handled.
	 */
	private boolean runCommand(GameCommand command)
	{
		int time = currentUI.handleCommand(command);
		if (time > 0)
		{
			endTurn(time);
		}
		else
		{
			// the messages of an action that took no time
			currentUI.waitingForPlayer(player);
		}
		return time >= 0;
	}

	/**
	 * The rest of the world acts for the time the player spent.
	 */
	private void endTurn(int time)
	{
		gameTime += time;
		map.activateActors(player, gameTime);
		if (!player.isDead())
		{
			// upkeep: passive effects, poison
			player.act(map, player);
		}
		updateVision();

		if (player.isDead())
		{
			deleteGame();
			try
			{
				show(new GameOverUI(this, Localiser.get("GAMEOVER_TITLE")));
			}
			catch (Exception e)
			{
				handleError(Localiser.get("GAMEOVER_TITLE"), e);
			}
			return;
		}
		if (player.getUnspentLevels() > 0 && player.canIncreaseAnyStat())
		{
			show(new GainLevelMenuUI(this));
		}
		currentUI.waitingForPlayer(player);
		currentUI.setDirty();
	}

	/**
	 * Cells in line of sight that are lit or within the light radius are seen.
	 */
	private void updateVision()
	{
		map.clearSeen();
		int px = player.getX();
		int py = player.getY();
		int r = player.getLightRadius();
		for (int x = 0; x < Map.WIDTH; x++)
		{
			for (int y = 0; y < Map.HEIGHT; y++)
			{
				int dx = x - px;
				int dy = y - py;
				if ((map.isLit(x, y) || dx*dx + dy*dy <= r*r) && map.hasLOS(px, py, x, y))
				{
					map.setSeen(x, y);
				}
			}
		}
		map.setSeen(px, py);
	}

	public void pointerPressed(int x, int y)
	{
		pressX = dragX = x;
		pressY = dragY = y;
		pressTime = System.currentTimeMillis();
		pressUI = currentUI;
		dragging = false;
		dragDirection = null;
		if (!currentUI.isPopupShown())
		{
			runPointerCommand(currentUI.handlePointerPressed(new Position(x, y)));
		}
	}

	/**
	 * Reports a drag step each DRAG_STEP pixels, with its direction.
	 */
	public void pointerDragged(int x, int y)
	{
		if (Math.abs(x - dragX) + Math.abs(y - dragY) >= DRAG_STEP)
		{
			Direction direction = Direction.fromVector(x - dragX, y - dragY);
			if (!dragging)
			{
				dragging = true;
				dragDirection = direction;
			}
			dragX = x;
			dragY = y;
			if (!currentUI.isPopupShown())
			{
				runPointerCommand(currentUI.handlePointerDragged(direction, new Position(x, y)));
			}
		}
	}

	public void pointerReleased(int x, int y)
	{
		// the press changed the screen: the release is not meant for the new one
		if (currentUI != pressUI)
		{
			return;
		}
		if (currentUI.isPopupShown())
		{
			currentUI.hidePopup();
			return;
		}
		int dx = x - pressX;
		int dy = y - pressY;
		int distance = (int)Math.sqrt(dx*dx + dy*dy);
		long duration = System.currentTimeMillis() - pressTime;
		runPointerCommand(currentUI.handlePointerReleased(new Position(x, y), duration, distance, dragDirection, dragging));
	}

	private void runPointerCommand(GameCommand command)
	{
		if (command != null)
		{
			runCommand(command);
		}
		currentUI.setDirty();
	}

	public void animate(long timeSinceLastCall)
	{
		if (currentUI != null)
		{
			currentUI.animate(timeSinceLastCall);
		}
	}

	public boolean needsRepaint()
	{
		return currentUI != null && currentUI.isDirty();
	}

	public void render(DwellerGraphics g)
	{
		if (currentUI != null)
		{
			g.setColor(currentUI.getBackgroundColor());
			g.fillRect(0, 0, app.getCanvas().getCanvasWidth(), app.getCanvas().getCanvasHeight());
			currentUI.render(g);
		}
	}
}
