package org.zendedor.dweller.common.game;

import java.io.IOException;
import java.util.Enumeration;

import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.Rng;
import org.zendedor.dweller.common.util.StorableData;

/**
 * A creature carries an inventory (its gold is the gold item in it) and equips items from it.
 */
public abstract class Creature extends Entity implements Actor
{
	private Inventory inventory;
	private Equipment equipment;
	/** The last entity that hurt this one: it gains the experience when this one dies. */
	private Entity lastAttacker;

	public Creature(EntityTemplate t, boolean average)
	{
		super(t, average);
		this.inventory = new Inventory(this);
		this.equipment = new Equipment(this);
	}

	/**
	 * Reads the inventory and the equipment after the entity fields, as save() writes them.
	 */
	public Creature(StorableData data) throws IOException
	{
		super(data);
		this.inventory = new Inventory(this, data);
		this.equipment = new Equipment(this, data);
	}

	/**
	 * The copy starts with nothing in its inventory.
	 */
	public Creature(Creature c)
	{
		super(c);
		this.inventory = new Inventory(this);
		this.equipment = new Equipment(this);
	}

	public void save(StorableData data) throws IOException
	{
		super.save(data);
		this.inventory.save(data);
		this.equipment.save(data);
	}

	public Inventory getInventory()
	{
		return this.inventory;
	}

	public Equipment getEquipment()
	{
		return this.equipment;
	}

	public boolean equips(Item item)
	{
		return this.equipment.isEquipped(item);
	}

	/**
	 * Un-equips the item and returns the time taken, 0 when it was not equipped.
	 */
	public int remove(Item item)
	{
		if (!this.equipment.remove(item))
		{
			return 0;
		}
		this.addMessage(Localiser.get(item.isAbility() ? "MSG_DEACTIVATE" : "MSG_REMOVE", item.getNameSingularDefinite(false)));
		return this.getActionTime();
	}

	/**
	 * Returns the item held: an equal item already carried absorbs the new one.
	 */
	public Item addToInventory(Item item)
	{
		return this.inventory.add(item);
	}

	private Item getGoldItem()
	{
		return this.inventory.getItemByEntityIndex(EntityDataHandler.getItemTemplate(17, 0).entityIndex);
	}

	public int getGold()
	{
		final Item gold = this.getGoldItem();
		return gold == null ? 0 : gold.getAmount();
	}

	/**
	 * Adds gold (amount > 0) or takes it (amount < 0); the gold item leaves the inventory at 0.
	 */
	public void modifyGold(int amount)
	{
		final Item gold = this.getGoldItem();
		if (gold != null)
		{
			if (gold.modifyAmount(amount) <= 0)
			{
				this.inventory.remove(gold);
			}
		}
		else if (amount > 0)
		{
			final Item newGold = new Item(EntityDataHandler.getItemTemplate(17, 0), true);
			newGold.setAmount(amount);
			this.inventory.add(newGold);
		}
	}

	/**
	 * The weight carried must stay below this: 50 plus 5 per point of base attack.
	 */
	public int getCarryingCapacity()
	{
		return 50 + 5 * this.attack.getBase();
	}

	public boolean isTrader()
	{
		return this.isFlagSet(0x800);
	}

	public boolean isFlying()
	{
		return this.isFlagSet(0x20);
	}

	public boolean isSleepless()
	{
		return this.isFlagSet(0x80);
	}

	public boolean isAsleep()
	{
		return this.isFlagSet(0x200);
	}

	public void fallAsleep()
	{
		if (!this.isSleepless())
		{
			this.setFlag(0x200);
		}
	}

	public void wakeUp()
	{
		this.clearFlag(0x200);
	}

	/**
	 * Dies at once, giving no experience (a fall through a trapdoor).
	 */
	public void kill()
	{
		this.lastAttacker = null;
		this.hp.modifyCurrent(-this.hp.getCurrent());
	}

	/**
	 * Game time one action takes: 1000 / speed, so 100 at speed 10.
	 */
	public int getActionTime()
	{
		return 1000 / Math.max(1, this.speed.getCurrent());
	}

