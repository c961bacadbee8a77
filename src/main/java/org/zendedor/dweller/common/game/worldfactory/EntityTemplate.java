package org.zendedor.dweller.common.game.worldfactory;

import org.zendedor.dweller.common.util.Rng;

/**
 * The data that entities of one kind are created from.
 */
public class EntityTemplate
{
	/** Singular, plural, indefinite, definite and possessive forms */
	public String[] name = new String[5];
	public int entityIndex;
	public int attack, defence, magic, speed, hp;
	/** Theme bits (1 dungeon, 2 sewer, 4 cave, 8 forest) where it appears */
	public int themes, frequency, minDepth, maxDepth;
	/** Group size of a monster, largest stack of an item */
	public int amount;
	/** Percent chance for a monster to be unique */
	public int unique;
	public EntityTemplate[] inventory = new EntityTemplate[0];
	public int[] inventoryAmounts = new int[0];

	public int getRandomAmount()
	{
		return Rng.nextInt(1, Math.max(1, amount));
	}

	public int getRandomAttack()
	{
		return vary(attack);
	}

	public int getRandomDefence()
	{
		return vary(defence);
	}

	public int getRandomMagic()
	{
		return vary(magic);
	}

	public int getRandomSpeed()
	{
		return vary(speed);
	}

	public int getRandomHP()
	{
		return vary(hp);
	}

	/**
	 * A bell-shaped value within 25 % of the given one.
	 */
	private static int vary(int value)
	{
		int d = Math.abs(value) / 4;
		return Rng.nextGaussian(value - d, value + d);
	}
}
