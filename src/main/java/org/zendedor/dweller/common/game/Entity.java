/*
 * Abstract base for every game object (creature, item or player, as chosen by getEntityClass),
 * holding per-instance state: four Stat values plus HP, an Action-to-Effect[] table, alignment,
 * flag bits, experience with a cached level, a byte position and a stack amount. Static data such
 * as glyph, weight, names and average stats is looked up by entityindex through EntityDataHandler.
 * Instances are built fresh from a template, copied from another entity, or read back from
 * StorableData in exactly the field order that save writes. HP is a Stat subclass that calls die()
 * on its owner whenever a change leaves its current value at or below zero. addStats and
 * removeStats apply and undo an equipped item's bonuses.
 */
package org.zendedor.dweller.common.game;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.zendedor.dweller.common.game.worldfactory.EntityDataHandler;
import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.game.worldfactory.NameGenerator;
import org.zendedor.dweller.common.util.DwellerUtils;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.StorableData;

public abstract class Entity
{
	/**
	 * Next id to hand out, shared by all instances. The private constructor takes a value and
	 * increments the counter. Loading raises it above every loaded id, so ids created later never
	 * repeat a saved one.
	 */
	private static int entityCount = 1;

	/**
	 * Maps each trigger Action to an Effect[]. An array whose first element is Effect.NONE is
	 * treated as having no effect by hasEffect, getPower and addEffect.
	 */
	private Hashtable effects = new Hashtable();
	/**
	 * Single-bit codes: 1 friendly, 2 neutral, 4 hostile, 8 charmed. isOfAlignment tests a mask of
	 * these bits, and the default of 2 makes new instances neutral.
	 */
	private short alignment = 2;
	/**
	 * Bit set read and written only through isFlagSet, setFlag and clearFlag. The bit meanings are
	 * listed in the block comment that follows.
	 */
	private int flags = 0;
	/**
	 * Key into the EntityDataHandler tables for all static data. save writes it with writeByte.
	 */
	protected int entityindex;
	/**
	 * Per-instance identifier; Equipment stores these ids, not references, to remember equipped
	 * items.
	 */
	private int id;
	/**
	 * 0x01 Invisible
	 * 0x02 Not droppable
	 * 0x04 Two-handed
	 * 0x08 Not removable
	 * 0x10 Unlimited
	 * 0x20 Flying
	 * 0x40 Not dropping loot
	 * 0x80 Sleepless
	 * 0x100 Poisoned
	 * 0x200 Asleep
	 * 0x400 Light source
	 * 0x800 Trader
	 * 0x1000 Cheater
	 * 0x2000 
	 * 0x4000 
	 * 0x8000
	 * 0x10000 Unique
	 * 0x20000
	 * 0x40000
	 * 0x80000 Magic resistance
	 * 0x100000
	 * 0x200000
	 * 0x400000
	 * 0x800000
	 * 0x1000000
	 * 0x2000000
	 * 0x4000000
	 * 0x8000000
	 * 0x10000000
	 * 0x20000000
	 * 0x40000000
	 * 0x80000000
	 */
	protected Stat attack;
	protected Stat defense;
	protected Stat magic;
	protected Stat speed;
	protected HP hp;
	/**
	 * Creation time in milliseconds. Copies get a new time because the copy constructor goes
	 * through the private constructor.
	 */
	private long timestamp;
	private int exp;
	/**
	 * Cached result of getLevel(); refreshed in every constructor and in modifyExp, and read by
	 * getPrecalculatedLevel.
	 */
	private int level;
	/**
	 * Byte coordinates; setPosition(Position) narrows ints with a cast, so values outside
	 * -128..127 wrap.
	 */
	private byte x;
	private byte y;
	/**
	 * Stack size; the template constructor sets it to 1 for anything that is not an item.
	 */
	private int amount;

