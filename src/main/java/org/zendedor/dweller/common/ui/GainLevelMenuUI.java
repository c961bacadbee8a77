package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.GameHandler;

public class GainLevelMenuUI extends MenuUI
{
	public GainLevelMenuUI(GameHandler game) { super("", 0, game, false, 2); }
}
