package org.zendedor.dweller.common.game;

import java.io.IOException;
import java.util.Vector;

import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.StorableData;

public class Player extends Creature
{
	public Player(String name, EntityTemplate t) { super(t, true); }
	public Player(StorableData data) throws IOException { super(data); }
	public String getName() { return null; }
	public Vector getMessages() { return null; }
	public Vector getMessageHistory() { return null; }
	public int use(GameHandler game, Item item) { return 0; }
	public int use(GameHandler game, Item applyItem, Item item) { return 0; }
	public int drop(Map map, Item item) { return 0; }
	public int drop(Map map, Item item, int amount) { return 0; }
	public int getScore() { return 0; }
	public boolean isCheater() { return false; }
	public void setCheater() { }
	public int getMaxDepthVisited() { return 0; }
	public void setMaxDepthVisited(int depth) { }
	public boolean canIncreaseStat(int base) { return false; }
	public boolean canIncreaseAnyStat() { return false; }
	public int getUnspentLevels() { return 0; }
	public void increaseStat(Entity.Stat stat) { }
	public int getLightRadius() { return 1; }
	public int act(Map map, Player player) { return 0; }
	protected String getSuffix() { return ""; }
	protected String getPrefix() { return ""; }
	public byte getEntityClass() { return 2; }
	public void addMessage(String message) { }
	public Entity copy() { return null; }
	public String statsString(boolean verbose) { return ""; }
}