	/**
	 * Shared start of the template and copy constructors: assigns a fresh id, bumps the counter,
	 * creates zeroed stats and stamps the time. As a result, a copy never keeps its source's id.
	 */
	private Entity(final int entityindex)
	{
		this.entityindex = entityindex;
		this.id = Entity.entityCount;
		Entity.entityCount++;
		this.attack = new Stat();
		this.defense = new Stat();
		this.magic = new Stat();
		this.speed = new Stat();
		this.hp = new HP(this);
		this.timestamp = System.currentTimeMillis();
	}

	/**
	 * Reads fields in exactly the order save writes them. It does not call the private
	 * constructor, so entityCount is not incremented; instead it is raised past the loaded id
	 * (counter 5, loaded id 9 gives counter 10).
	 */
	public Entity(final StorableData data) throws IOException
	{
		this.entityindex = data.readByte();
		this.id = data.readInt();
		this.timestamp = data.readLong();
		Entity.entityCount = Math.max(Entity.entityCount, this.id + 1);
		this.amount = data.readInt();
		this.exp = data.readInt();
		// Must follow the exp read, because getLevel derives the level from exp; the level itself
		// is never stored.
		this.level = this.getLevel();
		this.x = data.readByte();
		this.y = data.readByte();
		this.attack = new Stat(data);
		this.defense = new Stat(data);
		this.magic = new Stat(data);
		this.speed = new Stat(data);
		this.hp = new HP(this, data);
		// Effect table layout: a byte count of triggers, then for each trigger an action id byte,
		// an effect count byte and that many effect id bytes.
		int triggerCount = data.readByte();
		while (triggerCount-- > 0)
		{
			final Action trigger = Action.createFromId(data.readByte());
			final Effect[] e = new Effect[data.readByte()];
			for (int i = 0; i < e.length; i++)
			{
				e[i] = Effect.getEffectFromId(data.readByte());
			}
			this.effects.put(trigger, e);
		}
		this.alignment = data.readShort();
		this.flags = data.readInt();
	}

	/**
	 * isItem here calls the subclass's getEntityClass before the subclass constructor body has
	 * run. Items get a random stack amount. Stats come either from the template's averages or from
	 * its random rolls.
	 */
	public Entity(EntityTemplate template, boolean createWithAverageStats)
	{
		this(template.entityIndex);
		this.x = 0;
		this.y = 0;
		this.amount = this.isItem() ? template.getRandomAmount() : 1;
		if (createWithAverageStats)
		{
			this.attack.set(template.attack);
			this.defense.set(template.defence);
			this.magic.set(template.magic);
			this.speed.set(template.speed);
			this.hp.set(template.hp);
		}
		else
		{
			this.attack.set(template.getRandomAttack());
			this.defense.set(template.getRandomDefence());
			this.magic.set(template.getRandomMagic());
			this.speed.set(template.getRandomSpeed());
			this.hp.set(template.getRandomHP());
		}
		// Replaces the empty table created at field initialisation with the table that
		// EntityDataHandler returns for this index.
		this.effects = EntityDataHandler.cloneEffects(this.entityindex);
		this.exp = EntityDataHandler.getXP(this.entityindex);
		this.level = this.getLevel();
		this.alignment = EntityDataHandler.getAlignment(this.entityindex);
		this.flags = EntityDataHandler.getFlags(this.entityindex);
	}

	/**
	 * Copies every stat, flag, alignment, exp, position and amount, and clones the effect table.
	 * It gets a new id and timestamp, and its level is recomputed from the copied exp.
	 */
	public Entity(final Entity entity)
	{
		this(entity.entityindex);
		this.exp = entity.exp;
		this.level = this.getLevel();
		this.x = entity.x;
		this.y = entity.y;
		this.amount = entity.amount;
		this.flags = entity.flags;
		this.attack.set(entity.attack);
		this.defense.set(entity.defense);
		this.magic.set(entity.magic);
		this.speed.set(entity.speed);
		this.hp.set(entity.hp);
		this.effects = DwellerUtils.cloneEffectHashtable(entity.effects);
		this.alignment = entity.alignment;
	}

