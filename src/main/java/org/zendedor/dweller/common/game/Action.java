package org.zendedor.dweller.common.game;

public class Action
{
	public static final Action USE = new Action(0);
	public static final Action MELEEHIT = new Action(1);
	public static final Action RANGEDHIT = new Action(2);
	public static final Action HIT = new Action(3);
	public static final Action PASSIVE = new Action(4);
	private int id;
	private Action(int id) { this.id = id; }
	public static Action createFromId(int id) { return null; }
	public int getId() { return id; }
}
