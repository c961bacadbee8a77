package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.GameHandler;

public class SettingsUI extends MenuUI
{
	public SettingsUI(GameHandler game) { super("", 0, game, false, 2); }
}
