package org.zendedor.dweller.common.game;

import java.io.IOException;

import org.zendedor.dweller.common.game.worldfactory.EntityTemplate;
import org.zendedor.dweller.common.util.Rng;
import org.zendedor.dweller.common.util.StorableData;

public class Monster extends Creature
{
	/** Cells within which a monster sees its target. */
	private static final int SIGHT = 8;
	/** Cells within which a sleeping monster may wake. */
	private static final int HEARING = 4;

	/**
	 * A monster with random stats carrying the items of its template.
	 */
	public Monster(EntityTemplate t)
	{
		super(t, false);
		for (int i = 0; i < t.inventory.length; i++)
		{
			for (int j = 0; j < t.inventoryAmounts[i]; j++)
			{
				this.addToInventory(new Item(t.inventory[i], false));
			}
		}
	}

	public Monster(StorableData data) throws IOException
	{
		super(data);
	}

	public Monster(Monster monster)
	{
		super(monster);
	}

	public void setAsUnique()
	{
		this.setFlag(0x10000);
	}

	/**
	 * A sleeping monster may wake when the player is near. An awake hostile monster walks towards
	 * the player when it sees it and attacks when next to it, else it wanders. A trader stays.
	 */
	public int act(Map map, Player player)
	{
		this.upkeep(map);
		final int dx = player.getX() - this.getX();
		final int dy = player.getY() - this.getY();
		final int distance = Math.max(Math.abs(dx), Math.abs(dy));
		if (this.isDead() || this.isTrader())
		{
			return this.getActionTime();
		}
		if (this.isAsleep())
		{
			if (distance <= HEARING && Rng.nextInt(3) == 0)
			{
				this.wakeUp();
			}
		}
		else if (this.isHostile() && !player.isDead() && map.containsEntity(player) && distance <= SIGHT && map.hasLOS(this, player))
		{
			if (distance == 1)
			{
				Effect.MELEE.activate(map, this, player, this, 0, false);
			}
			else if (!this.step(map, Integer.signum(dx), Integer.signum(dy)))
			{
				// Blocked: try the straight steps instead of the diagonal
				if (dx == 0 || dy == 0 || !this.step(map, Integer.signum(dx), 0))
				{
					this.step(map, 0, Integer.signum(dy));
				}
			}
		}
		else
		{
			this.step(map, Rng.nextInt(-1, 1), Rng.nextInt(-1, 1));
		}
		return this.getActionTime();
	}

	/**
	 * One step; true when it moved.
	 */
	private boolean step(Map map, int dx, int dy)
	{
		final int x = this.getX() + dx;
		final int y = this.getY() + dy;
		return (dx != 0 || dy != 0) && map.move(this, x, y);
	}

	public byte getEntityClass()
	{
		return 0;
	}

	/**
	 * Nobody reads a monster's messages.
	 */
	public void addMessage(String message)
	{
	}

	public Entity copy()
	{
		return new Monster(this);
	}
}