	public boolean shouldScheduleAgain()
	{
		return !this.isDead();
	}

	public void notifyDamageTaken(Entity attacker, int damage)
	{
		if (attacker != null)
		{
			this.lastAttacker = attacker;
		}
		this.wakeUp();
	}

	/**
	 * Leaves the map of the game (HP calls this again on every further hit, so only the first
	 * call, while still on the map, counts), drops the loot around it and gives the killer the
	 * experience of this creature.
	 */
	public void die()
	{
		final GameHandler game = GameHandler.getInstance();
		final Map map = game == null ? null : game.getMap();
		if (map == null || !map.containsEntity(this))
		{
			return;
		}
		map.remove(this);
		if (this.isDroppingLoot())
		{
			final Enumeration items = this.inventory.items();
			while (items.hasMoreElements())
			{
				final Item item = (Item)items.nextElement();
				final Position p = this.findPlaceFor(map, item);
				if (item.isDroppable() && p != null)
				{
					map.add(item, p);
				}
			}
		}
		if (this.lastAttacker != null)
		{
			this.lastAttacker.notifyKilledTarget(this);
			this.lastAttacker.modifyExp(this.getExp());
		}
	}

	/**
	 * Where an item put down by this creature goes: its own cell when that holds no other item,
	 * else a free cell near it, else null.
	 */
	protected final Position findPlaceFor(Map map, Item item)
	{
		final Item there = map.getItem(this.getX(), this.getY());
		if (there == null || there.equals(item))
		{
			return new Position(this.getX(), this.getY());
		}
		return map.randomFreeForItem(this.getX() - 2, this.getY() - 2, this.getX() + 2, this.getY() + 2);
	}

	/**
	 * Activates the effects of a trigger, this creature's own and those of its equipped items.
	 * Friendly effects work on this creature, the others on the target; passive ones report
	 * nothing. Returns the sum done.
	 */
	public int activateEffects(Action action, Map map, Entity target, int power)
	{
		int done = this.activateEffects(this, action, map, target, power);
		final Enumeration items = this.equipment.getItems();
		while (items.hasMoreElements())
		{
			done += this.activateEffects((Item)items.nextElement(), action, map, target, power);
		}
		return done;
	}

	private int activateEffects(Entity source, Action action, Map map, Entity target, int power)
	{
		int done = 0;
		final Effect[] effects = source.getEffects(action);
		for (int i = 0; effects != null && i < effects.length; i++)
		{
			if (effects[i] != Effect.NONE)
			{
				done += effects[i].activate(map, this, effects[i].isFriendly() ? this : target, source, power, action != Action.PASSIVE);
			}
		}
		return done;
	}

	/**
	 * Once per turn: poison hurts 1 and wears off one time in ten, then the passive effects work.
	 */
	protected void upkeep(Map map)
	{
		if (this.isPoisoned())
		{
			if (Rng.nextInt(10) == 0)
			{
				this.setPoisoned(false);
				this.addMessage(Localiser.get("MSG_POISONGONE"));
			}
			else
			{
				Effect.DAMAGE.activate(map, null, this, null, 1, false);
			}
		}
		if (!this.isDead())
		{
			this.activateEffects(Action.PASSIVE, map, this, 1);
		}
	}

	/**
	 * A creature's name has no prefix or suffix.
	 */
	protected String getSuffix()
	{
		return "";
	}

	protected String getPrefix()
	{
		return "";
	}

	public String statsString(boolean verbose)
	{
		return statString("ATTACK", this.attack, verbose) + statString("DEFENCE", this.defense, verbose)
				+ statString("MAGIC", this.magic, verbose) + statString("SPEED", this.speed, verbose) + Localiser.get("STAT_HP")
				+ " " + this.hp.getCurrent() + "/" + this.hp.getBase();
	}

	/**
	 * One stat with its label and a space after it, e.g. "Attack 5 " or, short, "A5 ".
	 */
	static String statString(String name, Stat stat, boolean verbose)
	{
		return verbose ? Localiser.get("STAT_" + name) + " " + stat.getCurrent() + " " : Localiser.get("STATSHORT_" + name) + stat.getCurrent() + " ";
	}
}
