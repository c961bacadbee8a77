package org.zendedor.dweller.common.game;

import java.io.IOException;

import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.StorableData;

public class Item extends Entity
{
	public Item(EntityTemplate t, boolean averageStats) { super(t, averageStats); }
	public Item(StorableData data) throws IOException { super(data); }
	public Item(Item item) { super(item); }
	public int getValue() { return 0; }
	public int getSalesPrice(Creature buyer) { return 0; }
	public boolean hasCharges() { return false; }
	public int getCharges() { return 0; }
	public void modifyCharges(int n) { }
	public boolean isAbility() { return false; }
	public boolean isComestible() { return false; }
	public boolean isEnchantable() { return false; }
	public boolean isTwoHanded() { return false; }
	public boolean isAttackPrimary() { return false; }
	public boolean isDefencePrimary() { return false; }
	public boolean isMagicPrimary() { return false; }
	public boolean isSpeedPrimary() { return false; }
	public Action getDefaultAction() { return Action.USE; }
	public Item removeFromStack(int n) { return this; }
	protected String getSuffix() { return ""; }
	protected String getPrefix() { return ""; }
	public byte getEntityClass() { return 1; }
	public void addMessage(String message) { }
	public Entity copy() { return null; }
	public String statsString(boolean verbose) { return ""; }
}
