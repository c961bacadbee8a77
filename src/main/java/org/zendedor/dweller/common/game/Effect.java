package org.zendedor.dweller.common.game;

import org.zendedor.dweller.common.game.worldfactory.WorldFactory;
import org.zendedor.dweller.common.util.Localiser;
import org.zendedor.dweller.common.util.Position;
import org.zendedor.dweller.common.util.Rng;

/**
 * What an entity does to another. There is one shared instance per id. activate returns the
 * damage dealt or the amount done (0 for a miss or nothing done).
 */
public class Effect
{
	public static final Effect NONE = new Effect(0);
	public static final Effect MELEE = new Effect(1);
	public static final Effect DAMAGE = new Effect(2);
	public static final Effect TRAIN = new Effect(3);
	public static final Effect HEAL = new Effect(4);
	public static final Effect POISON = new Effect(5);
	public static final Effect CUREPOISON = new Effect(6);
	public static final Effect RANGED = new Effect(7);
	public static final Effect MAGICBOLT = new Effect(8);
	public static final Effect TELEPORT = new Effect(9);
	public static final Effect ENCHANT = new Effect(10);

	private static final Effect[] EFFECTS = { NONE, MELEE, DAMAGE, TRAIN, HEAL, POISON, CUREPOISON, RANGED, MAGICBOLT,
			TELEPORT, ENCHANT };

	private int id;

	private Effect(int id)
	{
		this.id = id;
	}

	public static Effect getEffectFromId(int id)
	{
		return EFFECTS[id];
	}

	public int getId()
	{
		return this.id;
	}

	public boolean isFriendly()
	{
		return this == TRAIN || this == HEAL || this == CUREPOISON || this == TELEPORT || this == ENCHANT;
	}

	public boolean isOffensive()
	{
		return this == MELEE || this == DAMAGE || this == POISON || this == RANGED || this == MAGICBOLT;
	}

	/**
	 * A roll of the stat this effect attacks with, from 0 to the stat. Effects that do not attack
	 * give 0.
	 */
	public int getOffensiveStrength(Entity e)
	{
		if (this == MELEE)
		{
			return roll(e.getAttack().getCurrent());
		}
		if (this == RANGED)
		{
			// Ranged weapon and ammo do not change the owner's stats when equipped, so they are
			// added here to the base attack.
			int attack = e.getAttack().getBase();
			if (e instanceof Creature)
			{
				Equipment equipment = ((Creature)e).getEquipment();
				attack += attack(equipment.getItem(Equipment.RANGEDWEAPON)) + attack(equipment.getItem(Equipment.AMMO));
			}
			return roll(attack);
		}
		if (this == MAGICBOLT)
		{
			return roll(e.getMagic().getCurrent());
		}
		return 0;
	}

	/**
	 * The roll of the defence that a melee or ranged attack must beat.
	 */
	public int getDefensiveStrength(Entity e)
	{
		return this == MELEE || this == RANGED ? roll(e.getDefense().getCurrent()) : 0;
	}

	private static int attack(Item item)
	{
		return item == null ? 0 : item.getAttack().getCurrent();
	}

	private static int roll(int stat)
	{
		return stat <= 0 ? 0 : Rng.nextInt(0, stat);
	}

