package org.zendedor.dweller.common.game;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.DwellerUtils;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.StorableData;

public class Player extends Creature
{
	/** No base stat goes above this. */
	public static final int MAXSTAT = 50;
	private static final int MAXHISTORY = 100;

	private String name;
	private Vector messages = new Vector();
	private Vector history = new Vector();
	private int maxDepth = 1;
	private int unspentLevels = 0;

	/**
	 * A new player with the average stats of its class, carrying and equipping the items of the
	 * class; the class gives the exact amount of each (a monster's gives a number of stacks).
	 */
	public Player(String name, EntityTemplate t)
	{
		super(t, true);
		this.name = name;
		for (int i = 0; i < t.inventory.length; i++)
		{
			Item item = new Item(t.inventory[i], true);
			item.setAmount(t.inventoryAmounts[i]);
			item = this.addToInventory(item);
			if (Equipment.isItemEquipable(item) && !this.equips(item))
			{
				this.getEquipment().equip(item);
			}
		}
	}

	/**
	 * Reads the entity, inventory and equipment, then the name, deepest depth and unspent levels.
	 */
	public Player(StorableData data) throws IOException
	{
		super(data);
		this.name = data.readUTF();
		this.maxDepth = data.readInt();
		this.unspentLevels = data.readInt();
	}

	public Player(Player player)
	{
		super(player);
		this.name = player.name;
	}

