package org.zendedor.dweller.common.game;

import java.io.IOException;

import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.StorableData;

public abstract class Creature extends Entity implements Actor
{
	public Creature(EntityTemplate t, boolean average) { super(t, average); }
	public Creature(StorableData data) throws IOException { super(data); }
	public Creature(Creature c) { super(c); }
	public Inventory getInventory() { return null; }
	public Equipment getEquipment() { return null; }
	public boolean equips(Item item) { return false; }
	public int remove(Item item) { return 0; }
	public Item addToInventory(Item item) { return null; }
	public int getGold() { return 0; }
	public void modifyGold(int amount) { }
	public int getCarryingCapacity() { return 0; }
	public boolean isTrader() { return false; }
	public boolean isFlying() { return false; }
	public boolean isSleepless() { return false; }
	public boolean isAsleep() { return false; }
	public void fallAsleep() { }
	public void wakeUp() { }
	public void kill() { }
	public int getActionTime() { return 100; }
	public boolean shouldScheduleAgain() { return !isDead(); }
}
