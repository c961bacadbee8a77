package org.zendedor.dweller.common.game;

/**
 * The triggers that key the effects of an entity. There is one shared instance per id, so an
 * Action can be used as a Hashtable key.
 */
public class Action
{
	public static final Action USE = new Action(0);
	public static final Action MELEEHIT = new Action(1);
	public static final Action RANGEDHIT = new Action(2);
	public static final Action HIT = new Action(3);
	public static final Action PASSIVE = new Action(4);

	private static final Action[] ACTIONS = { USE, MELEEHIT, RANGEDHIT, HIT, PASSIVE };

	private int id;

	private Action(int id)
	{
		this.id = id;
	}

	public static Action createFromId(int id)
	{
		return ACTIONS[id];
	}

	public int getId()
	{
		return this.id;
	}
}
