package org.zendedor.dweller.common.game;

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
	private int id;
	private Effect(int id) { this.id = id; }
	public static Effect getEffectFromId(int id) { return NONE; }
	public int getId() { return id; }
	public boolean isFriendly() { return false; }
	public boolean isOffensive() { return false; }
	public int getOffensiveStrength(Entity e) { return 0; }
	public int getDefensiveStrength(Entity e) { return 0; }
	public int activate(Map map, Entity user, Entity target, Entity source, int power, boolean flag) { return 0; }
}
