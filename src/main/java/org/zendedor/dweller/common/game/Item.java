package org.zendedor.dweller.common.game;

import java.io.IOException;

import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.StorableData;

public class Item extends Entity
{
	private int charges;

	public Item(EntityTemplate t, boolean averageStats)
	{
		super(t, averageStats);
		this.charges = EntityDataHandler.getCharges(this.entityindex);
	}

	/**
	 * Reads the entity fields, then the charges, as save() writes them.
	 */
	public Item(StorableData data) throws IOException
	{
		super(data);
		this.charges = data.readInt();
	}

	public Item(Item item)
	{
		super(item);
		this.charges = item.charges;
	}

	public void save(StorableData data) throws IOException
	{
		super.save(data);
		data.writeInt(this.charges);
	}

	/**
	 * 5 per point of the template's positive stats and of the power, 2 per charge, at least 1;
	 * gold is 1.
	 */
	public int getValue()
	{
		if (this.getEntityType() == 17)
		{
			return 1;
		}
		final int i = this.entityindex;
		final int stats = Math.max(0, EntityDataHandler.getAttack(i)) + Math.max(0, EntityDataHandler.getDefence(i))
				+ Math.max(0, EntityDataHandler.getMagic(i)) + Math.max(0, EntityDataHandler.getSpeed(i))
				+ Math.max(0, EntityDataHandler.getHP(i));
		return Math.max(1, 5 * (stats + this.getPower()) + 2 * this.charges);
	}

	/**
	 * The trader buys at half the value and sells at twice the value, at least 1 gold.
	 */
	public int getSalesPrice(Creature buyer)
	{
		return Math.max(1, buyer.isTrader() ? this.getValue() / 2 : this.getValue() * 2);
	}

	public boolean hasCharges()
	{
		return EntityDataHandler.getCharges(this.entityindex) > 0;
	}

	public int getCharges()
	{
		return this.charges;
	}

	public void modifyCharges(int n)
	{
		this.charges += n;
	}

	public boolean isAbility()
	{
		final int type = this.getEntityType();
		return type >= 21 && type <= 23 || type == 27;
	}

	public boolean isComestible()
	{
		return this.getEntityType() == 24;
	}

	public boolean isEnchantable()
	{
		return Equipment.isItemEquipable(this) && !this.isAbility();
	}

	public boolean isTwoHanded()
	{
		return this.isFlagSet(0x04);
	}

	public boolean isAttackPrimary()
	{
		final int type = this.getEntityType();
		return type >= 8 && type <= 10 || type == 22;
	}

	public boolean isDefencePrimary()
	{
		final int type = this.getEntityType();
		return type == 11 || type >= 13 && type <= 15 || type == 23;
	}

	public boolean isMagicPrimary()
	{
		final int type = this.getEntityType();
		return type == 16 || type >= 18 && type <= 20 || type == 25;
	}

	public boolean isSpeedPrimary()
	{
		return this.getEntityType() == 12;
	}

	/**
	 * The trigger of the item's own effects and of those an enchantment adds.
	 */
	public Action getDefaultAction()
	{
		switch (this.getEntityType())
		{
			case 9:
			case 22:
				return Action.MELEEHIT;
			case 8:
			case 10:
				return Action.RANGEDHIT;
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 23:
				return Action.HIT;
			case 16:
			case 19:
			case 25:
			case 27:
				return Action.PASSIVE;
			default:
				return Action.USE;
		}
	}

	/**
	 * Takes n items off the stack: the item itself when n covers the whole stack, else a copy
	 * holding n.
	 */
	public Item removeFromStack(int n)
	{
		if (n >= this.getAmount())
		{
			return this;
		}
		final Item split = new Item(this);
		split.setAmount(n);
		this.modifyAmount(-n);
		return split;
	}

	/**
	 * How far the stats lie from the template: "+2 " in the name, or "-1 ".
	 */
	protected String getPrefix()
	{
		final int i = this.entityindex;
		final int bonus = this.attack.getCurrent() - EntityDataHandler.getAttack(i) + this.defense.getCurrent()
				- EntityDataHandler.getDefence(i) + this.magic.getCurrent() - EntityDataHandler.getMagic(i)
				+ this.speed.getCurrent() - EntityDataHandler.getSpeed(i) + this.hp.getCurrent() - EntityDataHandler.getHP(i);
		return bonus > 0 ? "+" + bonus + " " : bonus < 0 ? bonus + " " : "";
	}

	/**
	 * The effect an enchantment added last, e.g. " of poison".
	 */
	protected String getSuffix()
	{
		final Action action = this.getDefaultAction();
		final Effect[] e = this.getEffects(action);
		final Effect[] t = (Effect[])EntityDataHandler.cloneEffects(this.entityindex).get(action);
		if (e == null || e[e.length - 1] == Effect.NONE || t != null && e.length == t.length && e[e.length - 1] == t[t.length - 1])
		{
			return "";
		}
		return " " + Localiser.get("SUFFIX_" + e[e.length - 1].getId());
	}

	public byte getEntityClass()
	{
		return 1;
	}

	public void addMessage(String message)
	{
	}

	public Entity copy()
	{
		return new Item(this);
	}

	/**
	 * The stats that are not 0, e.g. "A3 S1" or "Attack 3 Speed 1", and "-" when none is.
	 */
	public String statsString(boolean verbose)
	{
		final String s = (this.attack.getCurrent() != 0 ? Creature.statString("ATTACK", this.attack, verbose) : "")
				+ (this.defense.getCurrent() != 0 ? Creature.statString("DEFENCE", this.defense, verbose) : "")
				+ (this.magic.getCurrent() != 0 ? Creature.statString("MAGIC", this.magic, verbose) : "")
				+ (this.speed.getCurrent() != 0 ? Creature.statString("SPEED", this.speed, verbose) : "");
		return s.length() == 0 ? "-" : s.trim();
	}
}