	/**
	 * Field order must stay in step with the StorableData constructor. The effect count is written
	 * as a byte, and the level is not written at all.
	 */
	public void save(StorableData data) throws IOException
	{
		data.writeByte(this.entityindex);
		data.writeInt(this.id);
		data.writeLong(this.timestamp);
		data.writeInt(this.amount);
		data.writeInt(this.exp);
		data.writeByte(this.x);
		data.writeByte(this.y);
		this.attack.save(data);
		this.defense.save(data);
		this.magic.save(data);
		this.speed.save(data);
		this.hp.save(data);
		final Enumeration triggers = this.effects.keys();
		data.writeByte(this.effects.size());
		while (triggers.hasMoreElements())
		{
			final Action trigger = (Action) triggers.nextElement();
			data.writeByte(trigger.getId());
			final Effect[] e = this.getEffects(trigger);
			data.writeByte(e.length);
			for (int i = 0; i < e.length; i++)
			{
				data.writeByte(e[i].getId());
			}
		}
		data.writeShort(this.alignment);
		data.writeInt(this.flags);
	}

	/*
	 * Returns the template for this entity
	 */
	public final EntityTemplate getTemplate()
	{
		return EntityDataHandler.getEntityTemplate(this.entityindex);
	}

	/*
	 * Returns the power of the entity
	 */
	public final int getPower()
	{
		// Sums how far each current stat lies above the template average, then adds 5 for each
		// effect in every trigger array not led by NONE. Example: attack 7 against 5 gives +2,
		// defense 3 against 4 gives -1, and one trigger with two effects gives +10, for a total of
		// 11. Current values include equipment bonuses, and the result can be negative.
		int power = 0;
		power += this.attack.current - EntityDataHandler.getAttack(this.entityindex);
		power += this.defense.current - EntityDataHandler.getDefence(this.entityindex);
		power += this.magic.current - EntityDataHandler.getMagic(this.entityindex);
		power += this.speed.current - EntityDataHandler.getSpeed(this.entityindex);
		power += this.hp.current - EntityDataHandler.getHP(this.entityindex);
		final Enumeration values = this.effects.elements();
		while (values.hasMoreElements())
		{
			final Effect[] e = (Effect[]) values.nextElement();
			if (e[0] != Effect.NONE)
			{
				power += 5 * e.length;
			}
		}
		return power;
	}

	/*
	 * Compares two entities for equality
	 */
	public final boolean equals(Entity entity)
	{
		// Overloads rather than overrides Object.equals, so Hashtable and similar classes will not
		// use it. It walks only this entity's triggers, and it ignores id, timestamp, position and
		// amount.
		final Enumeration keys = this.effects.keys();
		while (keys.hasMoreElements())
		{
			final Action action = (Action) keys.nextElement();
			if (!DwellerUtils.compareArrays(this.getEffects(action), entity.getEffects(action)))
			{
				return false;
			}
		}
		return this.entityindex == entity.entityindex && this.attack.equals(entity.attack)
				&& this.defense.equals(entity.defense) && this.magic.equals(entity.magic) && this.speed.equals(entity.speed)
				&& this.hp.equals(entity.hp) && this.exp == entity.exp && this.alignment == entity.alignment
				&& this.flags == entity.flags;
	}

	/*
	 * Returns the ID
	 */
	public final int getId()
	{
		return this.id;
	}

	/*
	 * Returns the timestamp
	 */
	public final long getTimestamp()
	{
		return this.timestamp;
	}

	/*
	 * Returns the X position
	 */
	public final byte getX()
	{
		return this.x;
	}

	/*
	 * Returns the Y position
	 */
	public final byte getY()
	{
		return this.y;
	}

	/*
	 * Changes the position. This does not update the map the entity is on.
	 */
	public final void setPosition(byte newX, byte newY)
	{
		this.x = newX;
		this.y = newY;
	}

	/*
	 * Changes the position. This does not update the map the entity is on.
	 */
	public final void setPosition(Position newPos)
	{
		// Casts to byte without a range check; for example, x = 200 is stored as -56.
		this.x = (byte) newPos.x;
		this.y = (byte) newPos.y;
	}

	/*
	 * Returns the amount of items in a stack
	 */
	public final int getAmount()
	{
		return this.amount;
	}

