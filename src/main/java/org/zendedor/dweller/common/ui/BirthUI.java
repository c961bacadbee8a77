package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.GameHandler;

public class BirthUI extends MenuUI
{
	public BirthUI(GameHandler game) { super("", 0, game, false, 2); }
}
