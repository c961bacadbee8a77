package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.GameHandler;

public class DebugToolsUI extends MenuUI
{
	public DebugToolsUI(GameHandler game) { super("", 0, game, false, 2); }
}
