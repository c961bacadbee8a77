package org.zendedor.dweller.common.game;

import java.io.IOException;

import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.StorableData;

public class Monster extends Creature
{
	public Monster(EntityTemplate t) { super(t, false); }
	public Monster(StorableData data) throws IOException { super(data); }
	public void setAsUnique() { }
	public int act(Map map, Player player) { return 100; }
	protected String getSuffix() { return ""; }
	protected String getPrefix() { return ""; }
	public byte getEntityClass() { return 0; }
	public void addMessage(String message) { }
	public Entity copy() { return null; }
	public String statsString(boolean verbose) { return ""; }
}
