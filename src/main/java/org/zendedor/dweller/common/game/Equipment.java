package org.zendedor.dweller.common.game;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.zendedor.dweller.common.util.StorableData;

public class Equipment
{
	public static final byte AMMO = 9;
	public static final byte AMULET = 7;
	public static final byte ARMOUR = 2;
	public static final byte ARMOURABILITY = 14;
	public static final byte BOOTS = 5;
	public static final byte CLOAK = 3;
	public static final byte DEATHMOVEABILITY = 13;
	public static final byte HELMET = 4;
	public static final byte MELEEABILITY = 12;
	public static final byte MELEEWEAPON = 0;
	private static final byte NOITEM = -1;
	public static final byte PASSIVEABILITY = 15;
	public static final byte PERMANENT = 10;
	public static final byte RANGEDWEAPON = 8;
	public static final byte RING = 6;
	public static final byte SHIELD = 1;
	public static final byte TRINKET = 11;
	/**
	 * Indexed by slot constant. Items in AMMO, RANGEDWEAPON, PERMANENT and TRINKET slots do not
	 * change the owner's stats.
	 */
	private static final boolean[] MODIFYSTATS = new boolean[16];
	private static final int[] EQUIPMENTSLOTS;
	/**
	 * Holds item ids, not references, indexed by slot constant; -1 marks an empty slot. The length
	 * must stay 16 to match the constants and both static tables.
	 */
	private int[] items = new int[] { NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM, NOITEM,
			NOITEM, NOITEM };
	private Creature owner;

	static
	{
		MODIFYSTATS[MELEEWEAPON] = true;
		MODIFYSTATS[SHIELD] = true;
		MODIFYSTATS[ARMOUR] = true;
		MODIFYSTATS[CLOAK] = true;
		MODIFYSTATS[HELMET] = true;
		MODIFYSTATS[BOOTS] = true;
		MODIFYSTATS[RING] = true;
		MODIFYSTATS[AMULET] = true;
		MODIFYSTATS[MELEEABILITY] = true;
		MODIFYSTATS[DEATHMOVEABILITY] = true;
		MODIFYSTATS[ARMOURABILITY] = true;
		MODIFYSTATS[PASSIVEABILITY] = true;

		// entity type accepted by each equipment slot
		EQUIPMENTSLOTS = new int[] { 9, 11, 15, 13, 14, 12, 16, 25, 10, 8, 19, 20, 22, 21, 23, 27 };
	}

	public Equipment(final Creature owner)
	{
		this.owner = owner;
	}

	/**
	 * Reads the 16 slot ids in the same order save() writes them.
	 */
	public Equipment(final Creature owner, final StorableData data) throws IOException
	{
		this.owner = owner;
		for (int i = 0; i < this.items.length; i++)
		{
			this.items[i] = data.readInt();
		}
	}

	public final void save(StorableData data) throws IOException
	{
		for (int i = 0; i < this.items.length; i++)
		{
			data.writeInt(this.items[i]);
		}
	}

	/*
	 * Returns true if an item is equipped in the given slot
	 */
	public final boolean equips(int equipmentSlot)
	{
		return this.items[equipmentSlot] != NOITEM;
	}

	/*
	 * Returns the item equipped in the given slot
	 */
	public final Item getItem(final int equipmentSlot)
	{
		// The id is resolved through the owner's inventory, so an equipped item must stay in that
		// inventory.
		return this.owner.getInventory().getItemById(this.items[equipmentSlot]);
	}

	public final EquipmentEnumerator getItems()
	{
		return new EquipmentEnumerator(this);
	}

	/*
	 * Equips an Item if possible, unequipping any item already equipped in
	 * that slot. false is returned if the item isn't equipable.
	 */
	public final boolean equip(final Item item)
	{
		for (int i = 0; i < Equipment.EQUIPMENTSLOTS.length; i++)
		{
			if (item.getEntityType() == Equipment.EQUIPMENTSLOTS[i])
			{
				// Remove an existing item if it's equipped
				this.remove(this.items[i]);
				// If you add a 2h and have a shield equipped, remove the shield
				if (item.isTwoHanded() && this.equips(Equipment.SHIELD))
				{
					this.remove(this.items[Equipment.SHIELD]);
				}
				// If you add a shield and have a 2h equipped, remove the 2h
				if (i == Equipment.SHIELD && this.equips(Equipment.MELEEWEAPON) && this.getItem(Equipment.MELEEWEAPON).isTwoHanded())
				{
					this.remove(this.items[Equipment.MELEEWEAPON]);
				}
				this.items[i] = item.getId();
				if (Equipment.MODIFYSTATS[i])
				{
					// This is undone by remove(Item), which subtracts the item's current stats at
					// that time.
					this.owner.addStats(item);
				}
				return true;
			}
		}
		return false;
	}

	/*
	 * Unequips an item. True is returned if the item was removed, false in any
	 * other case.
	 */
	public final boolean remove(final Item item)
	{
		if (item != null)
		{
			final int itemId = item.getId();
			for (int i = 0; i < this.items.length; i++)
			{
				if (this.items[i] == itemId)
				{
					this.items[i] = Equipment.NOITEM;
					if (Equipment.MODIFYSTATS[i])
					{
						this.owner.removeStats(item);
					}
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Unequips an item given it's id so you don't have to do getItemById yourself
	 */
	public final void remove(final int itemId)
	{
		// A null lookup result is handled by remove(Item), which then returns false.
		final Item item = this.owner.getInventory().getItemById(itemId);
		this.remove(item);
	}

	public final boolean isEquipped(final Item item)
	{
		for (int i = 0; i < this.items.length; i++)
		{
			if (this.items[i] == item.getId())
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * Determines if an item is one that can be equipped
	 */
	public static boolean isItemEquipable(final Item item)
	{
		for (int i = 0; i < Equipment.EQUIPMENTSLOTS.length; i++)
		{
			if (Equipment.EQUIPMENTSLOTS[i] == item.getEntityType())
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * Determines if an item is an item that modifies stats
	 */
	public static boolean isItemModifyingStats(final Item item)
	{
		for (int i = 0; i < Equipment.EQUIPMENTSLOTS.length; i++)
		{
			if (Equipment.EQUIPMENTSLOTS[i] == item.getEntityType())
			{
				return Equipment.MODIFYSTATS[i];
			}
		}
		return false;
	}

	/**
	 * Walks non-empty slots in slot order over the live array. hasMoreElements does not advance,
	 * and nextElement throws once no slot is left.
	 */
	class EquipmentEnumerator implements Enumeration
	{
		private int index = 0;
		private Equipment equipment;

		public EquipmentEnumerator(Equipment equipment)
		{
			this.equipment = equipment;
		}

		public boolean hasMoreElements()
		{
			for (int i = this.index; i < Equipment.this.items.length; i++)
			{
				if (Equipment.this.items[i] != NOITEM)
				{
					return true;
				}
			}
			return false;
		}

		public Object nextElement()
		{
			for (int i = this.index; i < Equipment.this.items.length; i++)
			{
				if (Equipment.this.items[i] != NOITEM)
				{
					this.index = i + 1;
					return this.equipment.owner.getInventory().getItemById(Equipment.this.items[i]);
				}
			}
			throw new NoSuchElementException();
		}
	}
}
