package org.zendedor.dweller.common.game;

import java.io.IOException;

import org.zendedor.dweller.common.application.DataStorage;
import org.zendedor.dweller.common.application.DwellerApplication;
import org.zendedor.dweller.common.application.DwellerGraphics;
import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.ui.GameUI;
import org.zendedor.dweller.common.ui.MapUI;

public class GameHandler
{
	private static GameHandler instance;
	public static GameHandler getInstance() { return instance; }
	public GameHandler(DwellerApplication app) { instance = this; }
	public void start() throws Exception { }
	public DwellerApplication getApplication() { return null; }
	public GameUI getCurrentUI() { return null; }
	public void show(GameUI ui) { }
	public void showMap() { }
	public void showGameMenu() { }
	public void showInventory(Creature owner, Creature buyer) { }
	public void showInventoryItems(Item applyItem) { }
	public void showInventoryAbilities() { }
	public void showEntityInfo(Entity entity, GameUI back) { }
	public void showBuySell(Creature npc) { }
	public void showDebugTools() { }
	public MapUI getMapUI() { return null; }
	public Player getPlayer() { return null; }
	public Map getMap() { return null; }
	public DataStorage getStorage() { return null; }
	public GameSettings getSettings() { return null; }
	public String getKeyNames(GameCommand command) { return null; }
	public boolean hasUnfinishedGame() { return false; }
	public void settingsChanged(GameSettings settings) { }
	public void handleError(String message, Exception e) { }
	public void loadLanguage(String locale) throws IOException { }
	public void newGame(String name, EntityTemplate template) { }
	public void moveDown(boolean fell) { }
	public void moveUp() { }
	public long getGameTime() { return 0; }
	public void exit() { }
	public void keyPressed(int keyCode) { }
	public void pointerPressed(int x, int y) { }
	public void pointerDragged(int x, int y) { }
	public void pointerReleased(int x, int y) { }
	public void animate(long timeSinceLastCall) { }
	public boolean needsRepaint() { return false; }
	public void render(DwellerGraphics g) { }
}
