package org.zendedor.dweller.gamedata;

public class GameDataConstants
{
	public static final short[][] MAP_CELLS = new short[32][11];
	public static final String[] CELL_DESCRIPTION = new String[32];
}