	/*
	 * Sets the amount of items
	 */
	public final void setAmount(int amount)
	{
		this.amount = amount;
	}

	/*
	 * Modifies the amount and returns the new amount
	 */
	public final int modifyAmount(final int modifier)
	{
		// No bounds; the amount may go to zero or below, and the new value is returned.
		this.amount += modifier;
		return this.amount;
	}

	/**
	 * Returns the attack value
	 */
	public final Stat getAttack()
	{
		return this.attack;
	}

	/*
	 * Returns the defense value
	 */
	public final Stat getDefense()
	{
		return this.defense;
	}

	/*
	 * Returns the magic value
	 */
	public final Stat getMagic()
	{
		return this.magic;
	}

	/*
	 * Returns the speed value
	 */
	public final Stat getSpeed()
	{
		return this.speed;
	}

	/*
	 * Returns the hp value
	 */
	public final Stat getHP()
	{
		return this.hp;
	}

	/*
	 * Adds stats from equipped items etc.
	 */
	public void addStats(final Entity entity)
	{
		// Only current values change, except hp, whose base moves too so that a bonus is not cut
		// off at full hp. removeStats undoes this exactly only if the item's stats are unchanged in
		// between. The hp change can trigger die().
		this.attack.modifyCurrent(entity.attack.current);
		this.defense.modifyCurrent(entity.defense.current);
		this.magic.modifyCurrent(entity.magic.current);
		this.speed.modifyCurrent(entity.speed.current);
		this.hp.modify(entity.hp.current);
	}

	public void removeStats(final Entity entity)
	{
		// Reverses addStats by subtracting the item's current values. If hp's base has fallen
		// meanwhile, Stat.modify's floor can stop it early: base 4 with an item hp of 5 moves base
		// only to 1 and current down by 3.
		this.attack.modifyCurrent(-entity.attack.current);
		this.defense.modifyCurrent(-entity.defense.current);
		this.magic.modifyCurrent(-entity.magic.current);
		this.speed.modifyCurrent(-entity.speed.current);
		this.hp.modify(-entity.hp.current);
	}

	public final boolean isInvisible()
	{
		return this.isFlagSet(0x01);
	}

	public final boolean isDroppable()
	{
		return !this.isFlagSet(0x02);
	}

	public final boolean isUnlimited()
	{
		return this.isFlagSet(0x10);
	}

	public final boolean isLightsource()
	{
		return this.isFlagSet(0x400);
	}

	public final boolean isPoisoned()
	{
		return this.isFlagSet(0x100);
	}

	public final boolean isDroppingLoot()
	{
		return !this.isFlagSet(0x40);
	}

	public final boolean isRemovable()
	{
		return !this.isFlagSet(0x08);
	}

	public final boolean isPlayer()
	{
		// The class codes returned by getEntityClass are 0 creature, 1 item and 2 player.
		return this.getEntityClass() == 2;
	}

	public final boolean isCreature()
	{
		return this.getEntityClass() == 0;
	}

	public final boolean isItem()
	{
		return this.getEntityClass() == 1;
	}

	protected abstract String getSuffix();

	protected abstract String getPrefix();

	protected final boolean isFlagSet(int flag)
	{
		// True if any bit of the given mask is set, not only when all bits are.
		return (this.flags & flag) != 0;
	}

	public final void setInvisible(boolean invisible)
	{
		if (invisible)
		{
			this.setFlag(0x01);
		}
		else
		{
			this.clearFlag(0x01);
		}
	}

	public final void setPoisoned(boolean poisoned)
	{
		if (poisoned)
		{
			this.setFlag(0x100);
		}
		else
		{
			this.clearFlag(0x100);
		}
	}

	public final void setMagicResistance(boolean resistance)
	{
		if (resistance)
		{
			this.setFlag(0x80000);
		}
		else
		{
			this.clearFlag(0x80000);
		}
	}

	protected final void setFlag(int flag)
	{
		this.flags |= flag;
	}

	protected final void clearFlag(int flag)
	{
		this.flags &= ~flag;
	}