	/**
	 * @param map the map the entities are on, or null
	 * @param user the entity using the effect, or null (a trap or a cell)
	 * @param target the entity the effect works on
	 * @param source the item or creature the effect comes from, or null
	 * @param power the strength where the effect needs one (DAMAGE: hit points lost)
	 * @param notifyTarget DAMAGE and HEAL: tell the target how much it lost or got back
	 */
	public int activate(Map map, Entity user, Entity target, Entity source, int power, boolean notifyTarget)
	{
		int done = 0;
		if (this == MELEE || this == RANGED)
		{
			int attack = getOffensiveStrength(user);
			int defence = getDefensiveStrength(target);
			if (attack > defence)
			{
				message(user, target, "MSG_YOUHIT", "MSG_HITSYOU", "" + (attack - defence));
				done = hurt(map, user, target, attack - defence);
				if (this == MELEE)
				{
					user.notifyMeleeDamageDealt(target, done);
				}
				else
				{
					user.notifyRangedDamageDealt(target, done);
				}
				// The follow-up effects: the user's on the target, then the target's back on the
				// user (melee only).
				if (!target.isDead() && user instanceof Creature)
				{
					((Creature)user).activateEffects(this == MELEE ? Action.MELEEHIT : Action.RANGEDHIT, map, target, 2);
				}
				if (this == MELEE && !target.isDead() && !user.isDead() && target instanceof Creature)
				{
					((Creature)target).activateEffects(Action.HIT, map, user, 2);
				}
			}
			else
			{
				message(user, target, "MSG_YOUMISS", "MSG_MISSESYOU", null);
			}
		}
		else if (this == MAGICBOLT)
		{
			int strength = power + (user == null ? 0 : getOffensiveStrength(user));
			if (source != null && source != user)
			{
				strength += roll(source.getMagic().getCurrent());
			}
			done = Math.max(1, strength / (target.hasMagicResistance() ? 2 : 1));
			message(user, target, "MSG_YOUHIT", "MSG_HITSYOU", "" + done);
			hurt(map, user, target, done);
			if (user != null)
			{
				user.notifyMagicDamageDealt(target, done);
			}
		}
		else if (this == DAMAGE)
		{
			if (notifyTarget)
			{
				target.addMessage(Localiser.get("MSG_DAMAGE", "" + power));
			}
			done = hurt(map, user, target, power);
		}
		else if (this == TRAIN)
		{
			done = target.getLevelExp(target.getLevel() + 1) - target.getExp();
			target.modifyExp(done);
		}
		else if (this == HEAL)
		{
			Entity.Stat hp = target.getHP();
			done = Math.min(hp.getBase() - hp.getCurrent(), power > 0 ? power : 5 + hp.getBase() / 4);
			if (done > 0)
			{
				hp.modifyCurrent(done);
				if (notifyTarget)
				{
					target.addMessage(Localiser.get("MSG_HEAL", "" + done));
				}
			}
		}
		else if (this == POISON)
		{
			if (!target.isPoisoned())
			{
				target.setPoisoned(true);
				target.addMessage(Localiser.get("MSG_POISONED"));
				done = 1;
			}
		}
		else if (this == CUREPOISON)
		{
			if (target.isPoisoned())
			{
				target.setPoisoned(false);
				target.addMessage(Localiser.get("MSG_CURED"));
				done = 1;
			}
		}
		else if (this == TELEPORT)
		{
			if (map != null && target instanceof Creature)
			{
				Position p = map.randomFreePosition();
				target.addMessage(Localiser.get("MSG_TELEPORT"));
				map.move((Creature)target, p.x, p.y);
				done = 1;
			}
		}
		else if (this == ENCHANT)
		{
			if (target instanceof Item && ((Item)target).isEnchantable())
			{
				WorldFactory.enchantItem((Item)target, 0, 2, true);
				done = 1;
			}
		}
		return done;
	}

	/**
	 * Takes hit points from the target. The attacker is told to the target first, because the
	 * loss can kill it and its death gives the attacker experience.
	 */
	private static int hurt(Map map, Entity user, Entity target, int damage)
	{
		target.notifyDamageTaken(user, damage);
		target.getHP().modifyCurrent(-damage);
		GameHandler game = GameHandler.getInstance();
		if (map != null && damage > 0 && game != null && game.getMapUI() != null)
		{
			game.getMapUI().showHit(target, damage);
		}
		return damage;
	}

	/**
	 * Tells the user what it did to the target and the target what the user did to it.
	 */
	private static void message(Entity user, Entity target, String userKey, String targetKey, String damage)
	{
		if (user != null)
		{
			user.addMessage(Localiser.get(userKey, target.getNameSingularDefinite(false), damage));
			target.addMessage(Localiser.get(targetKey, user.getNameSingularDefinite(false), damage));
		}
	}
}