	public void save(StorableData data) throws IOException
	{
		super.save(data);
		data.writeUTF(this.name);
		data.writeInt(this.maxDepth);
		data.writeInt(this.unspentLevels);
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * The messages not shown yet, oldest first.
	 */
	public Vector getMessages()
	{
		return this.messages;
	}

	/**
	 * Every message of this session, newest first.
	 */
	public Vector getMessageHistory()
	{
		return this.history;
	}

	public void addMessage(String message)
	{
		message = DwellerUtils.capitalize(message);
		this.messages.addElement(message);
		this.history.insertElementAt(message, 0);
		if (this.history.size() > MAXHISTORY)
		{
			this.history.removeElementAt(MAXHISTORY);
		}
	}

	/**
	 * Equips or un-equips an item (an ability is activated so), eats food, reads a scroll. An
	 * item that works on another item (a scroll of enchanting) opens the inventory to choose that
	 * item and takes no time yet. Returns the time taken.
	 */
	public int use(GameHandler game, Item item)
	{
		if (this.equips(item))
		{
			return this.remove(item);
		}
		if (Equipment.isItemEquipable(item))
		{
			this.getEquipment().equip(item);
			this.addMessage(Localiser.get(item.isAbility() ? "MSG_ACTIVATE" : "MSG_EQUIP", item.getNameSingularDefinite(false)));
			return this.getActionTime();
		}
		final Effect[] effects = item.hasEffect(Action.USE) ? item.getEffects(Action.USE) : new Effect[0];
		if (!item.isComestible() && effects.length == 0)
		{
			this.addMessage(Localiser.get("MSG_CANNOTUSE", item.getNameSingularDefinite(false)));
			return 0;
		}
		for (int i = 0; i < effects.length; i++)
		{
			if (effects[i] == Effect.ENCHANT)
			{
				game.showInventoryItems(item);
				return 0;
			}
		}
		this.addMessage(Localiser.get(item.isComestible() ? "MSG_EAT" : "MSG_READ", item.getNameSingularDefinite(false)));
		this.getInventory().remove(item, 1);
		for (int i = 0; i < effects.length; i++)
		{
			effects[i].activate(game.getMap(), this, this, item, 0, true);
		}
		return this.getActionTime();
	}

	/**
	 * Uses one applyItem on the item: its use effects work on the item.
	 */
	public int use(GameHandler game, Item applyItem, Item item)
	{
		this.getInventory().remove(applyItem, 1);
		final Effect[] effects = applyItem.getEffects(Action.USE);
		int done = 0;
		for (int i = 0; effects != null && i < effects.length; i++)
		{
			done += effects[i].activate(game.getMap(), this, item, applyItem, 0, false);
		}
		this.addMessage(Localiser.get(done > 0 ? "MSG_APPLY" : "MSG_NOTHING", applyItem.getNameSingularDefinite(false), item.getNameSingularDefinite(false)));
		return this.getActionTime();
	}

	public int drop(Map map, Item item)
	{
		return this.drop(map, item, item.getAmount());
	}

	/**
	 * Puts amount of the item down on the player's cell, or next to it when another item lies
	 * there. Returns the time taken, 0 when nothing was dropped.
	 */
	public int drop(Map map, Item item, int amount)
	{
		final Position p = this.findPlaceFor(map, item);
		if (p == null || !item.isDroppable())
		{
			this.addMessage(Localiser.get("MSG_CANNOTDROP", item.getNameSingularDefinite(false)));
			return 0;
		}
		if (this.equips(item) && amount >= item.getAmount())
		{
			this.getEquipment().remove(item);
		}
		final Item dropped = this.getInventory().remove(item, amount);
		map.add(dropped, p);
		this.addMessage(Localiser.get("MSG_DROP", dropped.getNameSingularDefinite(false)));
		return this.getActionTime();
	}

	/**
	 * Experience, plus 50 per depth reached, plus the gold carried.
	 */
	public int getScore()
	{
		return this.getExp() + 50 * this.maxDepth + this.getGold();
	}

	public boolean isCheater()
	{
		return this.isFlagSet(0x1000);
	}

	public void setCheater()
	{
		this.setFlag(0x1000);
	}

	public int getMaxDepthVisited()
	{
		return this.maxDepth;
	}

	public void setMaxDepthVisited(int depth)
	{
		this.maxDepth = depth;
	}

	/**
	 * A stat may be raised while its base is below 10 + 2 per level, and below MAXSTAT.
	 */
	public boolean canIncreaseStat(int base)
	{
		return base < Math.min(MAXSTAT, 10 + 2 * this.getLevel());
	}

	public boolean canIncreaseAnyStat()
	{
		return this.canIncreaseStat(this.attack.getBase()) || this.canIncreaseStat(this.defense.getBase())
				|| this.canIncreaseStat(this.magic.getBase()) || this.canIncreaseStat(this.speed.getBase());
	}

	public int getUnspentLevels()
	{
		return this.unspentLevels;
	}

	/**
	 * Raises the stat by one for one unspent level.
	 */
	public void increaseStat(Entity.Stat stat)
	{
		if (this.unspentLevels > 0 && this.canIncreaseStat(stat.getBase()))
		{
			stat.modify(1);
			this.unspentLevels--;
		}
	}

	/**
	 * Each level gained gives 4 hit points (base stays at most 120) and a stat to raise.
	 */
	public int modifyExp(int modifier)
	{
		final int level = this.getLevel();
		final int exp = super.modifyExp(modifier);
		final int gained = this.getLevel() - level;
		if (gained > 0)
		{
			this.unspentLevels += gained;
			this.hp.modify(Math.max(0, Math.min(4 * gained, 120 - this.hp.getBase())));
			this.addMessage(Localiser.get("MSG_LEVELUP", "" + this.getLevel()));
		}
		return exp;
	}

	public void notifyKilledTarget(Entity entity)
	{
		this.addMessage(Localiser.get("MSG_KILL", entity.getNameSingularDefinite(false)));
	}

	/**
	 * 1, or 4 with a light source equipped.
	 */
	public int getLightRadius()
	{
		final Enumeration items = this.getEquipment().getItems();
		while (items.hasMoreElements())
		{
			if (((Item)items.nextElement()).isLightsource())
			{
				return 4;
			}
		}
		return 1;
	}

	/**
	 * The player's upkeep, once per turn: poison and passive effects.
	 */
	public int act(Map map, Player player)
	{
		this.upkeep(map);
		return this.getActionTime();
	}

	/**
	 * The player is not removed from the map; the game notices the death after the turn.
	 */
	public void die()
	{
	}

	public byte getEntityClass()
	{
		return 2;
	}

	public Entity copy()
	{
		return new Player(this);
	}

	/**
	 * The level, then the stats.
	 */
	public String statsString(boolean verbose)
	{
		return Localiser.get("STATSHORT_LEVEL") + this.getLevel() + " " + super.statsString(verbose);
	}
}