	/**
	 * Not final, so subclasses may override it; it decides whether names come from NameGenerator.
	 */
	public boolean isUnique()
	{
		return this.isFlagSet(0x10000);
	}

	public final boolean isDead()
	{
		// Zero counts as dead, matching the threshold HP uses before calling die().
		return this.hp.current <= 0;
	}

	public final boolean isCharmed()
	{
		// Exact comparison, so a combined mask value is never reported as charmed; use
		// isOfAlignment to test bits.
		return this.alignment == 8;
	}

	public final boolean isFriendly()
	{
		return this.alignment == 1;
	}

	public final boolean isOfAlignment(int alignments)
	{
		return (this.alignment & alignments) != 0;
	}

	public final boolean isNeutral()
	{
		return this.alignment == 2;
	}

	public final boolean isHostile()
	{
		return this.alignment == 4;
	}

	public final void setAlignment(short alignment)
	{
		this.alignment = alignment;
	}

	/**
	 * Hook with no action here; HP calls it on every change that leaves current at or below zero,
	 * so it can run more than once.
	 */
	public void die()
	{
	}

	public final int getExp()
	{
		return this.exp;
	}

	public int modifyExp(int modifier)
	{
		// Keeps the cached level in step with exp.
		this.exp += modifier;
		this.level = this.getLevel();
		return this.exp;
	}

	public final int getPrecalculatedLevel()
	{
		return this.level;
	}

	public final int getLevel()
	{
		// Counts up while exp reaches the next threshold, so the result is at least 1. Example
		// with exp 45: the threshold for level 2 is 10 and for level 3 is 42, both met, but the
		// threshold for level 4 is 96, so the result is 3.
		int level = 0;
		do
		{
			level++;
		} while (this.exp >= this.getLevelExp(level + 1));
		return level;
	}

	public final int getLevelExp(final int level)
	{
		// Threshold to reach a level: 10·i² + 5·i³/20 with i = level-1, using integer division.
		// Level 1 needs 0, level 2 needs 10, level 3 needs 40+2 = 42.
		int i = level - 1;
		return (i * i) * 10 + ((i * i * i) * 5) / 20;
	}

	public final int getExpGainedThisLevel(int level)
	{
		// Exp earned past the start of the given level; it is only non-negative when the level is
		// not above the actual level.
		return this.getExp() - this.getLevelExp(level);
	}
	
	public final int getExpNeededThisLevel(int level)
	{
		// Width of the given level's band; for example, level 2 gives 42-10 = 32.
		return this.getLevelExp(level + 1) - this.getLevelExp(level);
	}

	public final char getGlyph()
	{
		return EntityDataHandler.getGlyph(this.entityindex);
	}

	public final byte getTile()
	{
		return EntityDataHandler.getTile(this.entityindex);
	}

	public final int getWeight()
	{
		return EntityDataHandler.getWeight(this.entityindex);
	}

	public Effect[] getEffects(Action a)
	{
		return (Effect[]) this.effects.get(a);
	}
	
	public boolean hasEffect(Action a)
	{
		// A missing trigger and an array led by NONE both mean no effect.
		final Effect[] e = this.getEffects(a);
		return e == null ? false : e[0] != Effect.NONE;
	}

	public boolean hasMagicResistance()
	{
		return this.isFlagSet(0x80000);
	}
	
	public int getMagicResistance()
	{
		// Numeric form of the 0x80000 flag, 1 or 0.
		return this.isFlagSet(0x80000) ? 1 : 0;
	}
	
