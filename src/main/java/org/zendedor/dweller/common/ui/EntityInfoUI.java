package org.zendedor.dweller.common.ui;

import org.zendedor.dweller.common.game.Entity;
import org.zendedor.dweller.common.game.GameHandler;

public class EntityInfoUI extends MenuUI
{
	public EntityInfoUI(GameHandler game, Entity entity, GameUI back) { super("", 0, ' ', game, false, 0); }
}
