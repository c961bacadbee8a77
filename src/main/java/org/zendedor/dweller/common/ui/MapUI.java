package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.GameCommand;
import org.zendedor.dweller.common.game.GameHandler;

public class MapUI extends GameUI
{
	public static final String ID = "MAPUI";
	public MapUI(GameHandler game) { super(game, true, true, 0); }
	public void toggleMinimap() { }
	public void showHit(org.zendedor.dweller.common.game.Entity target, int damage) { }
	public String getId() { return ID; }
	public int handleCommand(GameCommand command) { return -1; }
}