	public boolean hasFriendlyEffects(Action a)
	{
		// True as soon as any effect in the trigger's array is friendly; a missing trigger gives
		// false.
		final Effect[] e = this.getEffects(a);
		if (e != null)
		{
			for (int i = 0; i < e.length; i++)
			{
				if (e[i].isFriendly())
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public boolean hasOffensiveEffects(Action a)
	{
		final Effect[] e = this.getEffects(a);
		if (e != null)
		{
			for (int i = 0; i < e.length; i++)
			{
				if (e[i].isOffensive())
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public final void setEffects(Effect[] e, Action a)
	{
		this.effects.put(a, e);
	}

	public final void addEffect(Effect effect, Action a)
	{
		// Three cases. With no array, a one-element array is stored. An array led by NONE has that
		// slot overwritten in place, so holders of the array see the change. Otherwise a copy one
		// longer is stored, so [A] plus B becomes [A, B].
		Effect[] e = this.getEffects(a);
		if (e == null)
		{
			e = new Effect[] { effect };
			this.setEffects(e, a);
		}
		else
		{
			if (e[0] != Effect.NONE)
			{
				final Effect[] neweffects = new Effect[e.length + 1];
				for (int i = 0; i < e.length; i++)
				{
					neweffects[i] = e[i];
				}
				neweffects[neweffects.length - 1] = effect;
				this.setEffects(neweffects, a);
			}
			else
			{
				e[0] = effect;
			}
		}
	}

	public final byte getColor()
	{
		return EntityDataHandler.getGlyphColor(this.entityindex);
	}

	public final int getEntityType()
	{
		return EntityDataHandler.getEntityType(this.entityindex);
	}

	public final int getEntityIndex()
	{
		return this.entityindex;
	}

	public String getName()
	{
		return this.getNameSingular(false);
	}

	public String getNameSingular(boolean ignoreUnique)
	{
		// Unique entities show the template form followed by the generated name in single quotes,
		// with no prefix or suffix. Otherwise the template form's "@" tokens get the subclass
		// prefix and suffix. The sibling methods below differ only in the name index used, 1 to 4.
		String prefix = "";
		String suffix = "";
		String name = null;
		if (this.isUnique() && !ignoreUnique)
		{
			name = NameGenerator.getName(this);
			if (name != null)
			{
				name = this.getTemplate().name[0] + " '" + name + "'";
			}
		}
		if (name == null)
		{
			name = this.getTemplate().name[0];
			prefix = this.getPrefix();
			suffix = this.getSuffix();
		}
		return DwellerUtils.replaceTokens(name, "@", prefix, suffix);
	}

	public String getNamePlural(boolean ignoreUnique)
	{
		String prefix = "";
		String suffix = "";
		String name = null;
		if (this.isUnique() && !ignoreUnique)
		{
			name = NameGenerator.getName(this);
			if (name != null)
			{
				name = this.getTemplate().name[1] + " '" + name + "'";
			}
		}
		if (name == null)
		{
			name = this.getTemplate().name[1];
			prefix = this.getPrefix();
			suffix = this.getSuffix();
		}
		return DwellerUtils.replaceTokens(name, "@", prefix, suffix);
	}

	public String getNameSingularUndefinite(boolean ignoreUnique)
	{
		String prefix = "";
		String suffix = "";
		String name = null;
		if (this.isUnique() && !ignoreUnique)
		{
			name = NameGenerator.getName(this);
			if (name != null)
			{
				name = this.getTemplate().name[2] + " '" + name + "'";
			}
		}
		if (name == null)
		{
			name = this.getTemplate().name[2];
			prefix = this.getPrefix();
			suffix = this.getSuffix();
		}
		return DwellerUtils.replaceTokens(name, "@", prefix, suffix);
	}

	public String getNameSingularDefinite(boolean ignoreUnique)
	{
		String prefix = "";
		String suffix = "";
		String name = null;
		if (this.isUnique() && !ignoreUnique)
		{
			name = NameGenerator.getName(this);
			if (name != null)
			{
				name = this.getTemplate().name[3] + " '" + name + "'";
			}
		}
		if (name == null)
		{
			name = this.getTemplate().name[3];
			prefix = this.getPrefix();
			suffix = this.getSuffix();
		}
		return DwellerUtils.replaceTokens(name, "@", prefix, suffix);
	}

	public String getNameSingularDefinitePossessive(boolean ignoreUnique)
	{
		String prefix = "";
		String suffix = "";
		String name = null;
		if (this.isUnique() && !ignoreUnique)
		{
			name = NameGenerator.getName(this);
			if (name != null)
			{
				name = this.getTemplate().name[4] + " '" + name + "'";
			}
		}
		if (name == null)
		{
			name = this.getTemplate().name[4];
			prefix = this.getPrefix();
			suffix = this.getSuffix();
		}
		return DwellerUtils.replaceTokens(name, "@", prefix, suffix);
	}

	public String getDescription()
	{
		return EntityDataHandler.getDescription(this.entityindex);
	}

	public String toString()
	{
		// Debug form: singular name, id and x:y position.
		return this.getNameSingular(false) + " " + this.getId() + " " + this.getX() + ":" + this.getY();
	}

	// Notify effects
	public void notifyDamageTaken(Entity attacker, int damage)
	{
	}

	/**
	 * Like the other notify methods, an empty hook for subclasses to react to combat events.
	 */
	public void notifyMeleeDamageDealt(Entity target, int damage)
	{
	}

	public void notifyRangedDamageDealt(Entity target, int damage)
	{
	}

	public void notifyMagicDamageDealt(Entity target, int damage)
	{
	}

	public void notifyKilledTarget(Entity entity)
	{
	}

	/**
	 * Must return 0, 1 or 2 for isCreature, isItem or isPlayer to match.
	 */
	public abstract byte getEntityClass();

	public abstract void addMessage(String message);

	/**
	 * Subclasses supply their own copy, typically through the copy constructor.
	 */
	public abstract Entity copy();

	public abstract String statsString(boolean verbose);

	/**
	 * Stat that holds its owning entity so changes can trigger die().
	 */
	protected class HP extends Stat
	{
		private Entity entity;

		public HP(final Entity entity)
		{
			super();
			this.entity = entity;
		}

		public HP(final Entity entity, final StorableData data) throws IOException
		{
			super(data);
			this.entity = entity;
		}

		/**
		 * Moves base and current together, with base floored at 1, then calls die() if current is
		 * at or below zero.
		 */
		public void modify(int modifier)
		{
			super.modify(modifier);
			if (this.current <= 0)
			{
				this.entity.die();
			}
		}

		/**
		 * Caps current at base, so a bonus is lost at full hp: base 10, current 8, +5 gives 10.
		 * This is why addStats uses modify for hp.
		 */
		public void modifyCurrent(int modifier)
		{
			super.modifyCurrent(modifier);
			if (this.current > this.base)
			{
				this.current = this.base;
			}
			else
			{
				if (this.current <= 0)
				{
					this.entity.die();
				}
			}
		}
	}

	/**
	 * base and current are bytes; += and the casts in set narrow silently, so 120 + 10 becomes
	 * -126.
	 */
	public class Stat
	{
		protected byte base;
		protected byte current;

		public Stat()
		{
			this.base = 0;
			this.current = 0;
		}

		public Stat(final StorableData data) throws IOException
		{
			this.base = data.readByte();
			this.current = data.readByte();
		}

		public void save(final StorableData data) throws IOException
		{
			data.writeByte(this.base);
			data.writeByte(this.current);
		}

		public final byte getCurrent()
		{
			return this.current;
		}

		public final byte getBase()
		{
			return this.base;
		}

		public void modify(int modifier)
		{
			// the base value never drops below 1
			if (modifier < 0 && this.base + modifier < 1)
			{
				// Shrinks the change so base lands on 1; current moves by the same amount, keeping
				// its offset from base. For example, base 3 with -5 becomes -2.
				modifier = 1 - this.base;
			}
			this.current += modifier;
			this.base += modifier;
		}

		public void set(int value)
		{
			// Sets both values, narrowing to byte.
			this.current = (byte) value;
			this.base = (byte) value;
		}

		public void set(Stat stat)
		{
			this.base = stat.base;
			this.current = stat.current;
		}

		public void modifyCurrent(int modifier)
		{
			this.current += modifier;
		}

		public boolean equals(Stat stat)
		{
			// Overload comparing both values; Object.equals is left unchanged.
			return this.base == stat.base && this.current == stat.current;
		}
	}
}
