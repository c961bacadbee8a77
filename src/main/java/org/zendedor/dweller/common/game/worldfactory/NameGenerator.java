package org.zendedor.dweller.common.game.worldfactory;

import org.zendedor.dweller.common.game.Entity;

public class NameGenerator
{
	public static String getName(Entity e) { return null; }
}
